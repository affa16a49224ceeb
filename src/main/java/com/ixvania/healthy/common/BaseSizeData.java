/*
 * Generic wrapper pairing a List of T records with current, size and pages integers.
 */
package com.ixvania.healthy.common;

import java.util.List;

public class BaseSizeData<T> {
    public int current;
    public List<T> records;
    public int size;
    public int pages;
}
