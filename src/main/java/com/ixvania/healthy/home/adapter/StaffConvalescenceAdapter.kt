/*
 * Renders convalescence options, reading image, name and star rating from the nested
 * recuperateMechanism, and the organising unit from recuperateNotice. A type flag toggles the
 * iv_clean view.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.StaffConvalescenceListData
import com.ixvania.healthy.utils.GlideUtils
import com.ixvania.healthy.utils.RatingBar

class StaffConvalescenceAdapter(data: ArrayList<StaffConvalescenceListData>) : BaseQuickAdapter<StaffConvalescenceListData, BaseViewHolder>(R.layout.item_staff_convalescence_layout,data){
    override fun convert(holder: BaseViewHolder, item: StaffConvalescenceListData) {
        GlideUtils.LoadImageNoHost(context, item.recuperateMechanism.img, holder.getView(R.id.image))
        holder.setText(R.id.tv_title,item.recuperateMechanism.name)
        holder.setText(R.id.tv_describe,"组织单位："+item.recuperateNotice.departmentIdName)
        // Only a type of "1" shows iv_clean, and every other value hides it. Both branches set
        // visibility so that recycled rows stay correct.
        if(item.type=="1"){
            holder.setGone(R.id.iv_clean,false)
        }else{
            holder.setGone(R.id.iv_clean,true)
        }
        // star is converted with toFloat before being passed to the custom RatingBar's setStar.
        holder.getView<RatingBar>(R.id.rating_bar).setStar(item.recuperateMechanism.star.toFloat())
    }
}
