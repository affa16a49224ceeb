/*
 * Lists medical assistance attachments. Each ArrBean shows its name and a type icon chosen from
 * the name, with a divider line between rows but not under the final one.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.MedicalAssistanceDetailData

class FileAdapter2(data: ArrayList<MedicalAssistanceDetailData.ArrBean>) :
    BaseQuickAdapter<MedicalAssistanceDetailData.ArrBean, BaseViewHolder>(
        R.layout.item_file_layout2,
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: MedicalAssistanceDetailData.ArrBean) {
        holder.setText(R.id.tv_name, item.name)

        // These are the same ordered, case-sensitive substring checks as the course-ware list, so
        // a name holding both "doc" and "xls" gets the word icon because "doc" is tested first.
        when {
            item.name.contains("doc") -> {
                holder.setBackgroundResource(R.id.iv_image, R.mipmap.icon_fitness_word)
            }
            item.name.contains("text") -> {
                holder.setBackgroundResource(R.id.iv_image, R.mipmap.icon_fitness_word)
            }
            item.name.contains("xls") -> {
                holder.setBackgroundResource(R.id.iv_image, R.mipmap.icon_fitness_excel)
            }
            else -> {
                holder.setBackgroundResource(R.id.iv_image, R.mipmap.icon_fitness_ppt)
            }
        }
        // The divider is hidden under the last item
        if (holder.adapterPosition + 1 == data.size) {
            // With 3 items, only adapterPosition 2 matches, so that row hides its line. The test
            // runs only at bind time, so a row already on screen keeps its state until it is
            // rebound after the list grows.
            holder.setGone(R.id.line, true)
        } else {
            holder.setGone(R.id.line, false)
        }

    }
}
