/*
 * Supplies item_walk_rule_layout rows for a list of MedicalAssistanceDetailData.ArrBean. convert
 * sets nothing on the holder, so each row shows the layout just as it was inflated, and the row
 * count equals the list size.
 */
package com.ixvania.healthy.walk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.MedicalAssistanceDetailData

class WalkRuleAdapter(data: ArrayList<MedicalAssistanceDetailData.ArrBean>) :
    BaseQuickAdapter<MedicalAssistanceDetailData.ArrBean, BaseViewHolder>(R.layout.item_walk_rule_layout, data) {

    override fun convert(holder: BaseViewHolder, item: MedicalAssistanceDetailData.ArrBean) {

    }
}
