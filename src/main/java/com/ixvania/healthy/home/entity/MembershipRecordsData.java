/*
 * Keeps one record entry as public fields; createTime and flowStatus are Strings here, while
 * nextStep and stepCount are ints that read 0 when unset.
 */
package com.ixvania.healthy.home.entity;

public class MembershipRecordsData {

    public String type;
    public String title;
    public String opinion;
    public String createName;
    public String createTimeStr;
    public String createTime;
    public String createId;
    public String taskId;
    public String sourceId;
    public String flowId;
    public int nextStep;
    public int stepCount;
    public String flowStatus;
}
