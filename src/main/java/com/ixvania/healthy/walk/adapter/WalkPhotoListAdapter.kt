/*
 * Binds each WalkPhotoMeListData to a photo card. The card shows an author label, a description
 * line, the creation time, and two images loaded with GlideUtils: the photo itself and the
 * author's head photo.
 */
package com.ixvania.healthy.walk.adapter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.utils.GlideUtils
import com.ixvania.healthy.walk.entity.WalkPhotoMeListData
import com.ixvania.healthy.widget.BasePhotoAdapter

class WalkPhotoListAdapter(data: ArrayList<WalkPhotoMeListData>?) :
    BaseQuickAdapter<WalkPhotoMeListData, BaseViewHolder>(
        R.layout.item_walk_photo_list_layout,
        data
    ) {
    private lateinit var mList: ArrayList<String>
    private lateinit var mAdapter: BasePhotoAdapter

    override fun convert(holder: BaseViewHolder, item: WalkPhotoMeListData) {
        holder.setText(R.id.tv_author, "作者: ${item.username}")
        // Without this check a null content would be printed by the string template as the word
        // null, so a fixed "none" text is shown instead.
        if (item.content == null) {
            holder.setText(R.id.tv_content, "介绍: 暂无")
        } else {
            holder.setText(R.id.tv_content, "介绍: ${item.content}")
        }
        holder.setText(R.id.tv_time, item.createTime)
        GlideUtils.LoadImageNoHost(context, item.picture, holder.getView<ImageView>(R.id.image_content))
        GlideUtils.LoadImageNoHost(context, item.headPhoto, holder.getView<ImageView>(R.id.image))
    }

    /**
     * Unwraps ContextWrapper layers recursively through baseContext until an Activity is found. A
     * context that is neither an Activity nor a ContextWrapper returns null. The !! throws if a
     * wrapper's baseContext is null.
     */
    private fun findActivity(context: Context): Activity? {
        if (context is Activity) {
            return context
        } else if (context is ContextWrapper) {
            val baseContext: Context? = context.baseContext
            return findActivity(baseContext!!)
        }
        return null
    }
}
