/*
 * Field-only record with mixed types. createTime, updateTime and establishDate are longs, and
 * createTime1 and establishDateStr are Strings. isApply, sonAssociation and photo are Object;
 * status and isScore are the only ints.
 */
package com.ixvania.healthy.home.entity;

public class AssociationDetailData {

    public Object isApply;
    public int status;
    public String principalPhone;
    public Object sonAssociation;
    public String describe;
    public long createTime;
    public String establishDateStr;
    public String id;
    public String sourceId;
    public String rule;
    public String name;
    public String groupId;
    public String createTime1;
    public String address;
    public String flowStatus;
    public String principal;
    public String principalName;
    public long updateTime;
    public long establishDate;
    public int isScore;
    public Object photo;
}
