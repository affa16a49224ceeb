/*
 * Binds each of the user's physical exam records to a list row, showing its record number as is
 * and its measure time after a fixed exam-time label.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.HealthyProjectData

/**
 * 我的体检项目
 */
class HealthyProjectAdapter(data: ArrayList<HealthyProjectData>): BaseQuickAdapter<HealthyProjectData, BaseViewHolder>(R.layout.item_healthy_project_layout, data) {
    override fun convert(holder: BaseViewHolder, item: HealthyProjectData) {
        holder.setText(R.id.tv_no, item.recordNo)
        holder.setText(R.id.tv_time, "体检时间：" + item.measureTime)
    }
}
