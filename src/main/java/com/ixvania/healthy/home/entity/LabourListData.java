/*
 * Field-only record; createTime and updateTime are longs, status is an int, and managerId is
 * Object.
 */
package com.ixvania.healthy.home.entity;

public class LabourListData {

    public long createTime;
    public String parentName;
    public Object managerId;
    public String name;
    public String remark;
    public String id;
    public String parentId;
    public long updateTime;
    public int status;
}
