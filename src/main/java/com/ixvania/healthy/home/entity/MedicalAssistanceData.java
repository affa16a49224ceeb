/*
 * Field-only record. createTime, startTime and endTime are longs, and status, year, helpStatus and
 * conductStatus are ints. content and enclosure are Object.
 */
package com.ixvania.healthy.home.entity;

public class MedicalAssistanceData {

    public Object content;
    public long createTime;
    public String createUser;
    public long startTime;
    public String startTimeStr;
    public long endTime;
    public String endTimeStr;
    public Object enclosure;
    public String id;
    public String title;
    public int status;
    public int year;
    public int helpStatus;
    public int conductStatus;
}
