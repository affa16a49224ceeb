/*
 * Binds each points-history entry to a row showing its name, creation time and score. The score is
 * given a leading plus sign, so a score of 5 is shown as "+5".
 */
package com.ixvania.healthy.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.me.entity.IntegralDetailedData

class IntegralDetailedAdapter(data: ArrayList<IntegralDetailedData>) :
    BaseQuickAdapter<IntegralDetailedData, BaseViewHolder>(R.layout.item_integral_detailed_layout, data) {

    override fun convert(helper: BaseViewHolder, item: IntegralDetailedData) {
        helper.setText(R.id.tv_content,item.integralName)
        helper.setText(R.id.tv_time,item.createTimeStr)
        helper.setText(R.id.tv_integral,"+"+item.score)
    }


}
