/*
 * A province or city: its code and its display name, as strings.
 */
package com.ixvania.healthy.password.entity;

public class ProvincesAndCityData {

    public String code;
    public String name;
}
