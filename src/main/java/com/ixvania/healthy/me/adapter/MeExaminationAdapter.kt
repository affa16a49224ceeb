/*
 * Binds each examination list entry to one row of the examination item layout, with
 * BaseQuickAdapter calling convert for each row it shows. A blank status falls back to a fixed
 * placeholder, and the creation time is shown behind a fixed label prefix.
 */
package com.ixvania.healthy.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.me.entity.MeExaminationListData

class MeExaminationAdapter(data: ArrayList<MeExaminationListData>) :
    BaseQuickAdapter<MeExaminationListData, BaseViewHolder>(
        R.layout.item_me_examination_layout,
        data,
    ) {
    override fun convert(
        holder: BaseViewHolder,
        item: MeExaminationListData,
    ) {
        holder.setText(R.id.tv_name, item.micName)
        holder.setText(R.id.tv_items, item.items)
        // isNullOrBlank covers null, empty and whitespace-only status, so a status of "  " also
        // shows the placeholder instead of an empty cell.
        if (item.dicName.isNullOrBlank()) {
            holder.setText(R.id.tv_status, "暂无")
        } else {
            holder.setText(R.id.tv_status, item.dicName)
        }
        holder.setText(R.id.tv_start_time, "报名日期：" + item.createTimeStr)
    }
}
