/*
 * Stores one hospital entry entirely as String fields, including createTime, so any formatting or
 * parsing of values happens outside this class.
 */
package com.ixvania.healthy.home.entity;

public class RegistrationRecordHospitalData {

    public String id;
    public String hospitalName;
    public String photoUrl;
    public String recommend;
    public String createTime;
    public String hospitalAddr;
    public String hospitalTele;
    public String areaCode;
    public String hospitalLevel;
    public String hospitalType;
    public String hospitalQuality;
    public String hospitalId;
}
