package com.ixvania.healthy.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object OpenFileUtil {

    /** Opens the file's address in the browser (or whatever app handles it). */
    fun openBrowser(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
