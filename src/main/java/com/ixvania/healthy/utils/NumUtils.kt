package com.ixvania.healthy.utils

import java.text.DecimalFormat

object NumUtils {

    /** Below 1000 the text is kept; up to 9999 it becomes "1.50千", from 10000 on "12.35万". */
    fun formatBigNum2(num: String): String {
        if (num.isEmpty()) return "0"
        val number = num.toDouble()
        return when {
            number < 1000 -> num
            number < 10000 -> DecimalFormat("0.00").format(number / 1000) + "千"
            else -> DecimalFormat("0.00").format(number / 10000) + "万"
        }
    }
}
