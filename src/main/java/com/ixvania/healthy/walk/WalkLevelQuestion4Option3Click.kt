/*
 * Turns a tap on btnAnswerThree into a graded, locked answer. The flag in capture.isNext is raised
 * and the four buttons are made unclickable. btnAnswerThree gets white text and a correct or wrong
 * background, and ivStatus shows the matching icon. The other buttons are then reset, and the
 * choice goes to getWalkLevelAnswer on capture.activity. No state is held here; views, the
 * question list and checkpointId are read from capture on each tap.
 */
package com.ixvania.healthy.walk

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.ixvania.healthy.R

/**
 * Click handler for the third answer button of question data[3]. It reads answer[2], so data[3]
 * needs at least three answers.
 */
internal class WalkLevelQuestion4Option3Click(private val capture: WalkLevelNextClick) : (View) -> Unit {

     override fun invoke(it: View) {
        // Raised first and left set; nothing in this handler lowers it.
        capture.isNext.element = true
        // Disabling all four keeps any other option from being tapped after this one.
        capture.btnAnswerOne.isClickable = false
        capture.btnAnswerTwo.isClickable = false
        capture.btnAnswerThree.isClickable = false
        capture.btnAnswerFour.isClickable = false
        capture.btnAnswerThree.setTextColor(
            ContextCompat.getColor(
                capture.activity.aty,
                R.color.color_white
            )
        )
        // The check is on the integer field, so isCorrect of 1 selects icon_good01 and #FEC778,
        // while 0, 2 or any other value selects icon_wrong02 and #FF6F6F.
        if (capture.data[3].answer[2].isCorrect == 1) {
            capture.btnAnswerThree.setBackgroundColor(Color.parseColor("#FEC778"))
            capture.ivStatus.visibility = View.VISIBLE
            capture.ivStatus.setImageResource(R.mipmap.icon_good01)
        } else {
            capture.ivStatus.visibility = View.VISIBLE
            capture.ivStatus.setImageResource(R.mipmap.icon_wrong02)
            capture.btnAnswerThree.setBackgroundColor(Color.parseColor("#FF6F6F"))
        }
        // Only the unchosen buttons get bg_color and font_ff66, leaving btnAnswerThree with the
        // colours set above.
        capture.btnAnswerOne.setBackgroundColor(
            ContextCompat.getColor(
                capture.activity.aty,
                R.color.bg_color
            )
        )
        capture.btnAnswerOne.setTextColor(
            ContextCompat.getColor(
                capture.activity.aty,
                R.color.font_ff66
            )
        )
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
        // Sends the question id of data[3] with the optionItem and isCorrect of answer[2] for the
        // current checkpointId; false is the last argument.
        capture.activity.getWalkLevelAnswer(
            capture.checkpointId,
            capture.data[3].question.id,
            capture.data[3].answer[2].optionItem,
            capture.data[3].answer[2].isCorrect,
            false
        )
    }
}
