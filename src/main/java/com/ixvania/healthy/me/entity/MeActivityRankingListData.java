/*
 * Groups top-level num, ranking, name, photo, size and page beside a list of ListBean rows, each
 * row with its own num and ranking.
 */
package com.ixvania.healthy.me.entity;

import java.util.List;

public class MeActivityRankingListData {

    public int num;
    public int ranking;
    public int size;
    public int page;
    public String name;
    public String photo;
    public List<ListBean> list;

    public static class ListBean {

        /**
         * id and times are Object, so they accept any value.
         */
        public Object id;
        public String userId;
        public String userName;
        public String officeName;
        public int sex;
        public Object times;
        public int step;
        public int num;
        public String deptName;
        public int ranking;
        public String userPhoto;
    }
}
