/*
 * Binds a medical assistance entry into a row with its title, a sign-up period and a coloured
 * status derived from conductStatus.
 */
package com.ixvania.healthy.home.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.MedicalAssistanceData

import java.util.ArrayList

class MedicalAssistanceAAdapter(data: ArrayList<MedicalAssistanceData>) :BaseQuickAdapter<MedicalAssistanceData, BaseViewHolder>(R.layout.item_medical_assistance_layout, data){
    override fun convert(holder: BaseViewHolder, item: MedicalAssistanceData) {
        holder.setText(R.id.tv_title,item.title)
        // Each time string must be longer than 11 characters. Both are cut to their first 11 and
        // joined by "-", so two 19-character timestamps give 11 + 1 + 11 characters after the
        // label. If either string is too short, the period shows as unavailable.
        if (item.startTimeStr.length>11&&item.endTimeStr.length>11){
            holder.setText(R.id.tv_time,"报名时间："+item.startTimeStr.substring(0,11)+"-"+item.endTimeStr.substring(0,11))
        }else{
            holder.setText(R.id.tv_time,"报名时间：暂无")
        }
        // Here 1 means in progress and 0 means not started, unlike InsuranceListAdapter, where 1
        // means not started. Any other value shows ended in grey.
        when(item.conductStatus){
            1->{
                holder.setText(com.example.basekotlin.R.id.tv_status,"进行中")
                holder.setTextColor(
                    com.example.basekotlin.R.id.tv_status,
                    Color.parseColor("#39BC33")
                )
            }
            0->{
                holder.setText(com.example.basekotlin.R.id.tv_status,"未开始")
                holder.setTextColor(
                    com.example.basekotlin.R.id.tv_status,
                    Color.parseColor("#0088ED")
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
