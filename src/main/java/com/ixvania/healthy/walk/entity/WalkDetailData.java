/*
 * Serializable record pairing an id with its attachment string.
 */
package com.ixvania.healthy.walk.entity;

import java.io.Serializable;

public class WalkDetailData implements Serializable {

    public String id;
    /**
     * Comma-separated file URLs.
     */
    public String attachment;
}
