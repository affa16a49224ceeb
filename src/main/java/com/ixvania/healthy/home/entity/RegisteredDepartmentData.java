/*
 * Pairs a department id and name in the capitalised fields DepId and DepName.
 */
package com.ixvania.healthy.home.entity;

public class RegisteredDepartmentData {

    public String DepId;
    public String DepName;
}
