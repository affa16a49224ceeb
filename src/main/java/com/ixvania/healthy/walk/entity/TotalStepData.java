/*
 * Holds one field, todayStep, a step count kept as a String.
 */
package com.ixvania.healthy.walk.entity;

public class TotalStepData {

    public String todayStep;
}
