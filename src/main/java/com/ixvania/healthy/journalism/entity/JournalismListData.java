/*
 * Stores one news list entry as public fields with no logic.
 */
package com.ixvania.healthy.journalism.entity;

/**
 * 新闻资讯
 */

public class JournalismListData {

    public String id;
    public String title;
    public String username;
    public String createTimeStr;
    public String updateTimeStr;
    public String type;
    public Object iType;
    public Object content;
    public int browseNum;
    public int isTop;
    public String eduId;
    public int lookTimes;
    /**
     * cover and video start as empty strings rather than null, so reading them on an unset entry
     * never yields null unless null is assigned.
     */
    public String cover = "";
    public String video = "";
    public int page;
    public int size;
}
