/*
 * Displays a list of JournalismListData items. Each row shows the title, the creation time with
 * the browse count, and a cover image loaded by GlideUtils into
 * R.layout.item_journalism_list_layout.
 */
package com.ixvania.healthy.new_.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.journalism.entity.JournalismListData
import com.ixvania.healthy.utils.GlideUtils

class NewHomeAdapter(data: ArrayList<JournalismListData>) :
    BaseQuickAdapter<JournalismListData, BaseViewHolder>(R.layout.item_journalism_list_layout, data) {
    override fun convert(helper: BaseViewHolder, item: JournalismListData) {
        helper.setText(R.id.tv_title,item.title)
        // The time and the read count share one text view, separated by spaces and a "阅读：" label,
        // for example "2 days ago       阅读：15".
        helper.setText(R.id.tv_time,item.createTimeStr+"       阅读："+item.browseNum)
        GlideUtils.LoadImageNoHost(context, item.cover,helper.getView<ImageView>(R.id.image))
    }
}
