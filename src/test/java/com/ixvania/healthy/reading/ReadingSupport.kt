package com.ixvania.healthy.reading

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvania.healthy.MainActivity
import com.ixvania.healthy.R
import com.ixvania.healthy.launch
import com.ixvania.healthy.lastToast
import com.ixvania.healthy.loginAs
import com.ixvania.healthy.tap
import com.ixvania.healthy.texts
import com.ixvania.healthy.waitFor
import org.junit.Assert.assertEquals
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

// Steps shared by the tests of the home tabs and the reading content.

/** Logs in as [user] and starts the main screen, on the tab [tab] (its lin_* id) unless 0. */
internal fun mainOn(user: Pair<String, String>, tab: Int = 0): MainActivity {
    loginAs(user)
    // The main screen first asks for its permissions through utilcode's screen; that request is left aside.
    return launch(MainActivity::class.java).also { shadowOf(it).clearNextStartedActivities(); if (tab != 0) tap(it.findViewById(tab)) }
}

/** The view of the fragment of class [cls] that [a] shows. */
internal fun fragmentView(a: androidx.fragment.app.FragmentActivity, cls: Class<out Fragment>): View =
    a.supportFragmentManager.fragments.first { cls.isInstance(it) && !it.isHidden }.requireView()

/** Adds [f] to the main screen's fragment host, as an older screen would hold it; its view. */
internal fun host(main: MainActivity, f: Fragment): View {
    main.supportFragmentManager.beginTransaction().add(R.id.nav_host_fragment, f).commitNow()
    return f.requireView()
}

/** The rows' data of [list], once there are [n]. */
internal fun items(list: RecyclerView, n: Int): List<*> {
    val data = (list.adapter as BaseQuickAdapter<*, *>).data
    waitFor { data.size == n }
    return data
}

/** Row [i] of [list], laid out as on a tall screen. */
internal fun row(list: RecyclerView, i: Int): View {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, 1080, list.measuredHeight)
    return list.findViewHolderForAdapterPosition(i)!!.itemView
}

/** The texts of row [i] of [list], joined. */
internal fun rowText(list: RecyclerView, i: Int) = texts(row(list, i)).joinToString(" ")

/** Taps row [i] of [list]. */
internal fun tapRow(list: RecyclerView, i: Int) = tap(row(list, i))

/** The activity that [from] started last, checked for its class and string extras. */
internal fun opened(from: Activity, cls: Class<*>, vararg extras: Pair<String, String>): Intent {
    waitFor { shadowOf(from).peekNextStartedActivity() != null }
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent.component?.className)
    extras.forEach { assertEquals(it.second, intent.getStringExtra(it.first)) }
    return intent
}

/** Taps [id] under [root]; [from] then opens [cls] with [extras]. */
internal fun tapOpens(from: Activity, root: View, id: Int, cls: Class<*>, vararg extras: Pair<String, String>) {
    tap(root.findViewById(id))
    opened(from, cls, *extras)
}

/** Taps [id] under [root]; it only answers with the toast [text]. */
internal fun tapToasts(from: Activity, root: View, id: Int, text: String) {
    ShadowToast.reset()
    tap(root.findViewById(id))
    assertEquals(text, lastToast())
    assertEquals(null, shadowOf(from).nextStartedActivity)
}

/** Taps what shows exactly [text] under [root] (its nearest clickable view). */
internal fun tapText(root: View, text: String) {
    fun find(v: View): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }
    var v = find(root) ?: throw AssertionError("no \"$text\"")
    while (!v.hasOnClickListeners() && v !is QMUIDialogMenuItemView) v = v.parent as View
    tap(v)
}
