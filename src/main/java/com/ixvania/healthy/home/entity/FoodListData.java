/*
 * Field-only record; iType and type are Object, and page and size ints sit beside the content
 * fields.
 */
package com.ixvania.healthy.home.entity;

public class FoodListData {

    public String id;
    public String username;
    public int isTop;
    public String cover;
    public Object iType;
    public Object type;
    public String title;
    public String content;
    public int browseNum;
    public String createTimeStr;
    public int page;
    public int size;
}
