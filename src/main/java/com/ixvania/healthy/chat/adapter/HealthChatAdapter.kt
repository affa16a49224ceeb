package com.ixvania.healthy.chat.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.chat.entity.HealthChatListData
import com.ixvania.healthy.me.adapter.MeHealthChatAdapter

/** The chat feed's rows: those of my posts without the delete button; the like is tv_comment_count. */
class HealthChatAdapter(list: ArrayList<HealthChatListData>) : MeHealthChatAdapter(list) {
    override fun convert(holder: BaseViewHolder, item: HealthChatListData) {
        super.convert(holder, item)
        holder.setGone(R.id.iv_del, true)
    }
}
