package com.ixvania.healthy.common;

import com.example.basekotlin.http.RetrofitClientHttp;

public class HttpFactory {

    public static API getInstance(){
        // The system property "healthy.baseUrl" points the app at another server (the stand-in on this machine)
        return RetrofitClientHttp.getInstance(System.getProperty("healthy.baseUrl", API.API_DEFAULT_HOST)).create(API.class);
    }
}
