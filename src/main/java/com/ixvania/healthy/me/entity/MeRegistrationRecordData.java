/*
 * Stores one registration record as public fields; most are Strings, sex is an int and createTime
 * a long beside createTimeStr, and the Object fields opTime, site, departmentName, groupName,
 * officeName, postName and userName accept any value.
 */
package com.ixvania.healthy.me.entity;

public class MeRegistrationRecordData {

    public String id;
    public String userId;
    public String orderId;
    public String orderNumber;
    public String orderState;
    public String admitAddress;
    public String reserve;
    public String orderTimeSign;
    public String hospitalName;
    public String hospitalId;
    public String depId;
    public String depName;
    public Object opTime;
    public String decId;
    public String decName;
    public int sex;
    public Object site;
    public Object departmentName;
    public Object groupName;
    public Object officeName;
    public Object postName;
    public long createTime;
    public String createTimeStr;
    public String visitTime;
    public Object userName;
}
