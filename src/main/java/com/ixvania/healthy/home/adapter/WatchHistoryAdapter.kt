/*
 * Binds browsing-history entries to rows: a title, an update time with a read count, and a cover
 * image loaded through GlideUtils.LoadImageNoHost.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.journalism.entity.JournalismListData
import com.ixvania.healthy.utils.GlideUtils

class WatchHistoryAdapter(data: ArrayList<JournalismListData>) : BaseQuickAdapter<JournalismListData, BaseViewHolder>(R.layout.item_watch_history_layout,data) {
    override fun convert(holder: BaseViewHolder, item: JournalismListData) {
        holder.setText(R.id.tv_title, item.title)
        // The subtitle joins updateTimeStr and lookTimes with a fixed run of spaces, for example
        // "<time>       阅读：12".
        holder.setText(R.id.tv_sub_title, "${item.updateTimeStr}       阅读：${item.lookTimes}")
        GlideUtils.LoadImageNoHost(context, item.cover, holder.getView(R.id.image))
    }
}
