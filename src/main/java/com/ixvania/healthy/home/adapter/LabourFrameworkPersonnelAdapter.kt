/*
 * Binds each job-list node of the labour framework data into a personnel-layout row, writing only
 * its nodeName into tv_title.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.LabourFrameworkData

/**
 *description:
 *  劳务企业人员展示
 */
class LabourFrameworkPersonnelAdapter(data: java.util.ArrayList<LabourFrameworkData.JobListDTO>) :BaseQuickAdapter<LabourFrameworkData.JobListDTO, BaseViewHolder>(
    R.layout.item_labour_personnel_company_layout, data){
    /**
     * Only nodeName is used; the layout resource is the only difference from the company adapter.
     */
    override fun convert(holder: BaseViewHolder, item: LabourFrameworkData.JobListDTO) {
        holder.setText(R.id.tv_title,item.nodeName)
    }

}
