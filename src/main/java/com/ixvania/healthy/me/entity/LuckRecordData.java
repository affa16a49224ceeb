/*
 * Carries one entry's prizeType, prizeName, prizeValue and createTime, all as Strings.
 */
package com.ixvania.healthy.me.entity;

public class LuckRecordData {

    public String prizeType;
    public String prizeName;
    public String prizeValue;
    public String createTime;
}
