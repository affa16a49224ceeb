/*
 * Keeps one list entry as public fields; isEnroll is a String here while evaluate, age and sex are
 * ints reading 0 when unset, and the Object fields accept any value.
 */
package com.ixvania.healthy.home.entity;

public class StaffConvalescenceNoticeListData {

    public String id;
    public Object userId;
    public Object recuperateId;
    public String mechanismId;
    public String title;
    public String address;
    public String type;
    public Object createTime;
    public String activityStartTime1;
    public String activityEndTime1;
    public String content;
    public Object sysUserOne;
    public Object files;
    public String isEnroll;
    public int evaluate;
    public String name;
    public Object username;
    public int age;
    public int sex;
    public Object workType;
    public Object groupName;
    public Object officeName;
    public Object enrollTime;
    public String departmentName;
}
