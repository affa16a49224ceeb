/*
 * Steps a quiz dialog of WalkLevelActivity2 forward one question per accepted click and closes it
 * after the last. State lives in shared Ref holders: number is the slot shown (1, 2, or 3 meaning
 * close next), and isNext must be true for a click to count. Lists longer than three are consumed
 * from the front, so the code only reads data[1] and data[2], while moved keeps the real question
 * number for titles. A passed question is shown read-only with its saved answer coloured; an
 * unpassed one gets fresh option handlers and waits for a choice.
 */
package com.ixvania.healthy.walk

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.basekotlin.utils.DialogUtils
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ixvania.healthy.R
import com.ixvania.healthy.walk.entity.WalkLevelProblemData
import kotlin.jvm.internal.Ref

/**
 * Click handler for the "next" button of the quiz dialog (two or more questions). number (1-based
 * current question) and isNext are Ref holders shared with other handlers, so changes made here are
 * visible to them and theirs to this one. Each entry of data needs at least two answers.
 */
class WalkLevel2NextClick(
    val activity: WalkLevelActivity2,
    val isNext: Ref.BooleanRef,
    val btnAnswerOne: QMUIRoundButton,
    val btnAnswerTwo: QMUIRoundButton,
    val btnAnswerThree: QMUIRoundButton,
    val btnAnswerFour: QMUIRoundButton,
    private val number: Ref.IntRef,
    private val tvTitle: TextView,
    private val tvContent: TextView,
    var data: List<WalkLevelProblemData>,
    val ivStatus: ImageView,
    val checkpointId: String,
    private val tvNext: TextView
) : (View) -> Unit {
    // Steps data has moved on (one per question beyond the third, see invoke), for the titles
    private var moved = 0

    /**
     * Each accepted click clears old colours, steps number (and data), then draws the next slot or
     * closes. Example with five questions, starting at number 1: clicks show data[1] (titled two),
     * drop to four items and show the new data[1] (three), drop to three and show data[1] (four),
     * show data[2] (five), then close.
     */
    override fun invoke(it: View) {
        // Blocks moving on while isNext is false; nothing is changed, so the same question stays
        // up.
        if (!isNext.element) {
            activity.showToast("请选择答案")
            return
        }
        // Returns all four buttons to neutral colours so no highlight from the previous question
        // carries over; the passed branch below recolours only the saved answer.
        btnAnswerOne.setBackgroundColor(ContextCompat.getColor(activity.aty, R.color.bg_color))
        btnAnswerOne.setTextColor(ContextCompat.getColor(activity.aty, R.color.font_ff66))
        btnAnswerTwo.setBackgroundColor(ContextCompat.getColor(activity.aty, R.color.bg_color))
        btnAnswerTwo.setTextColor(ContextCompat.getColor(activity.aty, R.color.font_ff66))
        btnAnswerThree.setBackgroundColor(ContextCompat.getColor(activity.aty, R.color.bg_color))
        btnAnswerThree.setTextColor(ContextCompat.getColor(activity.aty, R.color.font_ff66))
        btnAnswerFour.setBackgroundColor(ContextCompat.getColor(activity.aty, R.color.bg_color))
        btnAnswerFour.setTextColor(ContextCompat.getColor(activity.aty, R.color.font_ff66))
        // More than three questions: move data on by one, so that the next question stands at
        // data[1] again (where the answer handlers read it), and repeat the step of question two
        if (number.element == 2 && data.size > 3) { data = data.drop(1); number.element = 1; moved++ }
        // The question on screen is the last one (two in all): go on to closing
        if (number.element == data.size) number.element = 3
        // Slot 1 means data[1] goes up next and number becomes 2.
        if (number.element == 1) {
            number.element = 2
            // Index moved + 1 picks the numeral for question moved + 2; past the end of the
            // numeral string getOrNull gives null and the number is appended as digits instead,
            // e.g. moved 9 gives 11.
            tvTitle.text = "问题" + ("一二三四五六七八九十".getOrNull(moved + 1) ?: moved + 2)
            tvContent.text = data[1].question.question
            btnAnswerOne.text = data[1].answer[0].optionItem
            btnAnswerTwo.text = data[1].answer[1].optionItem
            // Options three and four are optional. A hidden button keeps its click state; its old
            // text is cleared so that a saved answer cannot match it.
            if (data[1].answer.size > 2) {
                btnAnswerThree.visibility = View.VISIBLE;
                btnAnswerThree.text = data[1].answer[2].optionItem
            } else {
                btnAnswerThree.visibility = View.GONE;
                btnAnswerThree.text = ""
            }
            if (data[1].answer.size > 3) {
                btnAnswerFour.visibility = View.VISIBLE;
                btnAnswerFour.text = data[1].answer[3].optionItem
            } else {
                btnAnswerFour.visibility = View.GONE;
                btnAnswerFour.text = ""
            }
            // pass == 1 marks a question answered before: it is shown read-only, and isNext is set
            // so the next click goes on without a new choice.
            if (data[1].question.pass == 1) {
                //答过
                isNext.element = true
                btnAnswerOne.isClickable = false
                btnAnswerTwo.isClickable = false
                btnAnswerThree.isClickable = false
                btnAnswerFour.isClickable = false
                ivStatus.visibility = View.VISIBLE
                // result picks the status icon for the whole question, apart from which option is
                // coloured below.
                if (data[1].question.result == 1) {
                    ivStatus.setImageResource(R.mipmap.icon_good01)
                } else {
                    ivStatus.setImageResource(R.mipmap.icon_wrong02)
                }
                // The saved answer is matched to a button by its label text, so only the option
                // whose label equals it turns white, with its background chosen by that option's
                // own isCorrect flag.
                if (data[1].question.answer == btnAnswerOne.text.toString()) {
                    btnAnswerOne.setTextColor(
                        ContextCompat.getColor(
                            activity.aty, R.color.color_white
                        )
                    )
                    if (data[1].answer[0].isCorrect == 1) {
                        btnAnswerOne.setBackgroundColor(Color.parseColor("#FEC778"))
                    } else {
                        btnAnswerOne.setBackgroundColor(Color.parseColor("#FF6F6F"))
                    }
                }
                if (data[1].question.answer == btnAnswerTwo.text.toString()) {
                    btnAnswerTwo.setTextColor(
                        ContextCompat.getColor(
                            activity.aty, R.color.color_white
                        )
                    )
                    if (data[1].answer[1].isCorrect == 1) {
                        btnAnswerTwo.setBackgroundColor(Color.parseColor("#FEC778"))
                    } else {
                        btnAnswerTwo.setBackgroundColor(Color.parseColor("#FF6F6F"))
                    }
                }
                if (data[1].question.answer == btnAnswerThree.text.toString()) {
                    btnAnswerThree.setTextColor(
                        ContextCompat.getColor(
                            activity.aty, R.color.color_white
                        )
                    )
                    if (data[1].answer[2].isCorrect == 1) {
                        btnAnswerThree.setBackgroundColor(Color.parseColor("#FEC778"))
                    } else {
                        btnAnswerThree.setBackgroundColor(Color.parseColor("#FF6F6F"))
                    }
                }
                if (data[1].question.answer == btnAnswerFour.text.toString()) {
                    btnAnswerFour.setTextColor(
                        ContextCompat.getColor(
                            activity.aty, R.color.color_white
                        )
                    )
                    if (data[1].answer[3].isCorrect == 1) {
                        btnAnswerFour.setBackgroundColor(Color.parseColor("#FEC778"))
                    } else {
                        btnAnswerFour.setBackgroundColor(Color.parseColor("#FF6F6F"))
                    }
                }

            } else {
                //未答案过
                isNext.element = false
                // Unpassed: the icon is hidden, the buttons re-enabled and fresh handlers bound to
                // this instance attached; isNext was cleared, so the guard holds the next button
                // until it is set again.
                ivStatus.visibility = View.GONE
                btnAnswerOne.isClickable = true
                btnAnswerTwo.isClickable = true
                btnAnswerThree.isClickable = true
                btnAnswerFour.isClickable = true
                btnAnswerOne.onClick(block = WalkLevel2Question2Option1Click(this))
                btnAnswerTwo.onClick(block = WalkLevel2Question2Option2Click(this))
                btnAnswerThree.onClick(block = WalkLevel2Question2Option3Click(this))
                btnAnswerFour.onClick(block = WalkLevel2Question2Option4Click(this))
            }
        } else if (number.element == 2) {
            // Slot 2 shows data[2], the last question left in the list, titled moved + 3 by the
            // same fallback rule; number becomes 3 so the next accepted click closes.
            number.element = 3
            tvTitle.text = "问题" + ("一二三四五六七八九十".getOrNull(moved + 2) ?: moved + 3)
            tvContent.text = data[2].question.question
            btnAnswerOne.text = data[2].answer[0].optionItem
            btnAnswerTwo.text = data[2].answer[1].optionItem
            if (data[2].answer.size > 2) {
                btnAnswerThree.visibility = View.VISIBLE;
                btnAnswerThree.text = data[2].answer[2].optionItem
            } else {
                btnAnswerThree.visibility = View.GONE;
                btnAnswerThree.text = ""
            }
            if (data[2].answer.size > 3) {
                btnAnswerFour.visibility = View.VISIBLE;
                btnAnswerFour.text = data[2].answer[3].optionItem
            } else {
                btnAnswerFour.visibility = View.GONE;
                btnAnswerFour.text = ""
            }
            if (data[2].question.pass == 1) {
                //答过
                isNext.element = true
                // The next button's label records whether the last question was already passed;
                // the closing branch reads it back to decide on a refresh.
                tvNext.text = "关闭"
                btnAnswerOne.isClickable = false
                btnAnswerTwo.isClickable = false
                btnAnswerThree.isClickable = false
                btnAnswerFour.isClickable = false
                ivStatus.visibility = View.VISIBLE
                if (data[2].question.result == 1) {
                    ivStatus.setImageResource(R.mipmap.icon_good01)
                } else {
                    ivStatus.setImageResource(R.mipmap.icon_wrong02)
                }

                if (data[2].question.answer == btnAnswerOne.text.toString()) {
                    btnAnswerOne.setTextColor(
                        ContextCompat.getColor(
                            activity.aty, R.color.color_white
                        )
                    )
                    if (data[2].answer[0].isCorrect == 1) {
                        btnAnswerOne.setBackgroundColor(Color.parseColor("#FEC778"))
                    } else {
                        btnAnswerOne.setBackgroundColor(Color.parseColor("#FF6F6F"))
                    }
                }
                if (data[2].question.answer == btnAnswerTwo.text.toString()) {
                    btnAnswerTwo.setTextColor(
                        ContextCompat.getColor(
                            activity.aty, R.color.color_white
                        )
                    )
                    if (data[2].answer[1].isCorrect == 1) {
                        btnAnswerTwo.setBackgroundColor(Color.parseColor("#FEC778"))
                    } else {
                        btnAnswerTwo.setBackgroundColor(Color.parseColor("#FF6F6F"))
                    }
                }
                if (data[2].question.answer == btnAnswerThree.text.toString()) {
                    btnAnswerThree.setTextColor(
                        ContextCompat.getColor(
                            activity.aty, R.color.color_white
                        )
                    )
                    if (data[2].answer[2].isCorrect == 1) {
                        btnAnswerThree.setBackgroundColor(Color.parseColor("#FEC778"))
                    } else {
                        btnAnswerThree.setBackgroundColor(Color.parseColor("#FF6F6F"))
                    }
                }
                if (data[2].question.answer == btnAnswerFour.text.toString()) {
                    btnAnswerFour.setTextColor(
                        ContextCompat.getColor(
                            activity.aty, R.color.color_white
                        )
                    )
                    if (data[2].answer[3].isCorrect == 1) {
                        btnAnswerFour.setBackgroundColor(Color.parseColor("#FEC778"))
                    } else {
                        btnAnswerFour.setBackgroundColor(Color.parseColor("#FF6F6F"))
                    }
                }

            } else {
                //未答案过
                isNext.element = false
                // Submit label: on closing, this text is what triggers the refresh of the
                // activity's list.
                tvNext.text = "提交"
                ivStatus.visibility = View.GONE
                btnAnswerOne.isClickable = true
                btnAnswerTwo.isClickable = true
                btnAnswerThree.isClickable = true
                btnAnswerFour.isClickable = true

                // The last question uses the Question3 handlers instead of the ones attached for
                // question two.
                btnAnswerOne.onClick(block = WalkLevel2Question3Option1Click(this))
                btnAnswerTwo.onClick(block = WalkLevel2Question3Option2Click(this))
                btnAnswerThree.onClick(block = WalkLevel2Question3Option3Click(this))
                btnAnswerFour.onClick(block = WalkLevel2Question3Option4Click(this))
            }
        } else {
            // Reached at number 3, or when a two-item list finishes at slot 2. The refresh layout
            // is only asked to refresh when the label still reads the submit text, that is when
            // the last question was unpassed when shown; a read-only run closes without it.
            DialogUtils.dismiss()
            if (tvNext.text
                    .toString() == "提交"
            ) {
                activity
                    .findViewById<SmartRefreshLayout>(R.id.refresh)
                    .autoRefresh()
            }
        }
        // The last of two questions is labelled as the third one is
        if (number.element == data.size) tvNext.text = if (data[number.element - 1].question.pass == 1) "关闭" else "提交"
    }
}
