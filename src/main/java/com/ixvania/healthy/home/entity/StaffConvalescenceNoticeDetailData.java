/*
 * Stores one notice's details with every time both as a long and as a String with suffix 1, plus a
 * list of mechanism entries rather than a single one. Unset ints and longs read 0 and references
 * null.
 */
package com.ixvania.healthy.home.entity;

import java.util.List;

public class StaffConvalescenceNoticeDetailData {

    public Object auditType;
    public String id;
    public int type;
    public int year;
    public String title;
    public String content;
    public long activityStartTime;
    public long activityEndTime;
    public Object address;
    public long enrollStartTime;
    public long enrollEndTime;
    public int isEnroll;
    public Object parentId;
    public String departmentId;
    public int existMechanism;
    public long createTime;
    public int status;
    public Object name;
    public Object recuperateNotices;
    public String activityStartTime1;
    public String activityEndTime1;
    public String enrollStartTime1;
    public String enrollEndTime1;
    public String departmentName;
    public String departmentPhone;
    public String departmentIdName;
    public Object mechanismContent;
    public Object planType;
    public Object planStatus;
    public Object list;
    /**
     * A List here, so one notice can carry several mechanisms; it is null, not empty, until
     * assigned.
     */
    public List<RecuperateMechanismBean> recuperateMechanism;

    /**
     * Declares the same field names as the mechanism bean in StaffConvalescenceDetailData except
     * img, which is absent.
     */
    public static class RecuperateMechanismBean {

        public Object auditType;
        public String id;
        public Object mechanismNoticeId;
        public String name;
        public String person;
        public String telephone;
        public String address;
        public String files;
        public String content;
        public int star;
        public long createTime;
        public Object userId;
        public int mechanismStatus;
        public Object pagelist;
    }
}
