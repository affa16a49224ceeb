package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.RegisteredDepartmentData

/**
 * This reuses the province/city item layout, so the department name goes into tv_city_name.
 */
class RegisteredDepartmentAdapter(data: ArrayList<RegisteredDepartmentData>) : BaseQuickAdapter<RegisteredDepartmentData, BaseViewHolder>(R.layout.item_provinces_and_city_layout, data) {
    override fun convert(holder: BaseViewHolder, item: RegisteredDepartmentData) {
        holder.setText(R.id.tv_city_name, item.DepName)
    }
}
