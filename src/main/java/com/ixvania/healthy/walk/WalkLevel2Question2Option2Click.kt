/*
 * Handles a tap on the second option of the second question, reading answer entry 1 and
 * highlighting button two. It locks every answer button, colours the tapped one by correctness and
 * resets the rest. It then hands the choice to the parent's activity, with all state held by
 * WalkLevel2NextClick.
 */
package com.ixvania.healthy.walk

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.ixvania.healthy.R

/**
 * Handles a tap on the second answer of the second question.
 */
internal class WalkLevel2Question2Option2Click(
    private val parent: WalkLevel2NextClick
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        parent.isNext.element = true
        parent.btnAnswerOne.isClickable = false
        parent.btnAnswerTwo.isClickable = false
        parent.btnAnswerThree.isClickable = false
        parent.btnAnswerFour.isClickable = false
        // The tapped button's text turns white before the branch, so it is white on either
        // highlight.
        parent.btnAnswerTwo.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.color_white))
        // Reads answer[1], so the second question's answer list must hold at least two entries or
        // this throws.
        if (parent.data[1].answer[1].isCorrect == 1) {
            parent.btnAnswerTwo.setBackgroundColor(Color.parseColor("#FEC778"))
            parent.ivStatus.visibility = View.VISIBLE
            parent.ivStatus.setImageResource(R.mipmap.icon_good01)
        } else {
            parent.ivStatus.visibility = View.VISIBLE
            parent.ivStatus.setImageResource(R.mipmap.icon_wrong02)
            parent.btnAnswerTwo.setBackgroundColor(Color.parseColor("#FF6F6F"))
        }
        parent.btnAnswerOne.setBackgroundColor(ContextCompat.getColor(parent.activity.aty, R.color.bg_color))
        parent.btnAnswerOne.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.font_ff66))
        parent.btnAnswerThree.setBackgroundColor(ContextCompat.getColor(parent.activity.aty, R.color.bg_color))
        parent.btnAnswerThree.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.font_ff66))
        parent.btnAnswerFour.setBackgroundColor(ContextCompat.getColor(parent.activity.aty, R.color.bg_color))
        parent.btnAnswerFour.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.font_ff66))
        // Reports the checkpoint, the question's id, the chosen option's item and its isCorrect
        // value, with the last argument fixed to false.
        parent.activity.getWalkLevelAnswer(
            parent.checkpointId,
            parent.data[1].question.id,
            parent.data[1].answer[1].optionItem,
            parent.data[1].answer[1].isCorrect,
            false
        )
    }
}
