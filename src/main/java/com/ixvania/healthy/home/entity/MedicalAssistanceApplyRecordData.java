/*
 * Field-only record; auditType and flowStatus are ints, and the other five fields are Strings.
 */
package com.ixvania.healthy.home.entity;

public class MedicalAssistanceApplyRecordData {

    public int auditType;
    public String bankCard;
    public String openBank;
    public String id;
    public String title;
    public int flowStatus;
    public String createTimeStr;
}
