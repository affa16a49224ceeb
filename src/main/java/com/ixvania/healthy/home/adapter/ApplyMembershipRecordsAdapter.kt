/*
 * Shows membership application records in the same row layout the labour records use. Each row
 * binds the title, the first 10 characters of the creation time, and a status whose colour and
 * opinion line depend on flowStatus.
 */
package com.ixvania.healthy.home.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.MembershipRecordsData

class ApplyMembershipRecordsAdapter(data: ArrayList<MembershipRecordsData>) : BaseQuickAdapter<MembershipRecordsData, BaseViewHolder>(R.layout.item_apply_labour_records_layout, data) {
    override fun convert(holder: BaseViewHolder, item: MembershipRecordsData) {
        holder.setText(R.id.tv_title, item.title)
        // Unlike the labour list, no label is prefixed here; blank values, or values of 10
        // characters or fewer, skip setText and leave tv_time as it was.
        if (item.createTime.isNotBlank() && item.createTime.length > 10) {
            holder.setText(R.id.tv_time, item.createTime.substring(0, 10))
        }
        // "1" reads completed in grey and "0" reads in progress in green, and both hide
        // tv_opinion. Any other value shows as rejected in red with the bare opinion text made
        // visible. Setting visibility in every branch resets rows reused from another status.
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
                holder.setText(R.id.tv_status, "驳回")
                holder.setText(R.id.tv_opinion, item.opinion)
                holder.setGone(R.id.tv_opinion, false)
            }
        }
    }

}
