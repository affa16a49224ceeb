package com.ixvania.healthy.common;

import com.example.basekotlin.http.RetrofitClientHttp;

public class HttpFactory {

    public static API getInstance(){
        return RetrofitClientHttp.getInstance("http://203.0.113.10:27017/").create(API.class);
    }
}
