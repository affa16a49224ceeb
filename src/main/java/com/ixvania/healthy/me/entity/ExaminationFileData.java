/*
 * Carries one file entry: name, both shortUrl and url, mechName and type, all Strings.
 */
package com.ixvania.healthy.me.entity;

public class ExaminationFileData {

    public String name;
    public String shortUrl;
    public String url;
    public String mechName;
    public String type;
}
