/*
 * Field-only record; status, page and size are ints, and the rest are Strings.
 */
package com.ixvania.healthy.home.entity;

public class HealthyProjectData{

    public int status;
    public String recordNo;
    public String id;
    public String measureTime;
    public String idCode;
    public int page;
    public int size;
}
