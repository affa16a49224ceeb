/*
 * Lists membership entries. Each MembershipData row shows the name as its title, the address as
 * its content, and the photo in the row's image.
 */
package com.ixvania.healthy.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.MembershipData
import com.ixvania.healthy.utils.GlideUtils

class ApplyMembershipAdapter(data: ArrayList<MembershipData>) : BaseQuickAdapter<MembershipData, BaseViewHolder>(R.layout.item_apply_membership_layout, data) {
    override fun convert(holder: BaseViewHolder, item: MembershipData) {
        holder.setText(R.id.tv_title, item.name)
        holder.setText(R.id.tv_content, item.address)
        // Hands the photo field and the row's image view to GlideUtils.LoadImageNoHost along with
        // the adapter context.
        GlideUtils.LoadImageNoHost(
            context,
            item.photo,
            holder.getView<ImageView>(R.id.image)
        )
    }

}
