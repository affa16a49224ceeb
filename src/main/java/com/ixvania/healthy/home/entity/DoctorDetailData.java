/*
 * All thirteen fields are public Strings with capitalised names; Code, StatusCode and ResultMsg
 * sit beside the Doc-prefixed fields.
 */
package com.ixvania.healthy.home.entity;

public class DoctorDetailData {

    public String Code;
    public String DocDisc;
    public String DocExcel;
    public String DocId;
    public String DocName;
    public String DocSex;
    public String DocTitle;
    public String DocTopGood;
    public String DocVipFee;
    public String ImageUrl;
    public String ResultMsg;
    public String StatusCode;
    public String TitleItems;
}
