package com.ixvania.healthy.walk.entity;

public class WalkPhotoMeListData {

    public String id;
    public String picture;
    public String content;
    public String createTime;
    public String username;
    public String headPhoto;
    /**
     * 1 = on the ranking, which can't be deleted.
     */
    public int rankStatus;
}
