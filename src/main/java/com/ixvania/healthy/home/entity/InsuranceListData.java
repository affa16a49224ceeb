/*
 * Same fields as InsuranceDetailData minus isConfirm. Here createId and createTime are Strings and
 * flowStatus is an int rather than Object.
 */
package com.ixvania.healthy.home.entity;

public class InsuranceListData {

    public String createId;
    public String createTime;
    public int status;
    public int flowStatus;
    public int type;
    public String title;
    public String content;
    public long startTime;
    public String startTimeStr;
    public long endTime;
    public String endTimeStr;
    public String enclosure;
    public String id;
    public int noticeType;
    public String enclosureUrl;
}
