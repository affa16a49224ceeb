/*
 * Carries one detail response: top-level ids and paging values, a ListBean page whose records are
 * RecordBean entries, plus one RecuperateNoticeBean and one RecuperateMechanismBean. The nested
 * classes are static, so each can be created without an outer instance. No class here has logic;
 * every field is public and starts at zero, false or null.
 */
package com.ixvania.healthy.home.entity;

import java.util.List;

public class StaffConvalescenceDetailData {

    public String id;
    public String mechanismId;
    public String enrollId;
    public int num;
    public String type;
    public int page;
    public int size;
    public String noticeId;
    public ListBean list;
    public RecuperateNoticeBean recuperateNotice;
    public RecuperateMechanismBean recuperateMechanism;

    /**
     * Bundles the paging ints total, size, current and pages, three boolean flags and the records
     * list; orders is a wildcard list, so its elements can only be read as Object.
     */
    public static class ListBean {

        public int total;
        public int size;
        public int current;
        public List<?> orders;
        public boolean optimizeCountSql;
        public boolean hitCount;
        public boolean searchCount;
        public int pages;
        public List<RecordBean> records;

    }

    /**
     * Keeps each time twice, as a long such as enrollEndTime and as a String with the suffix 1
     * such as enrollEndTime1; the two are separate fields and nothing here keeps them in step.
     */
    public static class RecuperateNoticeBean {

        public String id;
        public int type;
        public int year;
        public String title;
        public String content;
        public String activityStartTime1;
        public String activityEndTime1;
        public String departmentIdName;
        public String enrollStartTime1;
        public String enrollEndTime1;
        public long enrollEndTime;
        public String departmentPhone;
        public String departmentName;
        public int status;
        public int isEnroll;
        public String address;
        public long activityEndTime;
        public Object parentId;
        public String departmentId;
        public int existMechanism;
        public long activityStartTime;
        public long createTime;
        public long enrollStartTime;
        public Object name;
        public Object recuperateMechanism;
        public Object list;
        public Object recuperateNotices;
        public Object mechanismContent;
        public Object planStatus;
        public Object auditType;
        public Object planType;
    }

    public static class RecuperateMechanismBean {

        public String id;
        public String img;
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
        public Object mechanismNoticeId;
        public Object pagelist;
        public Object auditType;
    }

    /**
     * Stores one row: alls through thingSkills are ints that read 0 when unset, evaluateContent
     * holds text, and createTime is an Object kept beside the String createTime1.
     */
    public static class RecordBean {

        public Object id;
        public Object userId;
        public Object recuperateId;
        public Object recuperateMechanismId;
        public Object recuperateEnrollId;
        public String name;
        public String phone;
        public int alls;
        public int healthCare;
        public int driverService;
        public int quarterage;
        public int serviceAttitude;
        public int serviceLevel;
        public int catering;
        public int schedules;
        public int trafficFacilities;
        public int thingSkills;
        public String evaluateContent;
        public Object status;
        public Object createTime;
        public String createTime1;
        public int page;
        public int size;
    }
}
