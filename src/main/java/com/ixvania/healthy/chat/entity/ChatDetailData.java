/*
 * Plain Serializable record of public fields with no methods, so an instance can go through Java
 * serialization as a whole. Several fields, such as createId, receiveId and sysUserList, are typed
 * Object and accept any value. images is a single String, while imagesUrlArr is a list of strings.
 */
package com.ixvania.healthy.chat.entity;

import java.io.Serializable;
import java.util.List;

public class ChatDetailData implements Serializable{

    public String content;
    public Object createId;
    public String createName;
    public String createTimeStr;
    public String id;
    public String images;
    public int status;
    public String topicName;
    public String receiveScopeName;
    public int browseNumber;
    public int anonymityComment;
    public int commentCount;
    public int goodCount;
    public int submitState;
    public int allowCopy;
    public int openComment;
    public int sendNotice;
    public String headPhoto;
    public int haveTemporary;
    public Object receiveId;
    public Object receiveName;
    public Object receiveIdArr;
    public Object sysUserList;
    public String title;
    public int publishType;
    public List<String> imagesUrlArr;

    public int personal;
    public int isGood;
    public String receiveScope;
    public String topic;
    public String theme;
}
