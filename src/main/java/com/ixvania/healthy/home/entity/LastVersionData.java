/*
 * Three String fields; versionCode is a String, not an int.
 */
package com.ixvania.healthy.home.entity;

public class LastVersionData {

    public String downloadUrl;
    public String describe;
    public String versionCode;
}
