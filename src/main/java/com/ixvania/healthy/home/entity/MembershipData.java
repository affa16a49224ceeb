/*
 * Stores one membership entry as public fields with no logic.
 */
package com.ixvania.healthy.home.entity;

public class MembershipData {

    public String id;
    public String name;
    public String photo;
    public String address;
    public String principal;
    public String principalName;
    public String describe;
    public int flowStatus;
    public int status;
    public long createTime;
    public String sourceId;
    /**
     * This field and groupId, rule, isApply and updateTime are typed Object, so any value fits and
     * readers must check the runtime type before use.
     */
    public Object sonAssociation;
    public Object groupId;
    public int isScore;
    public Object rule;
    public String principalPhone;
    public Object isApply;
    public Object updateTime;
    public long establishDate;
}
