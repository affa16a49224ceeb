/*
 * Fills item_walk_ranking_layout rows from WalkRankingData.RecordsDTO records, showing the rank
 * number, username, step count and avatar for each record.
 */
package com.ixvania.healthy.walk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.utils.GlideUtils
import com.ixvania.healthy.walk.entity.WalkRankingData

class WalkRankingAdapter(data: ArrayList<WalkRankingData.RecordsDTO>) :
    BaseQuickAdapter<WalkRankingData.RecordsDTO, BaseViewHolder>(R.layout.item_walk_ranking_layout, data) {

    override fun convert(holder: BaseViewHolder, item: WalkRankingData.RecordsDTO) {
        // ranking and step both pass through toInt() and then toString(), so both numbers show as
        // whole numbers.
        holder.setText(R.id.tv_num, item.ranking.toInt().toString())
        holder.setText(R.id.tv_name, item.username)
        holder.setText(R.id.tv_step, item.step.toInt().toString())
        GlideUtils.LoadImageNoHost(context, item.headPhoto, holder.getView(R.id.image))
    }
}
