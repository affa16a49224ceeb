package com.ixvania.healthy.utils.luck

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvania.healthy.home.entity.LuckData

/** The lucky-draw grid (3 x 3, the draw button in the middle) and its spin. */
class LotteryRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private val mAdapter = LotteryAdapter()
    private var spinning = false

    init {
        layoutManager = GridLayoutManager(context, 3)
        itemAnimator = null
        adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            if (position == LotteryAdapter.CENTER && !spinning) mAdapter.listener?.onDrawItem()
        }
    }

    fun setOnBtnClickListener(listener: LotteryAdapter.OnItemClickListener) {
        mAdapter.listener = listener
    }

    /** Places the first eight prizes clockwise around the draw button; missing ones stay blank. */
    fun setPrizeList(list: List<LuckData.ListDTO>) {
        val cells = MutableList(9) { LuckData.ListDTO("") }
        LotteryAdapter.RING.forEachIndexed { i, cell -> if (i < list.size) cells[cell] = list[i] }
        mAdapter.lit = -1
        mAdapter.setList(cells)
    }

    /** Lights the prizes in turn for three rounds, slowing down, and stops on the one with [prizeId]. */
    fun setWin(prizeId: String) {
        val target = LotteryAdapter.RING.indexOfFirst { mAdapter.data[it].id == prizeId }.coerceAtLeast(0)
        spinning = true
        spin(0, 3 * 8 + target)
    }

    private fun spin(step: Int, last: Int) {
        mAdapter.lit = LotteryAdapter.RING[step % 8]
        mAdapter.notifyDataSetChanged()
        if (step < last) {
            postDelayed({ spin(step + 1, last) }, 50L + 30L * maxOf(0, step - last + 8))
        } else {
            spinning = false
            mAdapter.listener?.onWinPrizeItem()
        }
    }
}
