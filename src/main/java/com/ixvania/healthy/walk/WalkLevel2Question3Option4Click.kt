/*
 * Handles a tap on the fourth answer button of the question at index 2 in outer's data. It raises
 * the shared isNext flag and disables every answer button. It then marks the tapped button and the
 * status icon as right or wrong from the option's isCorrect value, greys out the remaining buttons
 * and sends the selected option, with its result, to the activity.
 */
package com.ixvania.healthy.walk

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.ixvania.healthy.R

internal class WalkLevel2Question3Option4Click(private val outer: WalkLevel2NextClick) : (View) -> Unit {
    override fun invoke(it: View) {
        // Sets the flag held by outer, so the state of this question is visible beyond this
        // handler.
        outer.isNext.element = true
        // Locking all four buttons first keeps the question to a single answer.
        outer.btnAnswerOne.isClickable = false
        outer.btnAnswerTwo.isClickable = false
        outer.btnAnswerThree.isClickable = false
        outer.btnAnswerFour.isClickable = false
        outer.btnAnswerFour.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.color_white))
        // The fourth option is answer[3], so this entry must hold at least 4 answers, or the get
        // throws. Only the value 1 selects the correct styling.
        if (outer.data[2].answer[3].isCorrect == 1) {
            outer.btnAnswerFour.setBackgroundColor(Color.parseColor("#FEC778"))
            outer.ivStatus.visibility = View.VISIBLE
            outer.ivStatus.setImageResource(R.mipmap.icon_good01)
        } else {
            outer.ivStatus.visibility = View.VISIBLE
            outer.ivStatus.setImageResource(R.mipmap.icon_wrong02)
            outer.btnAnswerFour.setBackgroundColor(Color.parseColor("#FF6F6F"))
        }

        //未选中置灰色
        outer.btnAnswerOne.setBackgroundColor(ContextCompat.getColor(outer.activity.aty, R.color.bg_color))
        outer.btnAnswerOne.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.font_ff66))
        outer.btnAnswerTwo.setBackgroundColor(ContextCompat.getColor(outer.activity.aty, R.color.bg_color))
        outer.btnAnswerTwo.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.font_ff66))
        outer.btnAnswerThree.setBackgroundColor(ContextCompat.getColor(outer.activity.aty, R.color.bg_color))
        outer.btnAnswerThree.setTextColor(ContextCompat.getColor(outer.activity.aty, R.color.font_ff66))
        // This reports answer[3]'s optionItem and isCorrect, with isRefresh false.
        outer.activity.getWalkLevelAnswer(
            checkpointId = outer.checkpointId, quesId = outer.data[2].question.id,
            answer = outer.data[2].answer[3].optionItem, result = outer.data[2].answer[3].isCorrect,
            isRefresh = false
        )
    }
}
