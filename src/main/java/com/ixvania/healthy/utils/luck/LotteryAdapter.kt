package com.ixvania.healthy.utils.luck

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.LuckData
import com.ixvania.healthy.utils.GlideUtils

/**
 * The nine cells of the lucky-draw grid: eight prizes around the draw button in the middle. The
 * cell that the spin lights is [lit].
 */
class LotteryAdapter : BaseQuickAdapter<LuckData.ListDTO, BaseViewHolder>(R.layout.item_lottery_layout) {

    interface OnItemClickListener {
        /** The draw button was tapped. */
        fun onDrawItem()

        /** The spin stopped on the prize given to setWin. */
        fun onWinPrizeItem()
    }

    var listener: OnItemClickListener? = null
    var lit = -1

    override fun convert(holder: BaseViewHolder, item: LuckData.ListDTO) {
        val position = holder.layoutPosition
        val center = position == CENTER
        holder.setGone(R.id.iv_prize_icon, center)
        if (!center) GlideUtils.LoadImageNoHost(context, item.prizeIcon, holder.getView(R.id.iv_prize_icon))
        holder.setText(R.id.tv_prize_name, if (center) "抽奖" else item.prizeName)
        holder.setTextColor(R.id.tv_prize_name, if (center) 0xFFFFFFFF.toInt() else 0xFF5D4037.toInt())
        holder.itemView.setBackgroundColor(
            when {
                center -> 0xFFE64A19.toInt()
                position == lit -> 0xFFFFC107.toInt()
                else -> 0xFFFFF3E0.toInt()
            }
        )
    }

    companion object {
        const val CENTER = 4
        /** Grid positions of the prize cells, clockwise from the top left. */
        val RING = intArrayOf(0, 1, 2, 5, 8, 7, 6, 3)
    }
}
