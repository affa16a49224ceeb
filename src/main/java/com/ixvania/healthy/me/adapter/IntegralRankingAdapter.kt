/*
 * Binds leaderboard records to the shared walk-ranking row layout. That layout's step field shows
 * the points total, the number field shows the rank as sent, and the avatar is loaded through
 * GlideUtils.LoadImageNoHost.
 */
package com.ixvania.healthy.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.me.entity.MeIntegralRankingData
import com.ixvania.healthy.utils.GlideUtils

class IntegralRankingAdapter(data: ArrayList<MeIntegralRankingData.RecordsDTO>) :
    BaseQuickAdapter<MeIntegralRankingData.RecordsDTO, BaseViewHolder>(R.layout.item_walk_ranking_layout, data) {

    override fun convert(helper: BaseViewHolder, item: MeIntegralRankingData.RecordsDTO) {
        helper.setText(R.id.tv_num,item.ranking.toString())
        helper.setText(R.id.tv_name,item.username)
        helper.setText(R.id.tv_step,item.integral.toString())
        // The row's context and ImageView come from the adapter and holder, so the image request
        // follows this row's view.
        GlideUtils.LoadImageNoHost(context,item.headPhoto,helper.getView(R.id.image))
    }


}
