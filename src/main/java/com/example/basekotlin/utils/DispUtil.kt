package com.example.basekotlin.utils

import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics

object DispUtil {

    /**
     * Ignores the system "display size" setting: the resources keep the device's stable density.
     */
    fun disabledDisplayDpiChange(res: Resources) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val config = res.configuration
            if (config.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
                config.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
                res.updateConfiguration(config, res.displayMetrics)
            }
        }
    }
}
