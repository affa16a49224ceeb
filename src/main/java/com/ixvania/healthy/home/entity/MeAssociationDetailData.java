/*
 * Seven public String fields and no behaviour; sex is a String here.
 */
package com.ixvania.healthy.home.entity;

public class MeAssociationDetailData {

    public String idCard;
    public String departmentName;
    public String sex;
    public String telephone;
    public String postName;
    public String userName;
    public String assId;
}
