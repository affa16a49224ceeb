/*
 * Binds an insurance list entry into a row showing its title, a start-to-end time range and a
 * coloured status. The status text and colour come only from the numeric type field.
 */
package com.ixvania.healthy.home.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.InsuranceListData

/**
 *description:健康险
 */
class InsuranceListAdapter(data: java.util.ArrayList<InsuranceListData>) :BaseQuickAdapter<InsuranceListData, BaseViewHolder>(R.layout.item_insurance_list_layout, data){
    override fun convert(holder: BaseViewHolder, item: InsuranceListData) {
        holder.setText(R.id.tv_title,item.title)
        // Both time strings are inserted as given, joined by " - ".
        holder.setText(R.id.tv_time,"时间：${item.startTimeStr} - ${item.endTimeStr}")
        // Type 1 shows not started in blue, 2 shows in progress in green, and any other value
        // shows ended in grey. The status view id is taken from com.example.basekotlin.R, not from
        // this module's R.
        when(item.type){
            1->{
                holder.setText(com.example.basekotlin.R.id.tv_status,"未开始")
                holder.setTextColor(
                    com.example.basekotlin.R.id.tv_status,
                    Color.parseColor("#0088ED")
                )
            }
            2->{
                holder.setText(com.example.basekotlin.R.id.tv_status,"进行中")
                holder.setTextColor(
                    com.example.basekotlin.R.id.tv_status,
                    Color.parseColor("#39BC33")
                )
            }
            else->{
                holder.setText(com.example.basekotlin.R.id.tv_status,"已结束")
                holder.setTextColor(
                    com.example.basekotlin.R.id.tv_status,
                    Color.parseColor("#999999")
                )
            }
        }
    }


}
