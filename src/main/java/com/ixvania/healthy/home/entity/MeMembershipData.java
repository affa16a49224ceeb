/*
 * Field-only record in which many fields, among them phone, idCard, userName, startDate and
 * memberNumber, are typed Object and accept any value. age, weight, height, shoeSize, sex, status,
 * flowStatus, memberLevel, isConform and confirmLevel are ints, and createTime is a long. Unlike
 * in MeAssociationDetailData, sex is an int here.
 */
package com.ixvania.healthy.home.entity;

public class MeMembershipData {

    public String address;
    public int age;
    public Object startDate;
    public String specialty;
    public Object recommendUser;
    public Object deptName;
    public String id;
    public long createTime;
    public int weight;
    public Object reason;
    public int height;
    public Object recommendName;
    public int flowStatus;
    public Object phone;
    public Object appeal;
    public Object memberNumber;
    public Object idCard;
    public int shoeSize;
    public int status;
    public Object lodgingAddr;
    public int memberLevel;
    public String userId;
    public Object officeName;
    public Object officeAddr;
    public int isConform;
    public Object telephone;
    public Object agreedWork;
    public String assName;
    public Object ethnic;
    public int sex;
    public String associationId;
    public int confirmLevel;
    public String assPhoto;
    public Object userName;
    public String principalName;
    public String principalTel;
}
