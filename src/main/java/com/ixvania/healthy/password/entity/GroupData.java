/*
 * A group as an id and a name, both strings.
 */
package com.ixvania.healthy.password.entity;

public class GroupData {

    public String id;
    public String name;
}
