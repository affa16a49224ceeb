/*
 * Fourteen public String fields with capitalised names, one of them all-caps TRAFFIC. StatusCode,
 * ResultMsg and Code are Strings like the rest.
 */
package com.ixvania.healthy.home.entity;

public class HealthCareHospitalData {

    public String ResultMsg;
    public String StatusCode;
    public String HospitalAddr;
    public String HospitalName;
    public String HospitalId;
    public String HospitalLevel;
    public String HospitalTele;
    public String TRAFFIC;
    public String HospitalType;
    public String Code;
    public String HospitalCityId;
    public String PhotoUrl;
    public String HospitalQuality;
    public String Summary;
}
