/*
 * Shows each hospital level entry as a single text in the shared item_provinces_and_city_layout
 * row. The level is written into the tv_city_name view.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.NatureListData

class RegistrationRecordHospitalLevelAdapter(data: ArrayList<NatureListData.LevelListData>) : BaseQuickAdapter<NatureListData.LevelListData, BaseViewHolder>(R.layout.item_provinces_and_city_layout,data){
    override fun convert(holder: BaseViewHolder, item: NatureListData.LevelListData) {
        holder.setText(R.id.tv_city_name,item.hospitalLevel)
    }
}
