/*
 * Handles a tap on the fourth option of the second question, reading answer entry 3 and
 * highlighting button four. The handler locks all answer buttons, colours the tapped one by
 * correctness and resets the others. It then sends the result to the activity held by the parent
 * WalkLevel2NextClick.
 */
package com.ixvania.healthy.walk

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.ixvania.healthy.R

/**
 * Handles a tap on the fourth answer of the second question.
 */
internal class WalkLevel2Question2Option4Click(
    private val parent: WalkLevel2NextClick
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        parent.isNext.element = true
        // All four buttons stop accepting clicks before any colour changes, so only one answer per
        // question is taken.
        parent.btnAnswerOne.isClickable = false
        parent.btnAnswerTwo.isClickable = false
        parent.btnAnswerThree.isClickable = false
        parent.btnAnswerFour.isClickable = false
        parent.btnAnswerFour.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.color_white))
        // Reading answer[3] requires four options for the second question. When isCorrect is 1,
        // the icon_good01 image and the correct-answer background are shown.
        if (parent.data[1].answer[3].isCorrect == 1) {
            parent.btnAnswerFour.setBackgroundColor(Color.parseColor("#FEC778"))
            parent.ivStatus.visibility = View.VISIBLE
            parent.ivStatus.setImageResource(R.mipmap.icon_good01)
        } else {
            parent.ivStatus.visibility = View.VISIBLE
            parent.ivStatus.setImageResource(R.mipmap.icon_wrong02)
            parent.btnAnswerFour.setBackgroundColor(Color.parseColor("#FF6F6F"))
        }
        parent.btnAnswerOne.setBackgroundColor(ContextCompat.getColor(parent.activity.aty, R.color.bg_color))
        parent.btnAnswerOne.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.font_ff66))
        parent.btnAnswerTwo.setBackgroundColor(ContextCompat.getColor(parent.activity.aty, R.color.bg_color))
        parent.btnAnswerTwo.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.font_ff66))
        parent.btnAnswerThree.setBackgroundColor(ContextCompat.getColor(parent.activity.aty, R.color.bg_color))
        parent.btnAnswerThree.setTextColor(ContextCompat.getColor(parent.activity.aty, R.color.font_ff66))
        // The report goes to the activity last, after the screen already shows the result.
        parent.activity.getWalkLevelAnswer(
            parent.checkpointId,
            parent.data[1].question.id,
            parent.data[1].answer[3].optionItem,
            parent.data[1].answer[3].isCorrect,
            false
        )
    }
}
