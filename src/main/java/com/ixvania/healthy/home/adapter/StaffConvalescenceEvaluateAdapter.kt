/*
 * Renders evaluation records for a convalescence detail: the evaluator's name, the time, the
 * comment text, a star rating from alls, and an image.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.StaffConvalescenceDetailData
import com.ixvania.healthy.utils.GlideUtils
import com.ixvania.healthy.utils.RatingBar

class StaffConvalescenceEvaluateAdapter(data: ArrayList<StaffConvalescenceDetailData.RecordBean>) : BaseQuickAdapter<StaffConvalescenceDetailData.RecordBean, BaseViewHolder>(R.layout.item_staff_convalescence_evaluate_layout,data){
    override fun convert(holder: BaseViewHolder,item: StaffConvalescenceDetailData.RecordBean) {
        holder.setText(R.id.tv_content,item.evaluateContent)
        holder.setText(R.id.tv_sub_title,item.createTime1)
        holder.setText(R.id.tv_title,item.name)
        // alls is converted with toFloat and given to the custom RatingBar as the star value.
        holder.getView<RatingBar>(R.id.rating_bar).setStar(item.alls.toFloat())
        // The image URL is taken from the phone field and loaded through
        // GlideUtils.LoadImageNoHost.
        GlideUtils.LoadImageNoHost(context, item.phone, holder.getView(R.id.image))
    }
}
