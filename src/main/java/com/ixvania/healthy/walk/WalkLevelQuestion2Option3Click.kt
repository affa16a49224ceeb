/*
 * Handles a tap on the third option of the second question, reading data index 1 and answer index
 * 2 from the shared WalkLevelNextClick. It locks all four option buttons, colours the tapped one
 * and sets the status icon by its isCorrect value, resets the other three buttons, then reports
 * the choice through outer.activity.getWalkLevelAnswer.
 */
package com.ixvania.healthy.walk

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.ixvania.healthy.R

class WalkLevelQuestion2Option3Click (private val outer: WalkLevelNextClick) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // The flag in outer is set before any view change, so it is raised even if a later call
        // throws.
        outer.isNext.element = true
        // With clicks off on all four options, no second choice can be reported for this question.
        outer.btnAnswerOne.setClickable(false)
        outer.btnAnswerTwo.setClickable(false)
        outer.btnAnswerThree.setClickable(false)
        outer.btnAnswerFour.setClickable(false)
        outer.btnAnswerThree.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.color_white))
        // Right only when isCorrect equals 1; every other value counts as wrong. The get calls
        // throw if data has fewer than 2 entries or this answer list fewer than 3.
        if (outer.data.get(1).answer.get(2).isCorrect == 1) {
            outer.btnAnswerThree.setBackgroundColor(Color.parseColor("#FEC778"))
            outer.ivStatus.setVisibility(View.VISIBLE)
            outer.ivStatus.setImageResource(R.mipmap.icon_good01)
        } else {
            outer.ivStatus.setVisibility(View.VISIBLE)
            outer.ivStatus.setImageResource(R.mipmap.icon_wrong02)
            outer.btnAnswerThree.setBackgroundColor(Color.parseColor("#FF6F6F"))
        }
        // The other options are set to bg_color with font_ff66 text, leaving only the tapped one
        // highlighted.
        outer.btnAnswerOne.setBackgroundColor(ContextCompat.getColor(outer.activity.aty, R.color.bg_color))
        outer.btnAnswerOne.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.font_ff66))
        outer.btnAnswerTwo.setBackgroundColor(ContextCompat.getColor(outer.activity.aty, R.color.bg_color))
        outer.btnAnswerTwo.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.font_ff66))
        outer.btnAnswerFour.setBackgroundColor(ContextCompat.getColor(outer.activity.aty, R.color.bg_color))
        outer.btnAnswerFour.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.font_ff66))
        // Reports the third option's optionItem and isCorrect, passing false as the last argument
        // like the other question-2 handler.
        outer.activity.getWalkLevelAnswer(
            outer.checkpointId,
            outer.data.get(1).question.id,
            outer.data.get(1).answer.get(2).optionItem,
            outer.data.get(1).answer.get(2).isCorrect,
            false
        )
    }
}
