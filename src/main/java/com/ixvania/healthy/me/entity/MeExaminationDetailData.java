/*
 * Stores one entry's String fields, an int beCancel reading 0 when unset, and itemArr, a list of
 * Strings.
 */
package com.ixvania.healthy.me.entity;

import java.util.List;

public class MeExaminationDetailData {

    public String planId;
    public String startTime;
    public String createTimeStr;
    public String address;
    public String micName;
    public int beCancel;
    public List<String> itemArr;
}
