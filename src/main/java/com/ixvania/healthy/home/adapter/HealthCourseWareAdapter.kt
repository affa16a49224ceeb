/*
 * Lists health course-ware entries, binding each HealthCourseWareData's class name, creation time
 * and view count into one row.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.HealthCourseWareData

class HealthCourseWareAdapter(data: ArrayList<HealthCourseWareData>) : BaseQuickAdapter<HealthCourseWareData, BaseViewHolder>(R.layout.item_health_course_ware_layout, data) {
    override fun convert(holder: BaseViewHolder, item: HealthCourseWareData) {
        holder.setText(R.id.tv_title, item.className)
        holder.setText(R.id.tv_time, item.createTimeStr)
        // The count follows the reading label directly, so viewCount 5 shows as the label then 5.
        holder.setText(R.id.tv_reading, "阅读：" + item.viewCount)
    }
}
