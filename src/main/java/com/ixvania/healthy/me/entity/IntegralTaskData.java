/*
 * Stores one task entry; integralCeiling, status and doneTask are ints reading 0 when unset, and
 * createTime comes as a long beside createTimeStr.
 */
package com.ixvania.healthy.me.entity;

public class IntegralTaskData {

    public String id;
    public String integralType;
    public String integralName;
    public long createTime;
    public String createTimeStr;
    public String createId;
    public String integralDescription;
    public int integralCeiling;
    public int status;
    public int doneTask;
}
