/*
 * A step ranking in three parts: the current user's own place, the top three, and one page of
 * further records with the page count.
 */
package com.ixvania.healthy.walk.entity;

import java.util.List;

public class WalkRankingData {

    public CurrentUserDTO currentUser;
    public List<TopThreeDTO> topThree;
    public PageRankingDTO pageRanking;

    public static class CurrentUserDTO {

        /**
         * Ranking and step are doubles here, so whole numbers come back as values such as 3.0.
         */
        public double ranking;
        public String username;
        public double step;
        public String headPhoto;
    }

    public static class TopThreeDTO {

        public String headPhoto;
        public String username;
        public double step;
    }

    public static class PageRankingDTO {

        public List<RecordsDTO> records;
        /**
         * Total number of pages, kept next to the current page's records.
         */
        public int pages;
    }

    public static class RecordsDTO {

        public double ranking;
        public String username;
        public double step;
        public String headPhoto;
    }
}
