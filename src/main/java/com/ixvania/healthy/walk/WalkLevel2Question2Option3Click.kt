/*
 * Handles a tap on the third option of the second question, reading answer entry 2 and
 * highlighting button three. All answer buttons are locked, the tapped one shows the result, and
 * the other three are reset. The choice is then passed to the activity through the shared parent
 * WalkLevel2NextClick.
 */
package com.ixvania.healthy.walk

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.ixvania.healthy.R

/**
 * Handles a tap on the third answer of the second question.
 */
internal class WalkLevel2Question2Option3Click(
    private val parent: WalkLevel2NextClick
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Sets the parent's shared isNext flag to true on every tap, correct or not.
        parent.isNext.element = true
        parent.btnAnswerOne.isClickable = false
        parent.btnAnswerTwo.isClickable = false
        parent.btnAnswerThree.isClickable = false
        parent.btnAnswerFour.isClickable = false
        parent.btnAnswerThree.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.color_white))
        // For example, if answer[2].isCorrect is 0, the status image shows icon_wrong02 and this
        // button gets the wrong-answer background.
        if (parent.data[1].answer[2].isCorrect == 1) {
            parent.btnAnswerThree.setBackgroundColor(Color.parseColor("#FEC778"))
            parent.ivStatus.visibility = View.VISIBLE
            parent.ivStatus.setImageResource(R.mipmap.icon_good01)
        } else {
            parent.ivStatus.visibility = View.VISIBLE
            parent.ivStatus.setImageResource(R.mipmap.icon_wrong02)
            parent.btnAnswerThree.setBackgroundColor(Color.parseColor("#FF6F6F"))
        }
        // Buttons one, two and four lose any earlier highlight and return to bg_color with
        // font_ff66 text.
        parent.btnAnswerOne.setBackgroundColor(ContextCompat.getColor(parent.activity.aty, R.color.bg_color))
        parent.btnAnswerOne.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.font_ff66))
        parent.btnAnswerTwo.setBackgroundColor(ContextCompat.getColor(parent.activity.aty, R.color.bg_color))
        parent.btnAnswerTwo.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.font_ff66))
        parent.btnAnswerFour.setBackgroundColor(ContextCompat.getColor(parent.activity.aty, R.color.bg_color))
        parent.btnAnswerFour.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.font_ff66))
        parent.activity.getWalkLevelAnswer(
            parent.checkpointId,
            parent.data[1].question.id,
            parent.data[1].answer[2].optionItem,
            parent.data[1].answer[2].isCorrect,
            false
        )
    }
}
