/*
 * Draws a path of levels in which each row shows one of four blocks: start, left, right or end.
 * The block is picked from the row's adapter position, not from item fields. Position 0 shows the
 * start block, middle positions alternate between left (odd) and right (even), and the last
 * position shows left or right by the same parity together with the end block. Inside each block,
 * lockStatus 0 shows the not-unlocked icon and font_ff32 connectors. Any other lockStatus shows
 * color_walk_level_color connectors and an icon chosen by whether allAskNum is 0. Title, unLock,
 * stepNum and the askNum star rating fill the block's texts and RatingBar.
 */
package com.ixvania.healthy.walk.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.utils.RatingBar
import com.ixvania.healthy.walk.entity.WalkLevelData

class WalkLevelAdapter2(data: ArrayList<WalkLevelData.ListDTO>?) :
    BaseQuickAdapter<WalkLevelData.ListDTO, BaseViewHolder>(
        R.layout.item_walk_level2_layout,
        data
    ) {


    /**
     * The when branches are tested in order, so with a single item, position 0 matches the start
     * branch and the end block is never drawn. Every branch sets the visibility of each block it
     * uses, so a recycled holder does not keep the layout of its previous position.
     */
    override fun convert(holder: BaseViewHolder, item: WalkLevelData.ListDTO) {
        when (holder.adapterPosition) {
            0 -> {
                // setGone(id, false) shows a view and true hides it, so only the start block is
                // visible here.
                holder.setGone(R.id.rl_start, false)
                holder.setGone(R.id.rl_right, true)
                holder.setGone(R.id.rl_left, true)
                holder.setGone(R.id.rl_end, true)
                // In the locked case only the status icon and the two start connectors are set,
                // and the icon does not depend on allAskNum.
                if (item.lockStatus == 0) {
                    holder.setImageResource(R.id.iv_start_status, R.mipmap.icon_no_answer)//未解锁
                    holder.setBackgroundColor(
                        R.id.view_start_bottom,
                        ContextCompat.getColor(context, R.color.font_ff32)
                    )
                    holder.setBackgroundColor(
                        R.id.view_start_left,
                        ContextCompat.getColor(context, R.color.font_ff32)
                    )
                } else {
                    // In the unlocked case both start connectors take the level color before the
                    // icon is chosen from allAskNum.
                    holder.setBackgroundColor(
                        R.id.view_start_bottom,
                        ContextCompat.getColor(context, R.color.color_walk_level_color)
                    )
                    holder.setBackgroundColor(
                        R.id.view_start_left,
                        ContextCompat.getColor(context, R.color.color_walk_level_color)
                    )

                    if (item.allAskNum == 0) {
                        holder.setImageResource(R.id.iv_start_status, R.mipmap.icon_start_answer)//解锁，未答题
                    } else {
                        holder.setImageResource(R.id.iv_start_status, R.mipmap.icon_look_answer)//解锁，已答题
                    }

                }
                holder.setText(R.id.tv_title_start, item.title)
                // unLock is shown as its raw toString value with no number formatting.
                holder.setText(R.id.tv_un_lock_start, item.unLock.toString())
                holder.setText(R.id.tv_step_num_start, item.stepNum)
                // The star count comes directly from askNum, while allAskNum only chooses the
                // icon.
                holder.getView<RatingBar>(R.id.star_bar_schedules_start).setStar(item.askNum)

            }
            // This matches the last index. For example, with 5 items it is position 4 (even),
            // which gives right plus end. With 4 items it is position 3 (odd), which gives left
            // plus end.
            data.size - 1 -> {
                //最后一个
                holder.setGone(R.id.rl_start, true)
                // Odd last positions use the left block, the same side odd middle positions use,
                // so the alternation continues into the final row.
                if (holder.adapterPosition % 2 != 0) {
                    holder.setGone(R.id.rl_right, true)
                    holder.setGone(R.id.rl_left, false)
                    holder.setGone(R.id.rl_end, false)
                    // The locked and unlocked colors set here for view_left_bottom are overwritten
                    // further down in this branch.
                    if (item.lockStatus == 0) {
                        holder.setImageResource(R.id.iv_left_status, R.mipmap.icon_no_answer)//未解锁
                        holder.setBackgroundColor(
                            R.id.view_left_bottom,
                            ContextCompat.getColor(context, R.color.font_ff32)
                        )
                        holder.setBackgroundColor(
                            R.id.view_left,
                            ContextCompat.getColor(context, R.color.font_ff32)
                        )
                    } else {
                        holder.setBackgroundColor(
                            R.id.view_left_bottom,
                            ContextCompat.getColor(context, R.color.color_walk_level_color)
                        )
                        holder.setBackgroundColor(
                            R.id.view_left,
                            ContextCompat.getColor(context, R.color.color_walk_level_color)
                        )
                        if (item.allAskNum == 0) {
                            holder.setImageResource(R.id.iv_left_status, R.mipmap.icon_start_answer)//解锁，未答题
                        } else {
                            holder.setImageResource(R.id.iv_left_status, R.mipmap.icon_look_answer)//解锁，已答题
                        }

                    }
                    holder.setText(R.id.tv_title_left, item.title)
                    holder.setText(R.id.tv_un_lock_left, item.unLock.toString())
                    holder.setText(R.id.tv_step_num_left, item.stepNum)
                    holder.getView<RatingBar>(R.id.star_bar_schedules_left)
                        .setStar(item.askNum)
                    // This runs after the lock branch, so view_left_bottom ends up white whatever
                    // lockStatus is. The end connectors are colored asymmetrically: view_end_right
                    // is font_ff32 and view_end_left is white.
                    holder.setBackgroundColor(
                        R.id.view_left_bottom,
                        ContextCompat.getColor(context, R.color.white)
                    )
                    holder.setBackgroundColor(
                        R.id.view_end_right,
                        ContextCompat.getColor(context, R.color.font_ff32)
                    )
                    holder.setBackgroundColor(
                        R.id.view_end_left,
                        ContextCompat.getColor(context, R.color.white)
                    )
                } else {
                    // Even last positions show the right block with the end block and hide the
                    // left one.
                    holder.setGone(R.id.rl_right, false)
                    holder.setGone(R.id.rl_left, true)
                    holder.setGone(R.id.rl_end, false)
                    // As in the odd case, the lock colors set here for view_right_bottom are
                    // replaced with white after the texts are set.
                    if (item.lockStatus == 0) {
                        holder.setImageResource(R.id.iv_right_status, R.mipmap.icon_no_answer)//未解锁
                        holder.setBackgroundColor(
                            R.id.view_right_bottom,
                            ContextCompat.getColor(context, R.color.font_ff32)
                        )
                        holder.setBackgroundColor(
                            R.id.view_right,
                            ContextCompat.getColor(context, R.color.font_ff32)
                        )
                    } else {
                        holder.setBackgroundColor(
                            R.id.view_right_bottom,
                            ContextCompat.getColor(context, R.color.color_walk_level_color)
                        )
                        holder.setBackgroundColor(
                            R.id.view_right,
                            ContextCompat.getColor(context, R.color.color_walk_level_color)
                        )
                        if (item.allAskNum == 0) {
                            holder.setImageResource(R.id.iv_right_status, R.mipmap.icon_start_answer)//解锁，未答题
                        } else {
                            holder.setImageResource(R.id.iv_right_status, R.mipmap.icon_look_answer)//解锁，已答题
                        }

                    }
                    holder.setText(R.id.tv_title_right, item.title)
                    holder.setText(R.id.tv_un_lock_right, item.unLock.toString())
                    holder.setText(R.id.tv_step_num_right, item.stepNum)
                    holder.getView<RatingBar>(R.id.star_bar_schedules_right)
                        .setStar(item.askNum)
                    // This mirrors the odd case: view_right_bottom becomes white, view_end_left
                    // takes font_ff32 and view_end_right is white.
                    holder.setBackgroundColor(
                        R.id.view_right_bottom,
                        ContextCompat.getColor(context, R.color.white)
                    )
                    holder.setBackgroundColor(
                        R.id.view_end_left,
                        ContextCompat.getColor(context, R.color.font_ff32)
                    )
                    holder.setBackgroundColor(
                        R.id.view_end_right,
                        ContextCompat.getColor(context, R.color.white)
                    )
                }
            }
            else -> {
                // Middle rows never show the start or end blocks, only one side block.
                holder.setGone(R.id.rl_start, true)
                holder.setGone(R.id.rl_end, true)
                // For example, positions 1 and 3 use the left block and positions 2 and 4 use the
                // right block. Unlike the last row, these rows keep their lock connector colors
                // with no white override.
                if (holder.adapterPosition % 2 != 0) {
                    holder.setGone(R.id.rl_left, false)
                    holder.setGone(R.id.rl_right, true)
                    // The left block's icon and connectors follow the same lock and allAskNum
                    // rules as the start block.
                    if (item.lockStatus == 0) {
                        holder.setImageResource(R.id.iv_left_status, R.mipmap.icon_no_answer)//未解锁
                        holder.setBackgroundColor(
                            R.id.view_left_bottom,
                            ContextCompat.getColor(context, R.color.font_ff32)
                        )
                        holder.setBackgroundColor(
                            R.id.view_left,
                            ContextCompat.getColor(context, R.color.font_ff32)
                        )
                    } else {
                        holder.setBackgroundColor(
                            R.id.view_left_bottom,
                            ContextCompat.getColor(context, R.color.color_walk_level_color)
                        )
                        holder.setBackgroundColor(
                            R.id.view_left,
                            ContextCompat.getColor(context, R.color.color_walk_level_color)
                        )
                        if (item.allAskNum == 0) {
                            holder.setImageResource(R.id.iv_left_status, R.mipmap.icon_start_answer)//解锁，未答题
                        } else {
                            holder.setImageResource(R.id.iv_left_status, R.mipmap.icon_look_answer)//解锁，已答题
                        }

                    }

                    holder.setText(R.id.tv_title_left, item.title)
                    holder.setText(R.id.tv_un_lock_left, item.unLock.toString())
                    holder.setText(R.id.tv_step_num_left, item.stepNum)
                    holder.getView<RatingBar>(R.id.star_bar_schedules_left)
                        .setStar(item.askNum)
                } else {
                    // The right side mirrors the left: the same lock test and icon choice, but
                    // applied to the right-side ids.
                    holder.setGone(R.id.rl_left, true)
                    holder.setGone(R.id.rl_right, false)
                    if (item.lockStatus == 0) {
                        holder.setImageResource(R.id.iv_right_status, R.mipmap.icon_no_answer)//未解锁
                        holder.setBackgroundColor(
                            R.id.view_right_bottom,
                            ContextCompat.getColor(context, R.color.font_ff32)
                        )
                        holder.setBackgroundColor(
                            R.id.view_right,
                            ContextCompat.getColor(context, R.color.font_ff32)
                        )
                    } else {
                        holder.setBackgroundColor(
                            R.id.view_right_bottom,
                            ContextCompat.getColor(context, R.color.color_walk_level_color)
                        )
                        holder.setBackgroundColor(
                            R.id.view_right,
                            ContextCompat.getColor(context, R.color.color_walk_level_color)
                        )
                        if (item.allAskNum == 0) {
                            holder.setImageResource(R.id.iv_right_status, R.mipmap.icon_start_answer)//解锁，未答题
                        } else {
                            holder.setImageResource(R.id.iv_right_status, R.mipmap.icon_look_answer)//解锁，已答题
                        }
                    }
                    // Texts and stars are set after the lock branch, so they appear the same way
                    // whether the level is locked or not.
                    holder.setText(R.id.tv_title_right, item.title)
                    holder.setText(R.id.tv_un_lock_right, item.unLock.toString())
                    holder.setText(R.id.tv_step_num_right, item.stepNum)
                    holder.getView<RatingBar>(R.id.star_bar_schedules_right)
                        .setStar(item.askNum)
                }
            }
        }
    }
}
