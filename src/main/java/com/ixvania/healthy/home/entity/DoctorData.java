/*
 * Three levels of nesting. The top holds code, msg and a DataBean, which repeats code and msg,
 * adds status, cureUrl and hdfUrl, and holds a DataBeans. Every level is Serializable, and the
 * nested classes are static.
 */
package com.ixvania.healthy.home.entity;

import java.io.Serializable;

public class DoctorData implements Serializable{

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean implements Serializable{

        public int status;
        public int code;
        public DataBeans data;
        public String msg;
        public String cureUrl;
        public String hdfUrl;

    }

    public static class DataBeans implements Serializable{

        public String userId;
        public String id;
        public String createTime;
        public int flowStatus;
        public String description;
        public String createId;
        public String attachmentUrl;
        public String  attachment;


    }
}
