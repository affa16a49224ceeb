/*
 * Binds activity ranking entries to rows with a zero-padded rank, a count, a name and an avatar.
 * The first three adapter positions show a medal image instead of the rank text.
 */
package com.ixvania.healthy.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.me.entity.MeActivityRankingListData
import com.ixvania.healthy.utils.GlideUtils

class MeActivityRankingAdapter(data: ArrayList<MeActivityRankingListData.ListBean>) :
    BaseQuickAdapter<MeActivityRankingListData.ListBean, BaseViewHolder>(R.layout.item_me_activity_ranking_layout, data) {

    override fun convert(helper: BaseViewHolder, item: MeActivityRankingListData.ListBean) {
        // Ranks below 10 get a leading zero, so 7 is shown as "07" and 12 as "12".
        if (item.ranking<10){
            helper.setText(R.id.tv_num,"0"+item.ranking)
        }else{
            helper.setText(R.id.tv_num,item.ranking.toString())

        }

        helper.setText(R.id.tv_step,item.num.toString())
        helper.setText(R.id.tv_name,item.userName)
        GlideUtils.LoadImageNoHost(context,item.userPhoto,helper.getView(R.id.image))
        // Medals follow the row position, not item.ranking. Position 0 gets gold, 1 silver and 2
        // copper, so the list is assumed to arrive already sorted by rank.
        if (helper.adapterPosition+1<4){
            helper.setGone(R.id.tv_num,true)
            helper.setGone(R.id.iv_num,false)
            if(helper.adapterPosition+1==1){
                helper.setBackgroundResource(R.id.iv_num,R.mipmap.icon_gold1)
            } else if(helper.adapterPosition+1==2){
                helper.setBackgroundResource(R.id.iv_num,R.mipmap.icon_silver1)
            } else if(helper.adapterPosition+1==3){
                helper.setBackgroundResource(R.id.iv_num,R.mipmap.icon_copper1)
            }
        }else{
            // Later rows restore the text and hide the image, because recycled views may still
            // show a medal.
            helper.setGone(R.id.iv_num,true)
            helper.setGone(R.id.tv_num,false)

        }

      }


}
