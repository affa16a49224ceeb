/*
 * Keeps one entry with an int score and createTime held both as a long and as the String
 * createTimeStr.
 */
package com.ixvania.healthy.me.entity;

public class IntegralDetailedData {

    public String id;
    public String userId;
    public String integralTaskId;
    public String integralName;
    public String describe;
    public int score;
    public long createTime;
    public String createTimeStr;
}
