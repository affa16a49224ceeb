/*
 * Sixteen public String fields with capitalised names. Even AmCnt and PmCnt are Strings, so
 * numeric use needs parsing first.
 */
package com.ixvania.healthy.home.entity;

public class DoctorsListData {

    public String PmCnt;
    public String ImageUrl;
    public String DocExcel;
    public String DocTopGood;
    public String DocId;
    public String DocName;
    public String CallCenterNotify;
    public String DocTitle;
    public String DeptId;
    public String SpellCode;
    public String DeptName;
    public String AmCnt;
    public String DocVipFee;
    public String DocDisc;
    public String DocSex;
    public String Schedule;

}
