/*
 * Four public String fields: title, opinion, createTime and flowStatus.
 */
package com.ixvania.healthy.home.entity;

public class InsuranceRecordData {

    public String title;
    public String opinion;
    public String createTime;
    public String flowStatus;
}
