/*
 * Binds a membership application into a row with the association name, its address and its photo.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.MeMembershipData
import com.ixvania.healthy.utils.GlideUtils

import java.util.ArrayList

/**
 *description:
 *  我的入会申请
 */
class MeMembershipAdapter(data: ArrayList<MeMembershipData>) :BaseQuickAdapter<MeMembershipData, BaseViewHolder>(R.layout.item_apply_membership_layout, data){
    override fun convert(holder: BaseViewHolder, item: MeMembershipData) {
        holder.setText(R.id.tv_title,item.assName)
        holder.setText(R.id.tv_content,item.address)
        // assPhoto is passed to GlideUtils.LoadImageNoHost with the image view. The row sets no
        // placeholder or fallback of its own.
        GlideUtils.LoadImageNoHost(context, item.assPhoto,holder.getView(R.id.image))

    }

}
