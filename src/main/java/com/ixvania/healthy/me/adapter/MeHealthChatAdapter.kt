/*
 * Lists health chat posts with avatar, author, time, content, theme, like and comment counts, plus
 * a three-column grid of image thumbnails whose taps open a preview through BCPhotoUtils. Every
 * time a row is bound, a new URL list and BasePhotoAdapter are created and attached to that row's
 * nested RecyclerView. The two fields therefore only hold the state of the row bound most
 * recently. findActivity resolves the Activity the preview needs from the adapter's context.
 */
package com.ixvania.healthy.me.adapter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.basekotlin.utils.BCPhotoUtils
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.ixvania.healthy.R
import com.ixvania.healthy.chat.entity.HealthChatListData
import com.ixvania.healthy.utils.GlideUtils
import com.ixvania.healthy.widget.BasePhotoAdapter

open class MeHealthChatAdapter(list: ArrayList<HealthChatListData>) : BaseQuickAdapter<HealthChatListData, BaseViewHolder>(R.layout.item_me_chat_layout, list) {

    private lateinit var mAdapter: BasePhotoAdapter
    private lateinit var mList: ArrayList<String>

    override fun convert(holder: BaseViewHolder, item: HealthChatListData) {
        GlideUtils.LoadImageNoHost(context, item.headPhoto, holder.getView(R.id.image))
        holder.setText(R.id.tv_name, item.createName)
        holder.setText(R.id.tv_time, item.createTimeStr)
        holder.setText(R.id.tv_content, item.content)
        // Any nonzero isGood marks the like view selected. The value is assigned on every bind, so
        // a recycled row never keeps the previous post's like state.
        holder.getView<TextView>(R.id.tv_like).isSelected = item.isGood != 0
        holder.setText(R.id.tv_abstract_content, item.theme)
        holder.setText(R.id.tv_like, item.goodCount.toString())
        holder.setText(R.id.tv_chat, item.commentCount.toString())
        // The list and adapter are rebuilt per bind so each row's grid shows only its own images.
        mList = arrayListOf()
        mAdapter = BasePhotoAdapter(mList)
        holder.getView<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(this@MeHealthChatAdapter.context, 3)
            adapter = mAdapter
        }
        mList.clear()
        // A null or empty image array leaves the grid with no thumbnails.
        if (item.imagesUrlArr != null && item.imagesUrlArr.size > 0) {
            mList.addAll(item.imagesUrlArr)
        }
        mAdapter.notifyDataSetChanged()

        // The click position indexes the same order as imagesUrlArr, because mList copies that
        // array in order. Each URL is wrapped as an image-typed LocalMedia, so the preview opens
        // at the tapped picture.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val localMediaList = arrayListOf<LocalMedia>()
            for (url in item.imagesUrlArr) {
                localMediaList.add(LocalMedia(url, 0, PictureConfig.TYPE_IMAGE, "image/jpeg"))
            }
            BCPhotoUtils.getInstance().previewImg(findActivity(context), position, localMediaList)
        }
    }

    /**
     * Walks down the ContextWrapper chain through baseContext until an Activity is found. It
     * returns null when the chain ends in a context that is neither an Activity nor a wrapper.
     */
    fun findActivity(context: Context): Activity? {
        if (context is Activity) {
            return context
        } else if (context is ContextWrapper) {
            return findActivity(context.baseContext)
        }
        return null
    }
}
