/*
 * Two public String fields, id and name, and no behaviour.
 */
package com.ixvania.healthy.home.entity;

public class HealthyExerciseData {

    public String id;
    public String name;
}
