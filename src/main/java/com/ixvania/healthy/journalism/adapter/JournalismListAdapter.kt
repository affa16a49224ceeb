/*
 * Binds each JournalismListData row to the list item layout. It sets the title, then a line made
 * of the creation time, two spaces, "阅读：" and the browse count, and finally loads the cover image
 * through GlideUtils.
 */
package com.ixvania.healthy.journalism.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.journalism.entity.JournalismListData
import com.ixvania.healthy.utils.GlideUtils

class JournalismListAdapter(data: ArrayList<JournalismListData>) :
    BaseQuickAdapter<JournalismListData, BaseViewHolder>(R.layout.item_journalism_list_layout, data) {
    override fun convert(holder: BaseViewHolder, item: JournalismListData) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_time,item.createTimeStr + "  阅读：" +item.browseNum)
        GlideUtils.LoadImageNoHost(context, item.cover, holder.getView<ImageView>(R.id.image))
    }
}
