package com.ixvania.healthy.step

import android.content.Context
import com.example.basekotlin.BaseApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Today's step total, kept in SharedPreferences with its date. StepService feeds it from the step
 * counter, which counts from the device's boot.
 */
object StepUtil {

    private fun prefs(context: Context) = context.getSharedPreferences("step", Context.MODE_PRIVATE)

    private fun today() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /** Today's steps; 0 on a day the counter has not reported yet. */
    fun getTodayStep(context: Context): Int {
        val sp = prefs(context)
        return if (sp.getString("date", "") == today()) sp.getInt("today", 0) else 0
    }

    /**
     * Adds what the counter moved on since its last reading. The first reading only sets the start,
     * and a counter below the last one has restarted with a reboot.
     */
    fun saveCounter(context: Context, counter: Int) {
        val sp = prefs(context)
        val last = sp.getInt("counter", -1)
        val added = if (last < 0) 0 else if (counter < last) counter else counter - last
        sp.edit().putString("date", today()).putInt("today", getTodayStep(context) + added)
            .putInt("counter", counter).apply()
    }

    /**
     * An upload is due when today's total differs from the one last uploaded. Saying yes notes the
     * total as uploaded, so the same count is not sent twice.
     */
    fun isUploadStep(): Boolean {
        val context = BaseApplication.appContext
        val step = today() + ":" + getTodayStep(context)
        if (prefs(context).getString("uploaded", "") == step) return false
        prefs(context).edit().putString("uploaded", step).apply()
        return true
    }
}
