/*
 * Stores one notice's details as public fields with no logic; many fields are typed Object and so
 * take any value, leaving callers to check types.
 */
package com.ixvania.healthy.home.entity;

public class NoticeDetailData {

    public String createName;
    public String createUser;
    public long createTime;
    public String id;
    public String title;
    public String content;
    public int type;
    /**
     * eTime and sTime are String fields kept beside the long startTime and endTime, so a notice
     * can carry both forms independently; nothing here keeps them in step.
     */
    public String eTime;
    public String sTime;
    public long startTime;
    public long endTime;
    public int year;
    public Object headPhoto;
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
    public String userTypeName;
    public Object userArr;
    public String userType;
    public Object enclosureUrlArr;
}
