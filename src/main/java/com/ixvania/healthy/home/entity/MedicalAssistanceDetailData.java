/*
 * Stores one detail record as public fields with no logic of its own; photoUrlArr and textUrlArr
 * each list name-and-url pairs held in the nested ArrBean type.
 */
package com.ixvania.healthy.home.entity;

import java.util.List;

public class MedicalAssistanceDetailData {

    public String id;
    public String title;
    public String content;
    public int year;
    public int helpStatus;
    public int conductStatus;
    public long startTime;
    public long endTime;
    public String startTimeStr;
    public String endTimeStr;
    public int status;
    public long createTime;
    public String createUser;
    public String enclosure;
    public int isApply;
    public List<ArrBean> photoUrlArr;
    public List<ArrBean> textUrlArr;

    public static class ArrBean {

        public String name;
        public String url;

        public ArrBean(String name, String url) {
            this.name = name;
            this.url = url;
        }

        /**
         * Leaves name and url null, so the pair can be created first and filled field by field
         * later.
         */
        public ArrBean() {
        }
    }

}
