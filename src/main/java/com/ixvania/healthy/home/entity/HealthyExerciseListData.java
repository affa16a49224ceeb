/*
 * Field-only record; num is the only int, and every other field, time fields included, is a
 * String.
 */
package com.ixvania.healthy.home.entity;

public class HealthyExerciseListData {

    public String sportStatus;
    public String picture;
    public String sportTypeName;
    public String applyStartTime;
    public String name;
    public int num;
    public String applyEndTimeStr;
    public String endTimeStr;
    public String typeStr;
    public String startTimeStr;
    public String associationSiteId;
    public String id;
    public String applyStartTimeStr;

}
