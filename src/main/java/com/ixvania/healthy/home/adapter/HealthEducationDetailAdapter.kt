/*
 * Adapter that inflates the health education detail item layout for each string in the supplied
 * list, relying on BaseQuickAdapter for row creation and recycling.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R

/**
 * 健康教育
 */
class HealthEducationDetailAdapter(data: ArrayList<String>): BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_health_education_detail_layout, data) {
    override fun convert(holder: BaseViewHolder, item: String) {

    }
}
