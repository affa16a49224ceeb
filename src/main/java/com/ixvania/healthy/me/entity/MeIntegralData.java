/*
 * Pairs two int totals, todayIntegral and integral, both 0 until set.
 */
package com.ixvania.healthy.me.entity;

public class MeIntegralData {

    public int todayIntegral;
    public int integral;
}
