/*
 * Binds top-level comments to rows with an avatar, name, time and text. The row also has a
 * reply-count link, shown only when replies exist, and a delete action, shown only when personal
 * is 0.
 */
package com.ixvania.healthy.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.me.entity.HealthChatEvaluateData
import com.ixvania.healthy.utils.GlideUtils

class MeChatDetailAdapter(data: ArrayList<HealthChatEvaluateData>) :
    BaseQuickAdapter<HealthChatEvaluateData, BaseViewHolder>(R.layout.item_me_chat_detail_evaluate_layout, data) {

    override fun convert(helper: BaseViewHolder, item: HealthChatEvaluateData) {
        GlideUtils.LoadImageNoHost(context,item.headPhoto,helper.getView(R.id.image))
        helper.setText(R.id.tv_name,item.username)
        helper.setText(R.id.tv_time,item.createTimeStr)
        helper.setText(R.id.tv_content,item.content)
        // The reply link reads "查看N条回复". For example, 3 replies give "查看3条回复", and an empty
        // replyList hides the link.
        if(item.replyList.size>0){
            helper.setGone(R.id.tv_total,false)
            helper.setText(R.id.tv_total,"查看"+item.replyList.size.toString()+"条回复")
        }else{
            helper.setGone(R.id.tv_total,true)

        }
        // The delete action is visible only when personal equals 0; every other value hides it.
        if(item.personal==0){
            helper.setGone(R.id.tv_del,false)
        }else{
            helper.setGone(R.id.tv_del,true)
        }


    }


}
