/*
 * Backs a list of plain strings with BaseQuickAdapter, inflating
 * R.layout.item_application_site_layout once per entry while convert binds nothing from the item.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R

class ApplicationSiteAdapter(data: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_application_site_layout, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
    }
}
