/*
 * Handles a tap on the third option of the fifth question, reading data index 4 and answer index 2
 * from the shared WalkLevelNextClick. It locks all four option buttons, colours the tapped one and
 * shows the status icon by its isCorrect value, resets the other three, then reports the choice
 * through outer.activity.getWalkLevelAnswer.
 */
package com.ixvania.healthy.walk

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.ixvania.healthy.R

class WalkLevelQuestion5Option3Click (private val outer: WalkLevelNextClick) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // The flag in outer is raised first, before any view call that could throw.
        outer.isNext.element = true
        // Turning off clicks on all four options keeps any further tap from reporting another
        // choice.
        outer.btnAnswerOne.setClickable(false)
        outer.btnAnswerTwo.setClickable(false)
        outer.btnAnswerThree.setClickable(false)
        outer.btnAnswerFour.setClickable(false)
        outer.btnAnswerThree.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.color_white))
        // Only isCorrect == 1 is taken as right; anything else, including 0 or 2, takes the wrong
        // branch. The get calls throw if data has fewer than 5 entries or this answer list fewer
        // than 3.
        if (outer.data.get(4).answer.get(2).isCorrect == 1) {
            outer.btnAnswerThree.setBackgroundColor(Color.parseColor("#FEC778"))
            outer.ivStatus.setVisibility(View.VISIBLE)
            outer.ivStatus.setImageResource(R.mipmap.icon_good01)
        } else {
            outer.ivStatus.setVisibility(View.VISIBLE)
            outer.ivStatus.setImageResource(R.mipmap.icon_wrong02)
            outer.btnAnswerThree.setBackgroundColor(Color.parseColor("#FF6F6F"))
        }
        // The untapped options are set to bg_color with font_ff66 text so only the tapped one
        // stands out.
        outer.btnAnswerOne.setBackgroundColor(ContextCompat.getColor(outer.activity.aty, R.color.bg_color))
        outer.btnAnswerOne.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.font_ff66))
        outer.btnAnswerTwo.setBackgroundColor(ContextCompat.getColor(outer.activity.aty, R.color.bg_color))
        outer.btnAnswerTwo.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.font_ff66))
        outer.btnAnswerFour.setBackgroundColor(ContextCompat.getColor(outer.activity.aty, R.color.bg_color))
        outer.btnAnswerFour.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.font_ff66))
        // Unlike the question-2 handlers, this call passes true as the last argument, along with
        // the option's optionItem and isCorrect.
        outer.activity.getWalkLevelAnswer(
            outer.checkpointId,
            outer.data.get(4).question.id,
            outer.data.get(4).answer.get(2).optionItem,
            outer.data.get(4).answer.get(2).isCorrect,
            true
        )
    }
}
