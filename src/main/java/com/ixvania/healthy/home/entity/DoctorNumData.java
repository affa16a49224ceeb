/*
 * Five capitalised public String fields and no behaviour.
 */
package com.ixvania.healthy.home.entity;

public class DoctorNumData {

    public String ResNumber;
    public String NumId;
    public String ResTimePeriod;
    public String ResTime;
    public String ResBelong;

}
