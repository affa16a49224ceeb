/*
 * Binds the replies under a comment, each with its avatar, name and time. A reply aimed at another
 * user has its content prefixed with "回复 ", that user's name and "  :".
 */
package com.ixvania.healthy.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.me.entity.HealthChatEvaluateData
import com.ixvania.healthy.utils.GlideUtils

class MeChatEvaluateMoreAdapter(data: ArrayList<HealthChatEvaluateData.ReplyListBean>) :
    BaseQuickAdapter<HealthChatEvaluateData.ReplyListBean, BaseViewHolder>(R.layout.item_me_chat_detail_evaluate_more_layout, data) {

    override fun convert(helper: BaseViewHolder, item: HealthChatEvaluateData.ReplyListBean) {
        GlideUtils.LoadImageNoHost(context,item.headPhoto,helper.getView(R.id.image))
        helper.setText(R.id.tv_name,item.username)
        helper.setText(R.id.tv_time,item.createTimeStr)
        // A null or blank byReplyUsername marks a direct reply, so its content is shown without a
        // prefix. Otherwise name "A" and content "ok" become "回复 A  :ok".
        if(item.byReplyUsername.isNullOrBlank()){
            helper.setText(R.id.tv_content,item.content)
        }else{
            helper.setText(R.id.tv_content,"回复 "+item.byReplyUsername+"  :"+item.content)
        }


    }
}
