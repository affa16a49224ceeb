/*
 * Builds a RecyclerView of three 100 px rows under Robolectric, attaches a vertical
 * RecycleViewDivider with size 4 and colour red, lays the list out at 1080 by 1000, then calls
 * onDraw with a Canvas that records the red rectangles it receives. The assertion checks for one
 * full-width 4 px band under each row.
 */
package com.example.basekotlin.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The list divider as a vertical list of 100 px rows draws it. */
@RunWith(RobolectricTestRunner::class)
class RecycleViewDividerTest {
    @Test
    fun verticalListGetsALineInTheGapBelowEachRow() {
        val context = RuntimeEnvironment.getApplication()
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 3
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(context).apply { layoutParams = RecyclerView.LayoutParams(-1, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        val divider = RecycleViewDivider(context, LinearLayoutManager.VERTICAL, 4, Color.RED)
        list.addItemDecoration(divider)
        // EXACTLY specs fix the list's size; 1000 px is tall enough for all three rows and their
        // gaps.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1000)

        val lines = ArrayList<RectF>()
        // Only rectangles painted red are kept, so any other drawing is ignored.
        divider.onDraw(object : Canvas() {
            override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) {
                if (paint.color == Color.RED) lines.add(RectF(left, top, right, bottom))
            }
        }, list, RecyclerView.State())
        // Rows at 0, 104 and 208; each line spans the width in the 4 px below its row.
        assertEquals(listOf(RectF(0f, 100f, 1080f, 104f), RectF(0f, 204f, 1080f, 208f), RectF(0f, 308f, 1080f, 312f)), lines)
    }
}
