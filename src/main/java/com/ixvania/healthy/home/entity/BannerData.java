/*
 * Four public fields: url, describe and id as Strings, and an int sort.
 */
package com.ixvania.healthy.home.entity;

public class BannerData {

    public String url;
    public String describe;
    public int sort;
    public String id;


}
