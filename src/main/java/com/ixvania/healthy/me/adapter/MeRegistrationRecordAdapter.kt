/*
 * Renders registration order records. It maps the string order-state code to a status label and
 * fills labelled fields for patient, visit time, department, order id, hospital and operation
 * time. A tips view appears only for orders in state "0".
 */
package com.ixvania.healthy.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.me.entity.MeRegistrationRecordData

class MeRegistrationRecordAdapter(data: ArrayList<MeRegistrationRecordData>) :
    BaseQuickAdapter<MeRegistrationRecordData, BaseViewHolder>(
        R.layout.item_registration_record_layout,
        data,
    ) {
    override fun convert(
        holder: BaseViewHolder,
        item: MeRegistrationRecordData,
    ) {
        // Codes "0" to "4" each get their own label. Any other value, including null or an
        // unlisted code, falls through to the else label.
        val status =
            when (item.orderState) {
                "0" -> "成功"
                "1" -> "锁定"
                "2" -> "失败"
                "3" -> "退号"
                "4" -> "处理中"
                else -> {
                    "停诊"
                }
            }

        // Visibility is set in both branches because rows are recycled. Without that, a row could
        // keep the tips visibility of the record it showed before.
        if (item.orderState == "0") {
            holder.setGone(R.id.tv_tips, false)
        } else {
            holder.setGone(R.id.tv_tips, true)
        }

        holder.setText(R.id.tv_status, status)

        holder.setText(R.id.tv_patient_name, "就诊人：" + item.userName)
        holder.setText(R.id.tv_time, "时间：" + item.visitTime)
        holder.setText(R.id.tv_type, "科室：" + item.depName)
        holder.setText(R.id.tv_order_id, item.orderId)
        holder.setText(R.id.tv_hospital, "医院：" + item.hospitalName)
        holder.setText(R.id.tv_cancel, "操作时间：" + item.opTime)
    }
}
