/*
 * Keeps one user profile as public fields; sex, status and isUnit are ints reading 0 when unset,
 * and createTime is a long.
 */
package com.ixvania.healthy.me.entity;

public class MeInfoData {

    public String id;
    public String username;
    public String password;
    public int sex;
    public String idCard;
    public String headPhoto;
    public String telephone;
    public int status;
    public String type;
    public String departmentName;
    public String officeName;
    public String postName;
    public String unionsId;
    public long createTime;
    public int isUnit;
    public String unionsName;
}
