/*
 * Shares most fields with HealthCourseWareData and adds images and a fileList of FileListBean
 * entries. Here typeName is a String, while video and mechanismName are Object. FileListBean is an
 * inner, non-static class, so creating one directly needs an enclosing instance.
 */
package com.ixvania.healthy.home.entity;

import java.util.List;

public class HealthCourseWareDetailData {

    public int auditType;
    public String typeName;
    public String createUser;
    public Object photo;
    public String flowId;
    public String classContent;
    public String className;
    public Object video;
    public String flowStatus;
    public String classType;
    public String createTimeStr;
    public int viewCount;
    public Object createUserName;
    public Object mechanismName;
    public String images;
    public String id;
    public String mechanismId;
    public Object status;
    public long createTime;
    public String classFile;

    public List<HealthCourseWareDetailData.FileListBean> fileList;

    public class FileListBean {

        public String createTimeStr;
        public String name;
        public String url;
    }
}
