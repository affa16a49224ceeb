/*
 * Stores one person entry as public fields; isAdd is an int that reads 0 when unset.
 */
package com.ixvania.healthy.me.entity;

public class BookListData {

    public String id;
    public String username;
    public String headPhoto;
    public String sexStr;
    public String telephone;
    public String officeName;
    public int isAdd;
}
