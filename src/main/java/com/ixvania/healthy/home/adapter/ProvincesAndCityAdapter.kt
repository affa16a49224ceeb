/*
 * One row per province or city entry, each built from item_provinces_and_city_layout with the
 * entry's name written into tv_city_name; nothing else from the entry is shown.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.password.entity.ProvincesAndCityData

class ProvincesAndCityAdapter(data: ArrayList<ProvincesAndCityData>) : BaseQuickAdapter<ProvincesAndCityData, BaseViewHolder>(R.layout.item_provinces_and_city_layout, data) {
    override fun convert(holder: BaseViewHolder, item: ProvincesAndCityData) {
        holder.setText(R.id.tv_city_name, item.name)
    }
}
