/*
 * Handles a tap on the fourth option of the fifth question, reading data index 4 and answer index
 * 3 from the shared WalkLevelNextClick. It locks all four option buttons, colours the tapped one
 * and sets the status icon by its isCorrect value, resets the other three, then reports the choice
 * through outer.activity.getWalkLevelAnswer.
 */
package com.ixvania.healthy.walk

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.ixvania.healthy.R

class WalkLevelQuestion5Option4Click (private val outer: WalkLevelNextClick) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Set before the view calls, so the flag in outer is raised even if one of them throws.
        outer.isNext.element = true
        // All four options lose their clicks here, so only this one choice is reported for the
        // question.
        outer.btnAnswerOne.setClickable(false)
        outer.btnAnswerTwo.setClickable(false)
        outer.btnAnswerThree.setClickable(false)
        outer.btnAnswerFour.setClickable(false)
        outer.btnAnswerFour.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.color_white))
        // The choice is right only when isCorrect is exactly 1. The get calls throw if data has
        // fewer than 5 entries or this answer list fewer than 4.
        if (outer.data.get(4).answer.get(3).isCorrect == 1) {
            outer.btnAnswerFour.setBackgroundColor(Color.parseColor("#FEC778"))
            outer.ivStatus.setVisibility(View.VISIBLE)
            outer.ivStatus.setImageResource(R.mipmap.icon_good01)
        } else {
            outer.ivStatus.setVisibility(View.VISIBLE)
            outer.ivStatus.setImageResource(R.mipmap.icon_wrong02)
            outer.btnAnswerFour.setBackgroundColor(Color.parseColor("#FF6F6F"))
        }
        // The other three options are set to bg_color with font_ff66 text, whatever they showed
        // before.
        outer.btnAnswerOne.setBackgroundColor(ContextCompat.getColor(outer.activity.aty, R.color.bg_color))
        outer.btnAnswerOne.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.font_ff66))
        outer.btnAnswerTwo.setBackgroundColor(ContextCompat.getColor(outer.activity.aty, R.color.bg_color))
        outer.btnAnswerTwo.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.font_ff66))
        outer.btnAnswerThree.setBackgroundColor(ContextCompat.getColor(outer.activity.aty, R.color.bg_color))
        outer.btnAnswerThree.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.font_ff66))
        // Passes the fourth option's optionItem and isCorrect with true as the last argument, as
        // the other question-5 handler does.
        outer.activity.getWalkLevelAnswer(
            outer.checkpointId,
            outer.data.get(4).question.id,
            outer.data.get(4).answer.get(3).optionItem,
            outer.data.get(4).answer.get(3).isCorrect,
            true
        )
    }
}
