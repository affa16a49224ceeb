/*
 * Name and value String pair that its only constructor sets; there is no no-argument form.
 */
package com.ixvania.healthy.home.entity;

public class HealthyProjectDetailChildBean {

    public String name;
    public String value;


    public HealthyProjectDetailChildBean(String name, String value){
        this.name = name;
        this.value = value;
    }
}
