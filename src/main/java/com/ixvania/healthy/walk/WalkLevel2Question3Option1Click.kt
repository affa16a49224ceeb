/*
 * Handles a tap on the first answer of the question at index 2 in parent's data. It locks all four
 * answer buttons so only one pick counts, colours the picked button and shows the status icon
 * according to that answer's isCorrect, and greys the other three. It then reports the pick
 * through the activity's getWalkLevelAnswer.
 */
package com.ixvania.healthy.walk

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.ixvania.healthy.R

/**
 * Handles a tap on the first answer of the third question.
 */
internal class WalkLevel2Question3Option1Click(
    private val parent: WalkLevel2NextClick
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Set through the holder that parent keeps, so other code sharing parent can see that this
        // question has been answered.
        parent.isNext.element = true
        parent.btnAnswerOne.isClickable = false
        parent.btnAnswerTwo.isClickable = false
        parent.btnAnswerThree.isClickable = false
        parent.btnAnswerFour.isClickable = false
        parent.btnAnswerOne.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.color_white))
        // Only an isCorrect of exactly 1 counts as right; any other value, e.g. 0, takes the wrong
        // branch.
        if (parent.data[2].answer[0].isCorrect == 1) {
            parent.btnAnswerOne.setBackgroundColor(Color.parseColor("#FEC778"))
            parent.ivStatus.visibility = View.VISIBLE
            parent.ivStatus.setImageResource(R.mipmap.icon_good01)
        } else {
            parent.ivStatus.visibility = View.VISIBLE
            parent.ivStatus.setImageResource(R.mipmap.icon_wrong02)
            parent.btnAnswerOne.setBackgroundColor(Color.parseColor("#FF6F6F"))
        }
        parent.btnAnswerTwo.setBackgroundColor(ContextCompat.getColor(parent.activity.aty, R.color.bg_color))
        parent.btnAnswerTwo.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.font_ff66))
        parent.btnAnswerThree.setBackgroundColor(ContextCompat.getColor(parent.activity.aty, R.color.bg_color))
        parent.btnAnswerThree.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.font_ff66))
        parent.btnAnswerFour.setBackgroundColor(ContextCompat.getColor(parent.activity.aty, R.color.bg_color))
        parent.btnAnswerFour.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.font_ff66))
        // The arguments are the checkpoint, the question's id, the picked option's optionItem and
        // its isCorrect, with isRefresh false.
        parent.activity.getWalkLevelAnswer(
            parent.checkpointId,
            parent.data[2].question.id,
            parent.data[2].answer[0].optionItem,
            parent.data[2].answer[0].isCorrect,
            false
        )
    }
}
