package com.ixvania.healthy.walk

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvania.healthy.later
import com.ixvania.healthy.tap
import org.robolectric.shadows.ShadowDialog

/** Row [i] of [list], scrolled into view. */
internal fun row(list: RecyclerView, i: Int): View {
    list.scrollToPosition(i)
    later(0)
    return list.findViewHolderForAdapterPosition(i)!!.itemView
}

private fun find(root: View, text: String): View? = when {
    root is TextView && root.text.toString() == text -> root
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
    else -> null
}

/** Taps what shows [text] in the dialog or sheet on top. */
internal fun pick(text: String) {
    var v = find(ShadowDialog.getLatestDialog().window!!.decorView, text)!!
    while (!v.isClickable) v = v.parent as View
    tap(v)
}
