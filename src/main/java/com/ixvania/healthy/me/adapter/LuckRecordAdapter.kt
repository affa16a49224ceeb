/*
 * Binds lucky-draw records, choosing the label and the signed, coloured amount from prizeType.
 * "+walk" shows a blue "+value". "none" hides the amount. Any other type, including an unknown
 * one, shows a red "-value".
 */
package com.ixvania.healthy.me.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.me.entity.LuckRecordData

class LuckRecordAdapter(data: ArrayList<LuckRecordData>) :
    BaseQuickAdapter<LuckRecordData, BaseViewHolder>(R.layout.item_luck_record_layout, data) {

    override fun convert(helper: BaseViewHolder, item: LuckRecordData) {
        helper.setText(R.id.tv_time, item.createTime)
        when (item.prizeType) {
            "+walk" -> {
                helper.setText(R.id.tv_walk, "+" + item.prizeValue)
                helper.setText(R.id.tv_name, "步数")
                // The amount view is made visible again here, since a recycled row may have been
                // hidden by the "none" branch.
                helper.setGone(R.id.tv_walk, false)
                helper.setTextColor(R.id.tv_walk, Color.parseColor("#075CF8"))
            }


            "none" -> {
                helper.setGone(R.id.tv_walk, true)
                helper.setText(R.id.tv_name, "谢谢惠顾")
            }
            else -> {
                // The minus sign and red colour apply to every type other than "+walk" and "none".
                helper.setText(R.id.tv_walk, "-" + item.prizeValue)
                helper.setText(R.id.tv_name, "步数")
                helper.setGone(R.id.tv_walk, false)
                helper.setTextColor(R.id.tv_walk, Color.parseColor("#FF3434"))
            }

        }
    }


}
