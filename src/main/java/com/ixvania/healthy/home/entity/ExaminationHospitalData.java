/*
 * Record with one static nested SetMealBean under setMeal. startTime and endTime are longs, each
 * beside a String field with a Str suffix, and longitude and latitude are Strings. In SetMealBean
 * only itemArr is typed as a list, while setMealItemList and ageArr are Object.
 */
package com.ixvania.healthy.home.entity;

import java.util.List;

public class ExaminationHospitalData {

    public String id;
    public String picture;
    public String name;
    public String qualificationName;
    public String address;
    public long startTime;
    public String startTimeStr;
    public long endTime;
    public String endTimeStr;
    public String details;
    public String longitude;
    public String latitude;
    public int planEnroll;
    public int isEnroll;
    public SetMealBean setMeal;

    public static class SetMealBean {

        public String id;
        public String name;
        public String mechanismId;
        public String mechanismName;
        public String age;
        public String sex;
        public String price;
        public Object remark;
        public long createTime;
        public Object mealTypeId;
        public Object setMealItemList;
        public List<String> itemArr;
        public Object ageArr;
    }
}
