/*
 * Binds each medical assistance application record to one list row. BaseQuickAdapter calls convert
 * for each bound item, and convert fills the row's text views from the record's fields.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.MedicalAssistanceApplyRecordData

class MedicalAssistanceApplyRecordAdapter(data: ArrayList<MedicalAssistanceApplyRecordData>) : BaseQuickAdapter<MedicalAssistanceApplyRecordData, BaseViewHolder>(R.layout.item_medical_assistance_apply_record_layout,data){
    override fun convert(holder: BaseViewHolder, item: MedicalAssistanceApplyRecordData) {
        holder.setText(R.id.tv_title,item.title)
        holder.setText(R.id.tv_bank_card,"银行卡号："+item.bankCard)
        holder.setText(R.id.tv_describe,"开户行："+item.openBank)
        holder.setText(R.id.tv_sub_title,"申请时间："+item.createTimeStr)
        // A flowStatus of 0 shows "under review" and 1 shows "completed". Every other value shows
        // "rejected", including any code not listed here.
        when(item.flowStatus){
            0->{holder.setText(R.id.tv_status,"审核中")}
            1->{holder.setText(R.id.tv_status,"已完成")}
            else->{holder.setText(R.id.tv_status,"驳回")}
        }
    }
}
