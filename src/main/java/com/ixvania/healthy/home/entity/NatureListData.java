/*
 * Groups two lists, levelList of hospitalLevel strings and quaList of name-and-code pairs; either
 * list is null until assigned.
 */
package com.ixvania.healthy.home.entity;

import java.util.List;

public class NatureListData {

    public List<LevelListData> levelList;

    public List<QuaListData> quaList;


    public static class QuaListData {
        public String name;
        public String code;
    }


    public static class LevelListData {
        public String hospitalLevel;
    }
}
