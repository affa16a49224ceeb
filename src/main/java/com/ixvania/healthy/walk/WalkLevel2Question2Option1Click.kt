/*
 * Reacts to a tap on the first option of the second question. It locks all four answer buttons,
 * marks the tapped one as right or wrong, resets the other three and reports the choice to the
 * activity. Every view, flag and data item it touches belongs to the parent WalkLevel2NextClick.
 */
package com.ixvania.healthy.walk

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.ixvania.healthy.R

/**
 * Handles a tap on the first answer of the second question.
 */
internal class WalkLevel2Question2Option1Click(
    private val parent: WalkLevel2NextClick
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        parent.isNext.element = true
        // Disabling all four buttons stops a second tap from submitting another answer to this
        // question.
        parent.btnAnswerOne.isClickable = false
        parent.btnAnswerTwo.isClickable = false
        parent.btnAnswerThree.isClickable = false
        parent.btnAnswerFour.isClickable = false
        parent.btnAnswerOne.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.color_white))
        // Index 1 is the second question and 0 is its first option. Only isCorrect equal to 1
        // takes the correct branch; any other value shows the wrong icon.
        if (parent.data[1].answer[0].isCorrect == 1) {
            parent.btnAnswerOne.setBackgroundColor(Color.parseColor("#FEC778"))
            parent.ivStatus.visibility = View.VISIBLE
            parent.ivStatus.setImageResource(R.mipmap.icon_good01)
        } else {
            parent.ivStatus.visibility = View.VISIBLE
            parent.ivStatus.setImageResource(R.mipmap.icon_wrong02)
            parent.btnAnswerOne.setBackgroundColor(Color.parseColor("#FF6F6F"))
        }
        // The three untapped buttons are reset to the plain background and text colours, whatever
        // the outcome.
        parent.btnAnswerTwo.setBackgroundColor(ContextCompat.getColor(parent.activity.aty, R.color.bg_color))
        parent.btnAnswerTwo.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.font_ff66))
        parent.btnAnswerThree.setBackgroundColor(ContextCompat.getColor(parent.activity.aty, R.color.bg_color))
        parent.btnAnswerThree.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.font_ff66))
        parent.btnAnswerFour.setBackgroundColor(ContextCompat.getColor(parent.activity.aty, R.color.bg_color))
        parent.btnAnswerFour.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.font_ff66))
        parent.activity.getWalkLevelAnswer(
            parent.checkpointId,
            parent.data[1].question.id,
            parent.data[1].answer[0].optionItem,
            parent.data[1].answer[0].isCorrect,
            false
        )
    }
}
