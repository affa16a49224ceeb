/*
 * Binds each job-list node of the labour framework data into a tab-layout row, writing only its
 * nodeName into tv_title.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.LabourFrameworkData

/**
 *description:
 *  劳务企业部门展示
 */
class LabourFrameworkTabAdapter(data: java.util.ArrayList<LabourFrameworkData.JobListDTO>) :BaseQuickAdapter<LabourFrameworkData.JobListDTO, BaseViewHolder>(
    R.layout.item_labour_framework_tab_layout, data){
    /**
     * Reads nothing but nodeName, so tabs differ only by their displayed name.
     */
    override fun convert(holder: BaseViewHolder, item: LabourFrameworkData.JobListDTO) {
        holder.setText(R.id.tv_title,item.nodeName)
    }

}
