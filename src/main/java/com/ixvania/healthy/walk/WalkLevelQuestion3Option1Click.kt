/*
 * Handles picking the first option of the third question. It sets outer.isNext.element to true and
 * makes the four answer buttons unclickable. It then gives the first button a good or wrong icon
 * and background, depending on whether its isCorrect equals 1, and returns the other buttons to
 * bg_color with font_ff66 text. Last, it sends checkpointId, the question id, the option item and
 * isCorrect to outer.activity.getWalkLevelAnswer.
 */
package com.ixvania.healthy.walk

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.ixvania.healthy.R

/** Handles a tap on the first answer of the third question. */
internal class WalkLevelQuestion3Option1Click(val outer: WalkLevelNextClick) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        outer.isNext.element = true
        // Locking every button means this question takes one answer per display.
        outer.btnAnswerOne.isClickable = false
        outer.btnAnswerTwo.isClickable = false
        outer.btnAnswerThree.isClickable = false
        outer.btnAnswerFour.isClickable = false
        outer.btnAnswerOne.setTextColor(
            ContextCompat.getColor(outer.activity.aty,
                R.color.color_white)
        )
        // Index 2 is the third question and get(0) its first option; for example, isCorrect 1
        // shows icon_good01, while 0 or 2 shows icon_wrong02.
        if (outer.data[2].answer.get(0).isCorrect == 1) {
            outer.btnAnswerOne.setBackgroundColor(Color.parseColor("#FEC778"))
            outer.ivStatus.visibility = View.VISIBLE
            outer.ivStatus.setImageResource(R.mipmap.icon_good01)
        } else {
            outer.ivStatus.visibility = View.VISIBLE
            outer.ivStatus.setImageResource(R.mipmap.icon_wrong02)
            outer.btnAnswerOne.setBackgroundColor(Color.parseColor("#FF6F6F"))
        }
        // Resetting the untapped buttons removes any earlier highlight, so only the chosen answer
        // stands out.
        outer.btnAnswerTwo.setBackgroundColor(
            ContextCompat.getColor(outer.activity.aty,
                R.color.bg_color)
        )
        outer.btnAnswerTwo.setTextColor(
            ContextCompat.getColor(outer.activity.aty,
                R.color.font_ff66)
        )
        outer.btnAnswerThree.setBackgroundColor(
            ContextCompat.getColor(outer.activity.aty,
                R.color.bg_color)
        )
        outer.btnAnswerThree.setTextColor(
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
        outer.activity.getWalkLevelAnswer(outer.checkpointId,
            outer.data[2].question.id, outer.data[2].answer.get(0).optionItem, outer.data[2].answer.get(0).isCorrect, false)
    }
}
