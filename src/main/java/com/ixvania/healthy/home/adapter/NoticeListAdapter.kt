/*
 * Renders examination notices as rows with a title, an enrollment time window, and a status text.
 * The status is derived from planEnroll and isEnroll.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.NoticeListData

class NoticeListAdapter(data: ArrayList<NoticeListData>) : BaseQuickAdapter<NoticeListData, BaseViewHolder>(R.layout.item_examination_notice_layout,data){
    override fun convert(holder: BaseViewHolder, item: NoticeListData) {
        holder.setText(R.id.tv_title,item.title)
        holder.setText(R.id.tv_sub_title,"报名时间："+item.sTime+ "   -  "+item.eTime)
        // A planEnroll of -1 means not started, 0 means open, and 1 means ended. Any other value
        // sets no status text, so a recycled row keeps whatever status it showed before.
        if(item.planEnroll==-1){
            holder.setText(R.id.tv_status,"报名未开始")
        }else if(item.planEnroll==0){
            // While enrollment is open, an isEnroll of 0 shows "in progress". Any other value
            // shows "already enrolled".
            if(item.isEnroll==0){
                holder.setText(R.id.tv_status,"进行中")
            }else{
                holder.setText(R.id.tv_status,"已报名")
            }
        }else if(item.planEnroll==1){
            holder.setText(R.id.tv_status,"报名已结束")
        }
    }
}
