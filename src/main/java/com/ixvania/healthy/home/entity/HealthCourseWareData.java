/*
 * Field-only record. createTime is a long beside the String createTimeStr, and auditType and
 * viewCount are ints. createUserName, photo, typeName and status are Object; everything else is a
 * String.
 */
package com.ixvania.healthy.home.entity;

public class HealthCourseWareData {

    public long createTime;
    public String classContent;
    public String className;
    public String flowId;
    public Object createUserName;
    public Object photo;
    public int auditType;
    public Object typeName;
    public String video;
    public String flowStatus;
    public String classType;
    public String createTimeStr;
    public int viewCount;
    public String createUser;
    public String id;
    public Object status;
    public String classFile;
    public String mechanismId;
    public String mechanismName;
}
