/*
 * Binds each WalkPhotoMeListData entry to one row of item_walk_photo_me_list_layout.
 * BaseQuickAdapter calls convert with the holder and the item for each row it shows. The row gets
 * the content, time, username, avatar and picture, and the tv_del text is styled by rankStatus.
 */
package com.ixvania.healthy.walk.adapter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.utils.GlideUtils
import com.ixvania.healthy.walk.entity.WalkPhotoMeListData
import com.ixvania.healthy.widget.BasePhotoAdapter

class WalkPhotoMeListAdapter(data: ArrayList<WalkPhotoMeListData>) :
    BaseQuickAdapter<WalkPhotoMeListData, BaseViewHolder>(R.layout.item_walk_photo_me_list_layout, data) {

    private var mAdapter: BasePhotoAdapter? = null
    private var mList: ArrayList<String>? = null
    private fun findActivity(context: Context): Activity? {
        if (context is Activity) {
            return context
        } else if (context is ContextWrapper) {
            return findActivity(context.baseContext)
        }
        return null
    }

    /**
     * Every view is set on each call, so a recycled holder never keeps text or color left over
     * from an earlier item.
     */
    override fun convert(holder: BaseViewHolder, item: WalkPhotoMeListData) {


        // A null content still shows the fixed prefix with a placeholder instead of the word null.
        holder.setText(R.id.tv_content, if (item.content == null) "介绍: 暂无" else "介绍: ${item.content}")

        holder.setText(R.id.tv_time, item.createTime)
        holder.setText(R.id.tv_user_name, item.username)
        GlideUtils.LoadImageNoHost(context, item.headPhoto, holder.getView(R.id.image))
        GlideUtils.LoadImageNoHost(context, item.picture, holder.getView(R.id.image_content))
        // rankStatus 1: the photo is already on the ranking list
        if (item.rankStatus==1){
            holder.setText(R.id.tv_del, "已上榜")
            holder.setTextColor(R.id.tv_del, Color.parseColor("#0088ED"))
        }else{
            // Any rankStatus other than 1, such as 0 or an unknown value, falls here and shows the
            // red delete label.
            holder.setText(R.id.tv_del, "删除")
            holder.setTextColor(R.id.tv_del, Color.parseColor("#DD0B0B"))
        }
    }

}
