/*
 * Carries one list entry as eight String fields, including items as a single String rather than a
 * list.
 */
package com.ixvania.healthy.me.entity;

public class MeExaminationListData {

    public String dicName;
    public String planId;
    public String startTime;
    public String id;
    public String micName;
    public String createTimeStr;
    public String time;
    public String items;
}
