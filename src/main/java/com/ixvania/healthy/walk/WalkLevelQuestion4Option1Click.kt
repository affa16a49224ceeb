/*
 * Works on state owned by the enclosing WalkLevelNextClick: its isNext flag, four answer buttons,
 * status icon and question list. One click disables every button, colours the first by
 * correctness, resets the other three, then submits through the activity.
 */
package com.ixvania.healthy.walk

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.ixvania.healthy.R


// Click on the first answer of the fourth question: locks all answers, marks the result and submits it.
internal class WalkLevelQuestion4Option1Click(
    private val outer: WalkLevelNextClick
) : (View) -> Unit {
    override operator fun invoke(it: View): Unit {
        // isNext is a holder shared with the outer handler, so setting element here is visible
        // there.
        outer.isNext.element = true
        // Turning off all four buttons stops a second answer being picked for this question.
        outer.btnAnswerOne.isClickable = false
        outer.btnAnswerTwo.isClickable = false
        outer.btnAnswerThree.isClickable = false
        outer.btnAnswerFour.isClickable = false
        outer.btnAnswerOne.setTextColor(
            ContextCompat.getColor(
                outer.activity.aty!!,
                R.color.color_white
            )
        )
        // data[3] is the fourth question and answer[0] its first option; only isCorrect == 1
        // counts as correct, any other value takes the wrong branch.
        if (outer.data[3].answer[0].isCorrect == 1) {
            outer.btnAnswerOne.setBackgroundColor(Color.parseColor("#FEC778"))
            outer.ivStatus.visibility = View.VISIBLE
            outer.ivStatus.setImageResource(R.mipmap.icon_good01)
        } else {
            outer.ivStatus.visibility = View.VISIBLE
            outer.ivStatus.setImageResource(R.mipmap.icon_wrong02)
            outer.btnAnswerOne.setBackgroundColor(Color.parseColor("#FF6F6F"))
        }
        // The unchosen options go back to bg_color and font_ff66 so only the picked button stands
        // out.
        outer.btnAnswerTwo.setBackgroundColor(
            ContextCompat.getColor(
                outer.activity.aty!!,
                R.color.bg_color
            )
        )
        outer.btnAnswerTwo.setTextColor(
            ContextCompat.getColor(
                outer.activity.aty!!,
                R.color.font_ff66
            )
        )
        outer.btnAnswerThree.setBackgroundColor(
            ContextCompat.getColor(
                outer.activity.aty!!,
                R.color.bg_color
            )
        )
        outer.btnAnswerThree.setTextColor(
            ContextCompat.getColor(
                outer.activity.aty!!,
                R.color.font_ff66
            )
        )
        outer.btnAnswerFour.setBackgroundColor(
            ContextCompat.getColor(
                outer.activity.aty!!,
                R.color.bg_color
            )
        )
        outer.btnAnswerFour.setTextColor(
            ContextCompat.getColor(
                outer.activity.aty!!,
                R.color.font_ff66
            )
        )
        // Submission happens last, after the screen already shows the result; the trailing false
        // is passed unchanged.
        outer.activity.getWalkLevelAnswer(
            outer.checkpointId, outer.data[3].question.id, outer.data[3].answer[0].optionItem,
            outer.data[3].answer[0].isCorrect, false
        )
    }
}
