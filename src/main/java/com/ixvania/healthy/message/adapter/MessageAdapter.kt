/*
 * Binds each MessageData to item_message_layout: the creator name goes into tv_title, the creation
 * time into tv_time, and the message title into tv_content.
 */
package com.ixvania.healthy.message.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.message.entity.MessageData

class MessageAdapter(data:ArrayList<MessageData>):BaseQuickAdapter<MessageData,BaseViewHolder>(
    R.layout.item_message_layout,data) {
    override fun convert(holder: BaseViewHolder, item: MessageData) {
        holder.setText(R.id.tv_title,item.createName)
        holder.setText(R.id.tv_time,item.createTimeStr)
        holder.setText(R.id.tv_content,item.title)
    }
}
