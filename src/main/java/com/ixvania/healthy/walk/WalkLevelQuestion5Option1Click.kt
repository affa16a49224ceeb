/*
 * Handles a tap on btnAnswerOne for the question at data[4], so data needs at least five entries
 * and data[4] at least one answer. It follows the same order as the other answer handlers: raise
 * capture.isNext, lock all four buttons, colour btnAnswerOne and set ivStatus by
 * answer[0].isCorrect, reset the other buttons, then call capture.activity.getWalkLevelAnswer.
 * Unlike the data[1] and data[3] handlers, it passes true as the last argument of that call.
 */
package com.ixvania.healthy.walk

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.ixvania.healthy.R

internal class WalkLevelQuestion5Option1Click(private val capture: WalkLevelNextClick) : (View) -> Unit {

     override fun invoke(it: View) {
        // Set to true before any view changes and not cleared here.
        capture.isNext.element = true
        // Locking every button leaves this first option as the only answer taken for the question.
        capture.btnAnswerOne.isClickable = false
        capture.btnAnswerTwo.isClickable = false
        capture.btnAnswerThree.isClickable = false
        capture.btnAnswerFour.isClickable = false
        capture.btnAnswerOne.setTextColor(
            ContextCompat.getColor(
                capture.activity.aty,
                R.color.color_white
            )
        )
        // isCorrect must equal 1 for the correct look; for example, 0 gives icon_wrong02 and the
        // #FF6F6F background.
        if (capture.data[4].answer[0].isCorrect == 1) {
            capture.btnAnswerOne.setBackgroundColor(Color.parseColor("#FEC778"))
            capture.ivStatus.visibility = View.VISIBLE
            capture.ivStatus.setImageResource(R.mipmap.icon_good01)
        } else {
            capture.ivStatus.visibility = View.VISIBLE
            capture.ivStatus.setImageResource(R.mipmap.icon_wrong02)
            capture.btnAnswerOne.setBackgroundColor(Color.parseColor("#FF6F6F"))
        }
        // The other three buttons return to bg_color with font_ff66 text.
        capture.btnAnswerTwo.setBackgroundColor(
            ContextCompat.getColor(
                capture.activity.aty,
                R.color.bg_color
            )
        )
        capture.btnAnswerTwo.setTextColor(
            ContextCompat.getColor(
                capture.activity.aty,
                R.color.font_ff66
            )
        )
        capture.btnAnswerThree.setBackgroundColor(
            ContextCompat.getColor(
                capture.activity.aty,
                R.color.bg_color
            )
        )
        capture.btnAnswerThree.setTextColor(
            ContextCompat.getColor(
                capture.activity.aty,
                R.color.font_ff66
            )
        )
        capture.btnAnswerFour.setBackgroundColor(
            ContextCompat.getColor(
                capture.activity.aty,
                R.color.bg_color
            )
        )
        capture.btnAnswerFour.setTextColor(
            ContextCompat.getColor(
                capture.activity.aty,
                R.color.font_ff66
            )
        )
        // Reports the question id, optionItem and isCorrect for checkpointId, passing true as the
        // last argument where the data[1] and data[3] handlers pass false.
        capture.activity.getWalkLevelAnswer(
            capture.checkpointId,
            capture.data[4].question.id,
            capture.data[4].answer[0].optionItem,
            capture.data[4].answer[0].isCorrect,
            true
        )
    }
}
