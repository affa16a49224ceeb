/*
 * Carries the fields of ChatDetailData in another order, except that receiveScopeName is absent
 * and haveTemporary is typed Object rather than int. The class is not Serializable and has no
 * methods; every field is public and starts as null or zero.
 */
package com.ixvania.healthy.chat.entity;

import java.util.List;

public class HealthChatListData {

    public String content;
    public Object createId;
    public String createName;
    public String createTimeStr;
    public String id;
    public String images;
    public int isGood;
    public int status;
    public String theme;
    public String topic;
    public String topicName;
    public String receiveScope;
    public int personal;
    public int browseNumber;
    public int anonymityComment;
    public int commentCount;
    public int goodCount;
    public int submitState;
    public int allowCopy;
    public int openComment;
    public int sendNotice;
    public String headPhoto;
    public Object haveTemporary;
    public Object receiveId;
    public Object receiveName;
    public Object receiveIdArr;
    public Object sysUserList;
    public String title;
    public int publishType;
    public List<String> imagesUrlArr;

}
