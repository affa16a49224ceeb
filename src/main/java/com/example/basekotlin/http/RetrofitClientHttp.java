/*
 * Builds a Retrofit client for a base URL with RxJava2 call adapting, the fastjson converter and
 * the OkHttp client from RetrofitManager, then creates service interfaces from it.
 */
package com.example.basekotlin.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * <p>Describe:Retrofit创建Service</p>
 */

public class RetrofitClientHttp{
        private Retrofit retrofit;

    private RetrofitClientHttp(String url) {
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(FastJsonConverterFactory.create())
                .client(RetrofitManager.INSTANCE.getOkHttpClient())
                .build();
    }

    /**
     * 按baseUrl创建RetrofitClientHttp实例
     */
    public static RetrofitClientHttp getInstance(String baseUrl) {
        // Each call builds a new Retrofit, so callers wanting reuse must keep the returned
        // instance.
        return new RetrofitClientHttp(baseUrl);
    }
    /**
     * 创建Service
     */
    public <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }

}
