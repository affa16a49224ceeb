/*
 * Groups a titled set of levels: each ListDTO carries one level's id, lock state, question counts,
 * step number, start or end type, pass time, name and picture, all as public fields.
 */
package com.ixvania.healthy.walk.entity;

import java.util.List;

public class WalkLevelData {

    public String modelTitle;
    public List<ListDTO> list;

    public static class ListDTO {

        public String id;
        /**
         * 0 = locked.
         */
        public int lockStatus;
        public int allAskNum;
        public float askNum;
        public String title;
        public int unLock;
        public String stepNum;
        /**
         * 1 = start, 2 = end.
         */
        public int levelType;
        public String passTime;
        public String levelName;
        public String picture;
    }
}
