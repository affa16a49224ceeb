/*
 * Binds the level entries inside one WalkLevelAdapter row. An entry with levelType 1 shows only
 * the start block, with its title and picture. Other entries alternate between a right block at
 * odd adapter positions and a left block at even ones. Each side block shows a status icon chosen
 * from lockStatus and allAskNum, the pass time or a placeholder, the level name, picture, title,
 * formatted unlock count, step count and star rating, plus an end marker only for levelType 2. The
 * image_* and iv_status_* ids are the views WalkLevelAdapter registers for child clicks.
 */
package com.ixvania.healthy.walk.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.utils.GlideUtils
import com.ixvania.healthy.utils.NumUtils
import com.ixvania.healthy.utils.RatingBar
import com.ixvania.healthy.walk.entity.WalkLevelData

class WalkLevelChildAdapter(data: ArrayList<WalkLevelData.ListDTO>) :
    BaseQuickAdapter<WalkLevelData.ListDTO, BaseViewHolder>(
        R.layout.item_walk_level_child_layout,
        data
    ) {

    override fun convert(holder: BaseViewHolder, item: WalkLevelData.ListDTO) {
        // rl_start is hidden first, and the levelType 1 branch shows it again.
        holder.setGone(R.id.rl_start, true)
        // The start entry sets no status icon or rating, only its title and picture.
        if (item.levelType == 1) {
            holder.setGone(R.id.rl_start, false)
            holder.setGone(R.id.rl_right, true)
            holder.setGone(R.id.rl_left, true)
            holder.setText(R.id.tv_title_start, item.title)
            GlideUtils.LoadImageNoHost(context, item.picture, holder.getView<ImageView>(R.id.image_start))
        } else {
            holder.setGone(R.id.rl_start, true)
            // Parity is counted within this row's own child list, and here odd positions go right,
            // the opposite of WalkLevelAdapter2.
            if (holder.adapterPosition % 2 != 0) {
                holder.setGone(R.id.rl_right,false)
                holder.setGone(R.id.rl_left,true)
                // lockStatus 0 gives the party03 icon. Otherwise the icon is party02 when
                // allAskNum is 0 and party01 when it is not.
                if (item.lockStatus == 0) {
                    holder.setImageResource(R.id.iv_status_right, R.mipmap.icon_censorship_party03)
                } else {
                    if (item.allAskNum == 0) {
                        holder.setImageResource(R.id.iv_status_right, R.mipmap.icon_censorship_party02)
                    } else {
                        holder.setImageResource(R.id.iv_status_right, R.mipmap.icon_censorship_party01)
                    }
                }
                // A null passTime falls back to a fixed placeholder text.
                holder.setText(R.id.tv_time_right, item.passTime?:"暂未通关")
                holder.setText(R.id.tv_level_num_right, item.levelName)
                GlideUtils.LoadImageNoHost(context, item.picture, holder.getView<ImageView>(R.id.image_right))
                holder.setText(R.id.tv_title_right, item.title)
                // unLock is converted to a string before NumUtils.formatBigNum2 formats it for
                // display.
                holder.setText(R.id.tv_un_lock_right, NumUtils.formatBigNum2(item.unLock.toString()))
                holder.setText(R.id.tv_step_num_right, item.stepNum)
                holder.getView<RatingBar>(R.id.star_bar_schedules_right).setStar(item.askNum)
                // The end marker's visibility is set in both directions so that a recycled view
                // does not keep a marker from an earlier entry.
                if (item.levelType == 2) {
                    holder.setGone(R.id.iv_status_right_end, false)
                } else {
                    holder.setGone(R.id.iv_status_right_end, true)
                }
            } else {
                holder.setGone(R.id.rl_right,true)
                holder.setGone(R.id.rl_left,false)
                // The left side repeats the right side's icon rules, applied to the left-side ids.
                if (item.lockStatus == 0) {
                    holder.setImageResource(R.id.iv_status_left, R.mipmap.icon_censorship_party03)
                } else {
                    if (item.allAskNum == 0) {
                        holder.setImageResource(R.id.iv_status_left, R.mipmap.icon_censorship_party02)
                    } else {
                        holder.setImageResource(R.id.iv_status_left, R.mipmap.icon_censorship_party01)
                    }
                }
                holder.setText(R.id.tv_time_left, item.passTime?:"暂未通关")
                holder.setText(R.id.tv_level_num_left, item.levelName)
                GlideUtils.LoadImageNoHost(context, item.picture, holder.getView<ImageView>(R.id.image_left))
                holder.setText(R.id.tv_title_left, item.title)
                holder.setText(R.id.tv_un_lock_left, NumUtils.formatBigNum2(item.unLock.toString()))
                holder.setText(R.id.tv_step_num_left, item.stepNum)
                holder.getView<RatingBar>(R.id.star_bar_schedules_left).setStar(item.askNum)
                // As on the right side, only levelType 2 shows the end marker.
                if (item.levelType == 2) {
                    holder.setGone(R.id.iv_status_left_end, false)
                } else {
                    holder.setGone(R.id.iv_status_left_end, true)
                }
            }
        }
    }
}
