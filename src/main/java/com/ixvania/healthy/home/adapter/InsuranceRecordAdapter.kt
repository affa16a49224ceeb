/*
 * Binds an insurance application record into a row with its title, application time and a status.
 * The status colour, and whether an opinion line appears, depend on flowStatus, and only rejected
 * records show the reviewer opinion.
 */
package com.ixvania.healthy.home.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.InsuranceRecordData

/**
 *description:
 *  健康险申请记录
 */
class InsuranceRecordAdapter(data: java.util.ArrayList<InsuranceRecordData>) :BaseQuickAdapter<InsuranceRecordData, BaseViewHolder>(R.layout.item_insurance_record_layout, data){
    override fun convert(holder: BaseViewHolder, item: InsuranceRecordData) {
        holder.setText(R.id.tv_title,item.title)
        // Keeps just the first 10 characters of createTime, and only when it is longer than 10. A
        // 19-character timestamp yields its first 10 characters; a string of 10 or fewer leaves
        // tv_time unset.
        if (item.createTime.isNotBlank()&&item.createTime.length>10){
            holder.setText(R.id.tv_time,"申请时间：${item.createTime.substring(0,10)}")
        }

        // flowStatus is compared as a string: "1" is completed in grey, "0" is in progress in
        // green, and any other value is rejected in red.
        when(item.flowStatus){
            "1"->{
                // Hides the opinion line, which a recycled holder may still show from a rejected
                // record.
                holder.setGone(R.id.tv_opinion,true)
                holder.setText(R.id.tv_status,"已完成")
                holder.setTextColor(
                    R.id.tv_status,
                    Color.parseColor("#999999")
                )
            }
            "0"->{
                holder.setGone(R.id.tv_opinion,true)
                holder.setText(R.id.tv_status,"进行中")
                holder.setTextColor(
                    R.id.tv_status,
                    Color.parseColor("#39BC33")
                )
            }
            else->{
                holder.setTextColor(
                    R.id.tv_status,
                    Color.parseColor("#F95D5D")
                )
                holder.setText(R.id.tv_opinion,"审核意见：${item.opinion}")
                holder.setText(R.id.tv_status,"驳回")
                holder.setGone(R.id.tv_opinion,false)
            }

        }

    }


}
