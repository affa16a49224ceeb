package com.ixvania.healthy.utils

import android.content.Context
import android.text.format.Formatter

/** Size and clearing of the app's cache folders (internal and external) for the settings screen. */
object CacheDataManager {

    private fun dirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    fun getTotalCacheSize(context: Context): String =
        Formatter.formatFileSize(context, dirs(context).sumOf { dir -> dir.walk().filter { it.isFile }.sumOf { it.length() } })

    /** Deletes what the cache folders hold; the folders themselves stay. */
    fun clearAllCache(context: Context) {
        dirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }
}
