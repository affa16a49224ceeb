/*
 * Handles a tap on the second option of the second question, reading data index 1 and answer index
 * 1 from the shared WalkLevelNextClick. It locks all four option buttons, colours the tapped one
 * by its isCorrect value and shows the matching status icon, resets the other three buttons, then
 * reports the choice through outer.activity.getWalkLevelAnswer.
 */
package com.ixvania.healthy.walk

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.ixvania.healthy.R

class WalkLevelQuestion2Option2Click (private val outer: WalkLevelNextClick) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // The flag held by outer is set first, so it stays raised even if a later step throws.
        outer.isNext.element = true
        // Turning off clicks on every option stops later taps from reaching their handlers, so one
        // choice is reported for this question.
        outer.btnAnswerOne.setClickable(false)
        outer.btnAnswerTwo.setClickable(false)
        outer.btnAnswerThree.setClickable(false)
        outer.btnAnswerFour.setClickable(false)
        outer.btnAnswerTwo.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.color_white))
        // Only an isCorrect of exactly 1 counts as right; any other value takes the wrong branch.
        // The get calls throw if data has fewer than 2 entries or this answer list fewer than 2.
        if (outer.data.get(1).answer.get(1).isCorrect == 1) {
            outer.btnAnswerTwo.setBackgroundColor(Color.parseColor("#FEC778"))
            outer.ivStatus.setVisibility(View.VISIBLE)
            outer.ivStatus.setImageResource(R.mipmap.icon_good01)
        } else {
            outer.ivStatus.setVisibility(View.VISIBLE)
            outer.ivStatus.setImageResource(R.mipmap.icon_wrong02)
            outer.btnAnswerTwo.setBackgroundColor(Color.parseColor("#FF6F6F"))
        }
        // The untapped options are set to bg_color with font_ff66 text, whatever colours they had
        // before.
        outer.btnAnswerOne.setBackgroundColor(ContextCompat.getColor(outer.activity.aty, R.color.bg_color))
        outer.btnAnswerOne.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.font_ff66))
        outer.btnAnswerThree.setBackgroundColor(ContextCompat.getColor(outer.activity.aty, R.color.bg_color))
        outer.btnAnswerThree.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.font_ff66))
        outer.btnAnswerFour.setBackgroundColor(ContextCompat.getColor(outer.activity.aty, R.color.bg_color))
        outer.btnAnswerFour.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.font_ff66))
        // Sends the option's optionItem and isCorrect with false as the last argument, where the
        // question-5 handlers pass true.
        outer.activity.getWalkLevelAnswer(
            outer.checkpointId,
            outer.data.get(1).question.id,
            outer.data.get(1).answer.get(1).optionItem,
            outer.data.get(1).answer.get(1).isCorrect,
            false
        )
    }
}
