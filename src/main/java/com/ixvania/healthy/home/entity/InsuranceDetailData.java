/*
 * Field-only record. startTime and endTime are longs beside Str-suffixed Strings, while createId,
 * createTime and flowStatus are Object. isConfirm appears here but not in InsuranceListData.
 */
package com.ixvania.healthy.home.entity;

public class InsuranceDetailData {

    public Object createId;
    public Object createTime;
    public int status;
    public Object flowStatus;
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
    public int isConfirm;
    public String enclosureUrl;
}
