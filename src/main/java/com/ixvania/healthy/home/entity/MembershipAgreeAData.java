/*
 * Pairs a name with its rule text; both String fields start null.
 */
package com.ixvania.healthy.home.entity;

public class MembershipAgreeAData {

    public String name;
    public String rule;
}
