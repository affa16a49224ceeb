/*
 * Binds address-book contacts to rows with an avatar, an optional office label, a name and a phone
 * number. The number is passed through HideDataUtil.hidePhoneNo before it is displayed.
 */
package com.ixvania.healthy.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.basekotlin.utils.HideDataUtil
import com.ixvania.healthy.R
import com.ixvania.healthy.me.entity.BookListData
import com.ixvania.healthy.utils.GlideUtils

class MeBookAdapter(data: ArrayList<BookListData>) :
    BaseQuickAdapter<BookListData, BaseViewHolder>(R.layout.item_me_book_layout, data) {

    override fun convert(helper: BaseViewHolder, item: BookListData) {
        GlideUtils.LoadImageNoHost(context, item.headPhoto, helper.getView(R.id.image))
        // A null or whitespace-only officeName hides the label entirely rather than showing an
        // empty tag.
        if (item.officeName.isNullOrBlank()) {
            helper.setGone(R.id.tv_status, true)
        } else {
            helper.setGone(R.id.tv_status, false)
            helper.setText(R.id.tv_status, item.officeName)
        }
        helper.setText(R.id.tv_name, item.username)
        helper.setText(R.id.tv_phone, HideDataUtil.hidePhoneNo(item.telephone))
    }


}
