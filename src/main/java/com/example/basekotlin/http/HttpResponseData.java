/*
 * Holds the data field of an API response as an untyped object, read and written through its
 * accessors.
 */
package com.example.basekotlin.http;

/**
 * <p>Describe:接口返回data字段</p>
 */

public class HttpResponseData {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
