/*
 * Binds contact search results to rows showing avatar, name, masked phone number, an optional
 * office label and an add button. The add button is hidden for entries already marked as added.
 */
package com.ixvania.healthy.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.basekotlin.utils.HideDataUtil
import com.ixvania.healthy.R
import com.ixvania.healthy.me.entity.BookListData
import com.ixvania.healthy.utils.GlideUtils

class SearchContactAdapter(data: ArrayList<BookListData>) : BaseQuickAdapter<BookListData, BaseViewHolder>(R.layout.item_search_book_layout, data) {

    override fun convert(holder: BaseViewHolder, item: BookListData) {
        GlideUtils.LoadImageNoHost(context, item.headPhoto, holder.getView(R.id.image))
        holder.setText(R.id.tv_name, item.username)

        // A null or blank officeName hides the status view entirely rather than showing empty
        // text.
        if (item.officeName.isNullOrBlank()) {
            holder.setGone(R.id.tv_status, true)
        } else {
            holder.setGone(R.id.tv_status, false)
            holder.setText(R.id.tv_status, item.officeName)
        }

        holder.setText(R.id.tv_phone, HideDataUtil.hidePhoneNo(item.telephone))


        // Only a value of exactly 1 hides the add button; 0 or any other value shows it. Both
        // branches set visibility, so recycled rows are reset.
        if (item.isAdd == 1) {
            holder.setGone(R.id.btn_add, true)
        } else {
            holder.setGone(R.id.btn_add, false)
        }

    }
}
