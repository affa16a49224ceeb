package com.ixvania.healthy.utils

import android.content.Context

object CacheUtil {

    /** This app's versionCode, which the update check compares with the server's. */
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}
