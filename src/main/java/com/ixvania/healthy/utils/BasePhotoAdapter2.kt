/*
 * Binds a list of image strings to photo cells. The entry "-1" marks an upload slot that shows the
 * upload icon with its delete button gone. Any other entry is loaded by Glide as an image source,
 * with the delete button shown.
 */
package com.ixvania.healthy.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R

class BasePhotoAdapter2(data: ArrayList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_base_photo_layout, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        when (item) {
            "-1" -> {
                // An empty model is loaded, so the error drawable set below is the only image this
                // slot is set up to show.
                Glide.with(context).load("").apply(
                    RequestOptions()
                        .centerCrop()
                        .error(R.mipmap.icon_upload_data)
                ).into(holder.getView<ImageView>(R.id.iv_image))
                holder.setGone(R.id.iv_del, true)
            }
            else -> {
                Glide.with(context).load(item)
                    .into(holder.getView<ImageView>(R.id.iv_image))
                holder.setGone(R.id.iv_del, false)
            }
        }

    }
}
