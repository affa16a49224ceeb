/*
 * Carries one hospital entry as five public String fields, each null until assigned.
 */
package com.ixvania.healthy.home.entity;

/**
 * 就诊医院
 */

public class MedicalInstitutionsData {

    public String id;
    public String sysName;
    public String qualificationName;
    public String sysAddress;
    public String picture;
}
