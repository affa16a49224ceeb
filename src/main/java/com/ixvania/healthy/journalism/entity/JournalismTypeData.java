/*
 * Carries one type entry as id, code and name String fields, each null until set.
 */
package com.ixvania.healthy.journalism.entity;

public class JournalismTypeData {

    public String id;
    public String code;
    public String name;
}
