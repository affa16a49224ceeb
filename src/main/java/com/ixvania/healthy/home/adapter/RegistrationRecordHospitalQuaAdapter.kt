/*
 * Shows each hospital nature entry's name in the shared item_provinces_and_city_layout row. It
 * reuses the same tv_city_name view as the level adapter.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.NatureListData

class RegistrationRecordHospitalQuaAdapter(data: ArrayList<NatureListData.QuaListData>) : BaseQuickAdapter<NatureListData.QuaListData, BaseViewHolder>(R.layout.item_provinces_and_city_layout,data){
    override fun convert(holder: BaseViewHolder, item: NatureListData.QuaListData) {
        holder.setText(R.id.tv_city_name,item.name)
    }
}
