/*
 * Field-only record; stepCount and nextStep are ints, while every other field, times and statuses
 * included, is a String.
 */
package com.ixvania.healthy.home.entity;

public class ApplyLabourRecordsData {

    public int stepCount;
    public String title;
    public String createTime;
    public String sourceId;
    public String flowId;
    public String flowStatus;
    public int nextStep;
    public String createId;
    public String type;
    public String taskId;
    public String createName;
    public String opinion;
}
