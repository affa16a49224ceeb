/*
 * Lists course-ware attachments. Each FileListBean shows its name, an optional creation time, and
 * an icon picked by testing the name for substrings.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.HealthCourseWareDetailData

class FileAdapter(data: ArrayList<HealthCourseWareDetailData.FileListBean>) :
    BaseQuickAdapter<HealthCourseWareDetailData.FileListBean, BaseViewHolder>(
        R.layout.item_file_layout,
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: HealthCourseWareDetailData.FileListBean) {
        holder.setText(R.id.tv_name, item.name)
        // The time view is hidden when createTimeStr is null or blank and shown otherwise, set on
        // every bind for recycled rows; the text is written either way.
        if (item.createTimeStr.isNullOrBlank()){
            holder.setGone(R.id.tv_time,true)
        }else{
            holder.setGone(R.id.tv_time,false)
        }
        holder.setText(R.id.tv_time, item.createTimeStr)

        // Checks run in order as case-sensitive substring tests anywhere in the name. "plan.docx"
        // gets the word icon and "a.xlsx" the excel icon, while "a.pdf" and "A.DOC" fall through
        // to the ppt icon.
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
    }
}
