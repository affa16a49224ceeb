/*
 * Field-only record. Every time field, createTime and updateTime included, is a String, and
 * auditType and isCadre are the only ints. The four file fields, idCardFile, bankCardFile,
 * medicalFile and proveFile, are single Strings. Each is paired with a List of Strings named after
 * it with a UrlArr suffix.
 */
package com.ixvania.healthy.home.entity;

import java.util.List;

public class MedicalAssistanceApplyRecordDetailData {

    public String updateTimeStr;
    public String createTime;
    public String year;
    public String helpPlanId;
    public String firstYear;
    public String createTimeStr;
    public String username;
    public String idCard;
    public String updateTime;
    public String telephone;
    public String idCardFile;
    public String id;
    public String openBank;
    public String sex;
    public String depaName;
    public String workName;
    public String bankCard;
    public String userId;
    public int auditType;
    public int isCadre;
    public String joinYears;
    public String bankCardFile;
    public String medicalFile;
    public String proveFile;
    public List<String> proveFileUrlArr;
    public List<String> medicalFileUrlArr;
    public List<String> bankCardFileUrlArr;
    public List<String> idCardFileUrlArr;

}
