/*
 * Binds each job-list node of the labour framework data into a company-layout row, writing only
 * its nodeName into tv_title.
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
class LabourFrameworkCompanyAdapter(data: java.util.ArrayList<LabourFrameworkData.JobListDTO>) :BaseQuickAdapter<LabourFrameworkData.JobListDTO, BaseViewHolder>(
    R.layout.item_labour_framework_company_layout, data){
    /**
     * No other field of the node is read, so rows differ only by name.
     */
    override fun convert(holder: BaseViewHolder, item: LabourFrameworkData.JobListDTO) {
        holder.setText(R.id.tv_title,item.nodeName)
    }

}
