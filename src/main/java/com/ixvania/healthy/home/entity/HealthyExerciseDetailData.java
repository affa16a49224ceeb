/*
 * Field-only record. Only createTime is a long; the other time fields, endTime and startTime
 * included, are Strings. allowEdit and apply are booleans, while isApply, type, num and
 * activeStatus are ints, so similar-looking flags differ in type. hostArr, attendArr,
 * undertakeArr, participantArr, participantList and businessFlowId are Object and accept any
 * value.
 */
package com.ixvania.healthy.home.entity;

public class HealthyExerciseDetailData {

    public String sportTypeName;
    public String host;
    public String head;
    public String updateTimeStr;
    public String endTime;
    public String createBy;
    public String picture;
    public String headName;
    public String applyStartTime;
    public String createName;
    public String sportType;
    public String typeStr;
    public String businessUserId;
    public String sportStatus;
    public long createTime;
    public String startTimeStr;
    public String name;
    public String startTime;
    public String details;
    public Object hostArr;
    public String id;
    public String hostName;
    public int type;
    public String businessId;
    public String undertakeName;
    public int num;
    public Object attendArr;
    public Object businessFlowId;
    public String applyEndTime;
    public String endTimeStr;
    public Object undertakeArr;
    public boolean allowEdit;
    public String allowName;
    public Object participantList;
    public String funds;
    public int isApply;
    public String attend;
    public Object participantArr;
    public String applyEndTimeStr;
    public String undertake;
    public boolean apply;
    public String createTimeStr;
    public int activeStatus;
}
