/*
 * Binds activity entries to rows showing the name and date range. The join button is shown or
 * hidden by comparing the activity's start date with the current time.
 */
package com.ixvania.healthy.me.adapter

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.HealthyExerciseListData

class MeActivityAdapter(data: ArrayList<HealthyExerciseListData>) :
    BaseQuickAdapter<HealthyExerciseListData, BaseViewHolder>(R.layout.item_me_activity_layout, data) {

    override fun convert(helper: BaseViewHolder, item: HealthyExerciseListData) {

        helper.setText(R.id.tv_name,item.name)
        helper.setText(R.id.tv_time,"活动时间："+item.startTimeStr+"至"+item.endTimeStr)

        // TimeUtils.getTimeSpan returns the first time minus the second, in minutes. The start
        // date is taken at midnight, so a positive span means the activity has not started yet and
        // the join button is hidden. A start of tomorrow hides it, and a start of today or earlier
        // shows it.
        if (TimeUtils.getTimeSpan(item.startTimeStr +" 00:00:00", TimeUtils.getNowString(), TimeConstants.MIN)>0){
            helper.setGone(R.id.btn_in,true)
        }else{
            helper.setGone(R.id.btn_in,false)
        }

    }
}
