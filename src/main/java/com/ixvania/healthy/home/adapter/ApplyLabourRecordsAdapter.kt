/*
 * Renders labour application records as list rows. BaseQuickAdapter inflates
 * item_apply_labour_records_layout for each ApplyLabourRecordsData, and convert fills in the
 * title, a shortened time and a coloured status, showing the review opinion only for rejected
 * entries.
 */
package com.ixvania.healthy.home.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.ApplyLabourRecordsData

class ApplyLabourRecordsAdapter(data: ArrayList<ApplyLabourRecordsData>) : BaseQuickAdapter<ApplyLabourRecordsData, BaseViewHolder>(R.layout.item_apply_labour_records_layout, data) {
    override fun convert(holder: BaseViewHolder, item: ApplyLabourRecordsData) {
        holder.setText(R.id.tv_title, item.title)
        // Only values longer than 10 characters are shown, cut to their first 10 after the
        // application-time label, so a 19-character timestamp drops its last 9; blank or shorter
        // values leave tv_time untouched for this bind.
        if (item.createTime.isNotBlank() && item.createTime.length > 10) {
            holder.setText(R.id.tv_time, "申请时间：" + item.createTime.substring(0, 10))
        }
        // Every branch sets tv_opinion's visibility because holders are recycled: "1" is completed
        // in grey, "0" is in progress in green, and any other value is rejected in red with the
        // opinion shown.
        when (item.flowStatus) {
            "1" -> {
                holder.setGone(R.id.tv_opinion, true)
                holder.setText(R.id.tv_status, "已完成")
                holder.setTextColor(R.id.tv_status, Color.parseColor("#999999"))
            }
            "0" -> {
                holder.setGone(R.id.tv_opinion, true)
                holder.setText(R.id.tv_status, "进行中")
                holder.setTextColor(R.id.tv_status, Color.parseColor("#39BC33"))
            }
            else -> {
                holder.setTextColor(R.id.tv_status, Color.parseColor("#F95D5D"))
                holder.setText(R.id.tv_opinion, "审核意见：" + item.opinion)
                holder.setText(R.id.tv_status, "驳回")
                holder.setGone(R.id.tv_opinion, false)
            }
        }
    }

}
