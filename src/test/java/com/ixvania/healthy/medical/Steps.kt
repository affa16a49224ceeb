package com.ixvania.healthy.medical

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvania.healthy.MainActivity
import com.ixvania.healthy.USER_UNIT_0
import com.ixvania.healthy.follow
import com.ixvania.healthy.launch
import com.ixvania.healthy.loginAs
import com.ixvania.healthy.tap
import com.ixvania.healthy.texts
import com.ixvania.healthy.waitFor
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

// Steps shared by the tests of the medical and insurance jobs.

/** Logs in as [user] and opens the main screen on the tab [tab] (its lin_* id). */
internal fun openTab(tab: Int, user: Pair<String, String> = USER_UNIT_0): MainActivity {
    loginAs(user)
    val main = launch(MainActivity::class.java)
    tap(main.findViewById(tab))
    while (shadowOf(main).nextStartedActivity != null) Unit // the permission request's screen
    return main
}

/** The screen that [from] starts once its call to the server is answered. */
internal fun awaitNext(from: Activity): Activity {
    waitFor { shadowOf(from).peekNextStartedActivity() != null }
    return follow(from)
}

/** The list of [id] in [a], once the server's rows (at least [min]) are in. */
internal fun loaded(a: Activity, id: Int, min: Int = 1): RecyclerView {
    val list = a.findViewById<RecyclerView>(id)
    waitFor { (list.adapter as BaseQuickAdapter<*, *>).data.size >= min }
    return list
}

/** Row [i] of [list], laid out as on a tall screen. */
internal fun row(list: RecyclerView, i: Int): View {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, 1080, list.measuredHeight)
    return list.findViewHolderForAdapterPosition(i)!!.itemView
}

/** The texts of the rows of [list]. */
internal fun rows(list: RecyclerView): List<List<String>> =
    (0 until list.adapter!!.itemCount).map { texts(row(list, it)) }

/** The showing dialog that holds [text]. */
internal fun dialogWith(text: String): Dialog {
    var found: Dialog? = null
    waitFor { found = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texts(it.window!!.decorView).any { t -> t.contains(text) } }; found != null }
    return found!!
}

/** Taps what shows exactly [text] under [root] (its nearest clickable view). */
internal fun tapText(root: View, text: String) {
    fun find(v: View): View? = when {
        v is TextView && v.text.toString() == text && v.visibility == View.VISIBLE -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }
    var v: View = find(root) ?: throw AssertionError("no \"$text\"")
    while (!v.hasOnClickListeners() && !v.isClickable) v = v.parent as View
    tap(v)
}

internal fun tapText(dialog: Dialog, text: String) = tapText(dialog.window!!.decorView, text)

/** Answers the picture picker that [from] opened last with [n] new image files. */
internal fun pickImages(from: Activity, n: Int) {
    val picker = shadowOf(from).nextStartedActivityForResult ?: throw AssertionError("no picker")
    shadowOf(from).nextStartedActivity // taken off the started screens too
    val picked = (1..n).map { k ->
        val f = File.createTempFile("pick$k", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, k.toByte())); deleteOnExit() }
        LocalMedia().apply { path = f.path; compressPath = f.path }
    }
    shadowOf(from).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked))
}
