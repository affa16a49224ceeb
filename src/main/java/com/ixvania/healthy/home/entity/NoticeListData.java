/*
 * Carries one notice list entry with the same field names as NoticeDetailData except
 * enclosureUrlArr, which is absent; createName, createUser, content and userTypeName are Object
 * here rather than String, so code moving values between the two classes must cast.
 */
package com.ixvania.healthy.home.entity;

public class NoticeListData {

    public Object createName;
    public Object createUser;
    public long createTime;
    public String id;
    public String title;
    public Object content;
    public int type;
    public String eTime;
    public String sTime;
    public long startTime;
    public long endTime;
    public int year;
    public Object headPhoto;
    /**
     * planEnroll and isEnroll are ints, so they read 0 rather than null when unset.
     */
    public int planEnroll;
    public Object status;
    public Object flowStatus;
    public int isEnroll;
    public Object planType;
    public String createTimeStr;
    public Object mechanismPlansList;
    public String parentId;
    public Object existMechanism;
    public Object enclosure;
    public Object unfinished;
    public Object mechanisms;
    public Object releaseNotice;
    public Object mechanismArr;
    public Object achieve;
    public Object name;
    public Object enrollNum;
    public Object checkupNotice;
    public Object medicalUserList;
    public Object users;
    public Object userTypeName;
    public Object userArr;
    public String userType;
}
