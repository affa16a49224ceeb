/*
 * Handles a tap on the third option of the third question. It flags outer.isNext, makes the answer
 * buttons unclickable, and marks the third button and the status icon as right or wrong from that
 * option's isCorrect value. It then resets the other buttons and passes the checkpoint, question
 * and option data to outer.activity.getWalkLevelAnswer. Every view and value comes from the shared
 * outer object.
 */
package com.ixvania.healthy.walk

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.ixvania.healthy.R

/** Handles a tap on the third answer of the third question. */
internal class WalkLevelQuestion3Option3Click(val outer: WalkLevelNextClick) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        outer.isNext.element = true
        // With clicks off on every answer, repeated taps cannot resubmit the choice to the
        // activity.
        outer.btnAnswerOne.isClickable = false
        outer.btnAnswerTwo.isClickable = false
        outer.btnAnswerThree.isClickable = false
        outer.btnAnswerFour.isClickable = false
        outer.btnAnswerThree.setTextColor(
            ContextCompat.getColor(outer.activity.aty,
                R.color.color_white)
        )
        // The third question's third option is data[2].answer[2]; an option with isCorrect 1 gets
        // the #FEC778 background and icon_good01, and any other value gets #FF6F6F and
        // icon_wrong02.
        if (outer.data[2].answer.get(2).isCorrect == 1) {
            outer.btnAnswerThree.setBackgroundColor(Color.parseColor("#FEC778"))
            outer.ivStatus.visibility = View.VISIBLE
            outer.ivStatus.setImageResource(R.mipmap.icon_good01)
        } else {
            outer.ivStatus.visibility = View.VISIBLE
            outer.ivStatus.setImageResource(R.mipmap.icon_wrong02)
            outer.btnAnswerThree.setBackgroundColor(Color.parseColor("#FF6F6F"))
        }
        // Restoring the unchosen buttons to bg_color with font_ff66 text leaves only the tapped
        // one colored.
        outer.btnAnswerOne.setBackgroundColor(
            ContextCompat.getColor(outer.activity.aty,
                R.color.bg_color)
        )
        outer.btnAnswerOne.setTextColor(
            ContextCompat.getColor(outer.activity.aty,
                R.color.font_ff66)
        )
        outer.btnAnswerTwo.setBackgroundColor(
            ContextCompat.getColor(outer.activity.aty,
                R.color.bg_color)
        )
        outer.btnAnswerTwo.setTextColor(
            ContextCompat.getColor(outer.activity.aty,
                R.color.font_ff66)
        )
        outer.btnAnswerFour.setBackgroundColor(
            ContextCompat.getColor(outer.activity.aty,
                R.color.bg_color)
        )
        outer.btnAnswerFour.setTextColor(
            ContextCompat.getColor(outer.activity.aty,
                R.color.font_ff66)
        )
        // Both the question id and the option item come from the same data[2] entry that chose the
        // colors.
        outer.activity.getWalkLevelAnswer(outer.checkpointId,
            outer.data[2].question.id, outer.data[2].answer.get(2).optionItem, outer.data[2].answer.get(2).isCorrect, false)
    }
}
