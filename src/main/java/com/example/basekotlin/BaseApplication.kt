/*
 * Process-wide setup that runs once in onCreate: log settings, default SmartRefreshLayout header
 * and footer, crash handler, default LoadingHelper adapters and MMKV storage. The application
 * context is then published through the companion's appContext for code that holds no Context.
 */
package com.example.basekotlin

import android.app.Application
import android.content.Context

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.example.basekotlin.adapter.EmptyAdapter
import com.example.basekotlin.adapter.ErrorAdapter
import com.example.basekotlin.adapter.LoadingAdapter
import com.example.basekotlin.crash.CrashHandler
import com.example.basekotlin.utils.LoadingHelper
import com.example.basekotlin.utils.ViewType
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.tencent.mmkv.MMKV

abstract class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        initLog()
        initSmart()
        CrashHandler.getInstance().init(this)
        initLoadingHelper()
        MMKV.initialize(this)
        // Assigned last, so reading appContext before onCreate reaches this line throws
        // UninitializedPropertyAccessException.
        appContext = applicationContext
    }


    private fun initLoadingHelper() {
        // The lambda runs with the adapter pool as its receiver and maps each ViewType to its
        // adapter.
        LoadingHelper.defaultAdapterPool = {
            register(ViewType.LOADING, LoadingAdapter())
            register(ViewType.ERROR, ErrorAdapter())
            register(ViewType.EMPTY, EmptyAdapter())
        }
    }


    private fun initLog() {
        // Logging is switched on only in debug builds. Writing to file, borders and a single tag
        // are enabled, and the log head is disabled.
        LogUtils.getConfig().setLogSwitch(AppUtils.isAppDebug())
            .setLog2FileSwitch(true)
            .setLogHeadSwitch(false)
            .setBorderSwitch(true)
            .setSingleTagSwitch(true)
    }


    private fun initSmart() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout: RefreshLayout ->
            layout.setPrimaryColorsId(R.color.transparent, R.color.black)
            ClassicsHeader(context).setEnableLastTime(false)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, _: RefreshLayout ->
            ClassicsFooter(context).setDrawableSize(
                20f
            )
        }
    }


    companion object {

        lateinit var appContext: Context
    }
}
