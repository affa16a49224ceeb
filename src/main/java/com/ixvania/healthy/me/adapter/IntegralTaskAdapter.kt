/*
 * Binds each points task to a row showing its reward, its progress as done count over
 * integralCeiling, and a status button. The button's text, colour and background switch between a
 * finished style and an unfinished style.
 */
package com.ixvania.healthy.me.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.me.entity.IntegralTaskData

class IntegralTaskAdapter(data: ArrayList<IntegralTaskData>) :
    BaseQuickAdapter<IntegralTaskData, BaseViewHolder>(R.layout.item_integral_task_layout, data) {

    override fun convert(helper: BaseViewHolder, item: IntegralTaskData) {
        helper.setText(R.id.tv_name, item.integralName)
        // integralCeiling serves as both the reward label and the progress denominator. A ceiling
        // of 3 with 1 done shows "+3" and "1/3".
        helper.setText(R.id.tv_integral, "+" + item.integralCeiling)
        helper.setText(R.id.tv_task_wait_num, item.doneTask.toString())
        helper.setText(R.id.tv_task_all_num, "/" + item.integralCeiling)
        // A task counts as finished only on exact equality. Both branches set all three button
        // properties, because the recycled row may still carry the other state.
        if (item.doneTask == item.integralCeiling) {
            helper.setText(R.id.btn_status, "已完成")
            helper.setTextColor(R.id.btn_status, Color.parseColor("#999999"))
            helper.setBackgroundResource(R.id.btn_status, R.drawable.straight_9999_empty_50)
        } else {
            helper.setText(R.id.btn_status, "去完成")
            helper.setTextColor(R.id.btn_status, Color.parseColor("#0088ED"))
            helper.setBackgroundResource(R.id.btn_status, R.drawable.straight_main_empty_50)

        }
    }


}
