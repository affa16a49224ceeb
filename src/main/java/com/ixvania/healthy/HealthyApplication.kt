package com.ixvania.healthy

import cn.jpush.android.api.JPushInterface
import com.example.basekotlin.BaseApplication

/**
 * The app's Application, named in the manifest: the base sets up logging, refresh layouts, the
 * crash handler, the loading helper and storage; the push service is started here.
 */
class HealthyApplication : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        JPushInterface.init(this)
    }
}
