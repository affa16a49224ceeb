/*
 * Stores one comment with its replyList of ReplyListBean entries; the two classes share field
 * names, but createId and byReplyUsername are Object in the outer class and String in replies, so
 * copying between them needs casts.
 */
package com.ixvania.healthy.me.entity;

import java.util.List;

public class HealthChatEvaluateData {

    public String id;
    public String username;
    public String articleId;
    public String headPhoto;
    public Object createId;
    public String createTimeStr;
    public long createTime;
    public String content;
    public String topComment;
    public int sendType;
    public int personal;
    public Object byReplyUsername;
    public String byReplyId;
    public int status;
    /**
     * Null until assigned, so code iterating replies must handle null first.
     */
    public List<ReplyListBean> replyList;

    public static class ReplyListBean {

        public String id;
        public String username;
        public String articleId;
        public String headPhoto;
        public String createTimeStr;
        public String createId;
        public long createTime;
        public String content;
        public String topComment;
        public int sendType;
        public int personal;
        public String byReplyUsername;
        public String byReplyId;
        public int status;
    }
}
