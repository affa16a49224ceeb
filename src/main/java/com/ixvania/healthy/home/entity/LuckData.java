/*
 * Holds startTime and endTime as longs, isDraw as an int, and a list of static nested ListDTO
 * entries. ListDTO has only String fields, sort included, and offers an empty constructor plus one
 * that sets only id.
 */
package com.ixvania.healthy.home.entity;

import java.util.List;

public class LuckData {

    public long startTime;
    public int isDraw;
    public String describe;
    public long endTime;
    public String id;
    public String title;
    public List<ListDTO> list;

    public static class ListDTO {

        public String itemDescribe;
        public String prizeValue;
        public String prizeName;
        public String prizeType;
        public String prizeIcon;
        public String sort;
        public String id;
        public String luckyDrawId;

        public ListDTO(String id) {
            this.id = id;
        }

        public ListDTO() {

        }
    }
}
