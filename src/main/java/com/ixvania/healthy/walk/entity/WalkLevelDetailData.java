/*
 * One level's detail: its title, HTML body, unlock text and picture URL.
 */
package com.ixvania.healthy.walk.entity;

public class WalkLevelDetailData {

    public String title;
    /**
     * HTML text.
     */
    public String details;
    public String unlock;
    public String pictureUrl;
}
