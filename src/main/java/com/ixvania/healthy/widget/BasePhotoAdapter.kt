/*
 * Shows a list of image strings as rows of item_base_photo2_layout, one per string. Each string is
 * passed unchanged to GlideUtils.LoadImageNoHost and loaded into iv_image.
 */
package com.ixvania.healthy.widget

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.utils.GlideUtils

class BasePhotoAdapter(data: ArrayList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_base_photo2_layout, data) {


    override fun convert(holder: BaseViewHolder, item: String) {
        GlideUtils.LoadImageNoHost(context, item, holder.getView(R.id.iv_image))
    }

}
