/*
 * Renders a convalescence record row with its route description, route, organising unit, name and
 * time span. It also toggles an evaluate view depending on the record's evaluate value.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.StaffConvalescenceNoticeListData

class RecuperationRecordsAdapter(data: ArrayList<StaffConvalescenceNoticeListData>) : BaseQuickAdapter<StaffConvalescenceNoticeListData, BaseViewHolder>(R.layout.item_recuperation_records_layout,data){
    override fun convert(holder: BaseViewHolder, item: StaffConvalescenceNoticeListData) {
        holder.setText(R.id.tv_content,"疗养路线简介："+item.content)
        holder.setText(R.id.tv_describe,"疗养路线："+item.address)
        holder.setText(R.id.tv_department_name,"组织单位："+item.departmentName)
        holder.setText(R.id.tv_title,item.name)
        // Start and end times are joined by a bare hyphen, for example "疗养时间：<start>-<end>".
        holder.setText(R.id.tv_sub_title,"疗养时间："+item.activityStartTime1+"-"+item.activityEndTime1)
        // Only an evaluate of 2 hides tv_evaluate. Because both branches set the visibility
        // explicitly, a recycled row never inherits the previous item's state.
        if(item.evaluate==2){
            holder.setGone(R.id.tv_evaluate,true)
        }else{
            holder.setGone(R.id.tv_evaluate,false)
        }
    }
}
