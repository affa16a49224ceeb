/*
 * Splits a ranking response into three parts: currentUser, a rankingPage whose records list holds
 * RecordsDTO rows, and a topThree list. CurrentUserDTO, TopThreeDTO and RecordsDTO declare the
 * same twelve fields but are separate classes, so a value of one cannot be assigned to another
 * without copying.
 */
package com.ixvania.healthy.me.entity;

import java.util.List;

public class MeIntegralRankingData {

    public CurrentUserDTO currentUser;
    public RankingPageDTO rankingPage;
    public List<TopThreeDTO> topThree;

    public static class CurrentUserDTO {

        public String id;
        public String userId;
        public String username;
        public String headPhoto;
        public int todayIntegral;
        public int integral;
        public int ranking;
        public int sex;
        public long updateTime;
        public String updateTimeStr;
        /**
         * createTime is Object while updateTime is a long, each beside its own String form.
         */
        public Object createTime;
        public String createTimeStr;
    }

    /**
     * Bundles the paging ints total, size, current and pages, three boolean flags and the records
     * list; unlike StaffConvalescenceDetailData.ListBean it has no orders list.
     */
    public static class RankingPageDTO {

        public int total;
        public int size;
        public int current;
        public boolean optimizeCountSql;
        public boolean hitCount;
        public boolean searchCount;
        public int pages;
        public List<RecordsDTO> records;
    }

    public static class TopThreeDTO {

        public String id;
        public String userId;
        public String username;
        public String headPhoto;
        public int todayIntegral;
        public int integral;
        public int ranking;
        public int sex;
        public long updateTime;
        public String updateTimeStr;
        public Object createTime;
        public String createTimeStr;
    }

    public static class RecordsDTO {

        public String id;
        public String userId;
        public String username;
        public String headPhoto;
        public int todayIntegral;
        public int integral;
        public int ranking;
        public int sex;
        public long updateTime;
        public String updateTimeStr;
        public Object createTime;
        public String createTimeStr;
    }
}
