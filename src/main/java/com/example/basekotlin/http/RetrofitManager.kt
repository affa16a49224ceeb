package com.example.basekotlin.http

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.example.basekotlin.utils.SpUtil
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient

object RetrofitManager {

    /**
     * The one client of every Retrofit instance. Once logged in, each call carries the stored
     * token ("token_type access_token") as its Authorization header.
     */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = SpUtil.decodeString("userToken", "")
            if (token.isNullOrBlank()) {
                chain.proceed(chain.request())
            } else {
                chain.proceed(chain.request().newBuilder().header("Authorization", token).build())
            }
        }
        .build()

    /**
     * Runs the call on the io scheduler and delivers its result on the main thread.
     */
    fun <T> schedulers(context: Context? = null): ObservableTransformer<T, T> =
        ObservableTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

    /**
     * Disposes the subscription when the owner reaches the event matching the one it subscribed in
     * (e.g. onDestroy for onCreate).
     */
    fun <T> life(owner: LifecycleOwner): AutoDisposeConverter<T> =
        AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner))
}
