/*
 * Lists food articles. Each FoodListData gives a cover image passed through
 * GlideUtils.LoadImageNoHost, a title, and a combined time and view-count line.
 */
package com.ixvania.healthy.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.FoodListData
import com.ixvania.healthy.utils.GlideUtils

class FoodListAdapter(data: java.util.ArrayList<FoodListData>) :
    BaseQuickAdapter<FoodListData, BaseViewHolder>(
        R.layout.item_food_layout,
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: FoodListData) {
        GlideUtils.LoadImageNoHost(
            context,
            item.cover,
            holder.getView<ImageView>(R.id.image)
        )
        holder.setText(R.id.tv_title,item.title)
        // Time and browse count share one view, joined by four spaces and the view-count label;
        // time T with browseNum 12 reads T, the label, then 12.
        holder.setText(R.id.tv_time,item.createTimeStr+"    浏览量："+item.browseNum)
    }
}
