/*
 * Carries one item's details; createTime is a long beside the String createTimeStr, while
 * updateTime is Object beside updateTimeStr, and receiveId, receiveName and receiveIdArr are
 * separate fields that nothing here keeps consistent.
 */
package com.ixvania.healthy.journalism.entity;

public class JournalismDetailData {

    public long createTime;
    public Object updateTime;
    public String id;
    public String cover;
    public String video;
    public String content;
    public String title;
    public String headPhoto;
    public String type;
    public String typeName;
    public int isTop;
    public String issueDate;
    public int issueStatus;
    public int status;
    public String receiveScope;
    public String receiveScopeName;
    public String receiveId;
    public Object sysUserList;
    public Object receiveName;
    public Object receiveIdArr;
    public Object userId;
    public String username;
    public String createTimeStr;
    public String updateTimeStr;
    public Object flowStatus;
    public int browseNum;
}
