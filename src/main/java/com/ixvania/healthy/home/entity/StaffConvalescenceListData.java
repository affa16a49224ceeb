/*
 * Carries one list entry with nearly the same top-level fields as StaffConvalescenceDetailData,
 * but without num, with list as an untyped Object, and with slimmer notice and mechanism beans
 * declared here.
 */
package com.ixvania.healthy.home.entity;

public class StaffConvalescenceListData {

    public String id;
    public String mechanismId;
    public String enrollId;
    public String type;
    public int page;
    public int size;
    public String noticeId;
    public Object list;
    public RecuperateNoticeBean recuperateNotice;
    public RecuperateMechanismBean recuperateMechanism;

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
        /**
         * Unlike the detail variant, enrollEndTime, activityEndTime, activityStartTime and
         * enrollStartTime are Object here and hold whatever was assigned, while createTime stays a
         * long.
         */
        public Object enrollEndTime;
        public String departmentPhone;
        public String departmentName;
        public int status;
        public int isEnroll;
        public Object address;
        public Object activityEndTime;
        public String departmentId;
        public Object activityStartTime;
        public long createTime;
        public Object enrollStartTime;
        public Object name;
        public Object mechanismContent;
    }


    public static class RecuperateMechanismBean {

        public String id;
        public String img;
        public String name;
        /**
         * Spelled telphone here, while the other mechanism beans use telephone, so code copying
         * between them must map the names.
         */
        public String telphone;
        public String address;
        public Object files;
        public String content;
        public int star;
        public int mechanismStatus;
    }
}
