/*
 * Status part of each response, parsed before the data: a numeric code and its message text.
 */
package com.example.basekotlin.http;

/**
 * <p>Describe:接口返回code与msg字段</p>
 */

public class HttpCodeMsgData  {
    public int code;
    public String msg;
}
