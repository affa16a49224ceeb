/*
 * Holds three String fields with capitalised names ResultMsg, Code and StatusCode, all null until
 * set.
 */
package com.ixvania.healthy.me.entity;

public class CancelActionData {

    public String ResultMsg;
    public String Code;
    public String StatusCode;
}
