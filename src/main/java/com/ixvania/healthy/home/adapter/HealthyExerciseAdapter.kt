/*
 * Renders each healthy exercise entry as a list row. Title, sport type name and picture are bound
 * first. Then the sportStatus code picks a status label and decides which of the time and
 * head-count text views show the registration window or the signed-up count.
 */
package com.ixvania.healthy.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.HealthyExerciseListData
import com.ixvania.healthy.utils.GlideUtils

/**
 * 健康运动
 */
class HealthyExerciseAdapter(data: ArrayList<HealthyExerciseListData>): BaseQuickAdapter<HealthyExerciseListData, BaseViewHolder>(R.layout.item_health_exercise_layout, data) {
    override fun convert(holder: BaseViewHolder, item: HealthyExerciseListData) {
        holder.setText(R.id.tv_title, item.name)
        holder.setText(R.id.tv_type, item.sportTypeName)

        GlideUtils.LoadImageNoHost(context, item.picture, holder.getView<ImageView>(R.id.image))

        // Status is compared as a string, so "1" through "4" map to fixed labels, and any other
        // value, null included, falls into the ended label.
        when(item.sportStatus){
            "1" ->{
                holder.setText(R.id.tv_status, "报名未开始")
                // For status "1" the registration window is shown in tv_person_num, and no sign-up
                // count appears.
                holder.setText(R.id.tv_person_num, "报名时间：" + item.applyStartTimeStr + "-" + item.applyEndTimeStr)
                // Cleared explicitly because rows are recycled; without it tv_time would keep text
                // from a previously bound item.
                holder.setText(R.id.tv_time, "")
            }
            "2" ->{
                holder.setText(R.id.tv_status, "报名中")
                holder.setText(R.id.tv_time, "报名时间：" + item.applyStartTimeStr + "-" + item.applyEndTimeStr)
                holder.setText(R.id.tv_person_num, "已报名人数：" + item.num)
            }
            "3" ->{
                holder.setText(R.id.tv_status, "活动未开始")
                holder.setText(R.id.tv_time, "报名时间：" + item.applyStartTimeStr + "-" + item.applyEndTimeStr)
                holder.setText(R.id.tv_person_num, "已报名人数：" + item.num)
            }
            "4" ->{
                holder.setText(R.id.tv_status, "进行中")
                holder.setText(R.id.tv_time, "报名时间：" + item.applyStartTimeStr + "-" + item.applyEndTimeStr)
                holder.setText(R.id.tv_person_num, "已报名人数：" + item.num)
            }
            else ->{
                holder.setText(R.id.tv_status, "已结束")
                holder.setText(R.id.tv_time, "报名时间：" + item.applyStartTimeStr + "-" + item.applyEndTimeStr)
                holder.setText(R.id.tv_person_num, "已报名人数：" + item.num)
            }
        }
    }
}
