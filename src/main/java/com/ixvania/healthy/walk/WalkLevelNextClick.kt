/*
 * Drives the level quiz dialog forward one question per tap of its next control, as a function
 * object handed to a click listener. State lives in two shared boxes: number holds the 1-based
 * position of the question on screen, and isNext says whether that question may be left. Both are
 * Ref objects, so writes by any other holder of the same boxes are seen here. Each tap with isNext
 * set first resets the four answer buttons, then either renders the next entry of data or, once
 * the last question shown has been passed, dismisses the dialog and may start a refresh of the
 * activity's list. A question already passed is shown read-only with its saved answer highlighted,
 * while an open one re-arms the buttons with per-question option handlers built from this instance
 * and blocks further advancing.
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
 * Click handler of the "next" button in the level quiz dialog: moves on to the
 * following question, or closes the dialog after the last one (five at most).
 */
class WalkLevelNextClick(
    val activity: WalkLevelActivity,
    val isNext: Ref.BooleanRef,
    val btnAnswerOne: QMUIRoundButton,
    val btnAnswerTwo: QMUIRoundButton,
    val btnAnswerThree: QMUIRoundButton,
    val btnAnswerFour: QMUIRoundButton,
    private val number: Ref.IntRef,
    private val tvTitle: TextView,
    private val tvContent: TextView,
    val data: List<WalkLevelProblemData>,
    val ivStatus: ImageView,
    val checkpointId: String,
    private val tvNext: TextView,
) : ((View) -> Unit) {
    /**
     * Runs on every tap of the next control and never reads the view argument. With isNext true
     * the order is fixed: reset the button colours, clamp number to the closing value when the
     * last entry is on screen, render the entry whose 0-based index equals the old number, and
     * finally set the label again when the newly shown entry is the last one.
     */
    override fun invoke(it: View) {
        // isNext is only read here, never cleared. The rendering branches below decide its next
        // value: true for a question already passed, false for an open one.
        if (isNext.element) {
            // All four buttons go back to the default background and text colours first. The
            // highlighting for a passed question recolours only the button that matches the saved
            // answer, so without this reset a highlight from the previous question would stay on
            // the same button slot.
            btnAnswerOne.setBackgroundColor(
                ContextCompat.getColor(
                    activity.aty,
                    R.color.bg_color
                )
            )
            btnAnswerOne.setTextColor(
                ContextCompat.getColor(
                    activity.aty,
                    R.color.font_ff66
                )
            )
            // Buttons three and four are reset even while hidden, so a slot that becomes visible
            // again on a later question starts with the default colours.
            btnAnswerTwo.setBackgroundColor(
                ContextCompat.getColor(
                    activity.aty,
                    R.color.bg_color
                )
            )
            btnAnswerTwo.setTextColor(
                ContextCompat.getColor(
                    activity.aty,
                    R.color.font_ff66
                )
            )
            btnAnswerThree.setBackgroundColor(
                ContextCompat.getColor(
                    activity.aty,
                    R.color.bg_color
                )
            )
            btnAnswerThree.setTextColor(
                ContextCompat.getColor(
                    activity.aty,
                    R.color.font_ff66
                )
            )
            btnAnswerFour.setBackgroundColor(
                ContextCompat.getColor(
                    activity.aty,
                    R.color.bg_color
                )
            )
            btnAnswerFour.setTextColor(
                ContextCompat.getColor(
                    activity.aty,
                    R.color.font_ff66
                )
            )
            // Fewer than five questions: after the last one, go on to closing
            if (number.element == data.size) number.element = 5
            // Only the values 1 to 4 have a branch, and any other value, including the 5 from the
            // clamp above, falls to the closing branch. Example with question one shown and number
            // 1: with three entries the first two taps show entries 1 and 2, and the third tap
            // finds 3 equal to the size, sets 5 and closes. With seven entries the tap after the
            // fifth question closes, and data[5] and data[6] are never shown.
            if (number.element == 1) {
                // Number is advanced before rendering, so after this branch it names the question
                // now on screen (1-based), while data is read at index number - 1.
                number.element = 2
                tvTitle.text = "\u95ee\u9898\u4e8c"
                tvContent.text = data[1].question.question
                // Option texts are written before the pass check because the saved-answer match
                // below compares against the button texts, not against the answer list itself.
                btnAnswerOne.text = data[1].answer[0].optionItem
                btnAnswerTwo.text = data[1].answer[1].optionItem
                // At least two options are required, since indexes 0 and 1 are read
                // unconditionally. A third and fourth button are shown only when those options
                // exist; a hidden one is cleared so that a saved answer cannot match its old text.
                if (data[1].answer.size > 2) {
                    btnAnswerThree.visibility = View.VISIBLE
                    btnAnswerThree.text = data[1].answer[2].optionItem
                } else {
                    btnAnswerThree.visibility = View.GONE
                    btnAnswerThree.text = ""
                }
                // The fourth button is decided on its own, separately from the third. With exactly
                // three options, button three is shown and button four is hidden.
                if (data[1].answer.size > 3) {
                    btnAnswerFour.visibility = View.VISIBLE
                    btnAnswerFour.text = data[1].answer[3].optionItem
                } else {
                    btnAnswerFour.visibility = View.GONE
                    btnAnswerFour.text = ""
                }
                // pass == 1 marks a question as already answered, and any other value is treated
                // as open.
                if (data[1].question.pass == 1) {
                    // isNext stays true so that the next tap can move past a question that needs
                    // no answer.
                    isNext.element = true
                    // Listeners bound for an earlier open question are not removed. Only
                    // clickability is switched off.
                    btnAnswerOne.isClickable = false
                    btnAnswerTwo.isClickable = false
                    btnAnswerThree.isClickable = false
                    btnAnswerFour.isClickable = false
                    ivStatus.visibility = View.VISIBLE
                    // The status icon gives a verdict for the whole question: result == 1 picks
                    // the good icon and any other value the wrong icon, separately from which
                    // button gets highlighted below.
                    if (data[1].question.result == 1) {
                        ivStatus.setImageResource(R.mipmap.icon_good01)
                    } else {
                        ivStatus.setImageResource(R.mipmap.icon_wrong02)
                    }
                    // The saved answer is matched against each button's displayed text. If no text
                    // equals question.answer, no button is highlighted, and if several texts are
                    // equal, each of them is highlighted.
                    if (data[1].question.answer == btnAnswerOne.text.toString()) {
                        // Only the matching button turns white on a coloured background. The other
                        // buttons keep the default colours set by the reset at the top.
                        btnAnswerOne.setTextColor(
                            ContextCompat.getColor(
                                activity.aty,
                                R.color.color_white
                            )
                        )
                        // The colour comes from the matched option's own isCorrect flag: 1 gives
                        // the correct-option colour and any other value the wrong-option colour.
                        // So a saved wrong choice shows in the wrong colour, and the correct
                        // option itself is not highlighted.
                        if (data[1].answer[0].isCorrect == 1) {
                            btnAnswerOne.setBackgroundColor(Color.parseColor("#FEC778"))
                        } else {
                            btnAnswerOne.setBackgroundColor(Color.parseColor("#FF6F6F"))
                        }
                    }
                    if (data[1].question.answer == btnAnswerTwo.text.toString()) {
                        btnAnswerTwo.setTextColor(
                            ContextCompat.getColor(
                                activity.aty,
                                R.color.color_white
                            )
                        )
                        // Each button is tied to the answer entry at its own index (button two to
                        // answer[1]). This holds because the button texts were filled from those
                        // same indexes above.
                        if (data[1].answer[1].isCorrect == 1) {
                            btnAnswerTwo.setBackgroundColor(Color.parseColor("#FEC778"))
                        } else {
                            btnAnswerTwo.setBackgroundColor(Color.parseColor("#FF6F6F"))
                        }
                    }
                    if (data[1].question.answer == btnAnswerThree.text.toString()) {
                        btnAnswerThree.setTextColor(
                            ContextCompat.getColor(
                                activity.aty,
                                R.color.color_white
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
                                activity.aty,
                                R.color.color_white
                            )
                        )
                        if (data[1].answer[3].isCorrect == 1) {
                            btnAnswerFour.setBackgroundColor(Color.parseColor("#FEC778"))
                        } else {
                            btnAnswerFour.setBackgroundColor(Color.parseColor("#FF6F6F"))
                        }
                    }
                } else {
                    // Clearing isNext blocks the next button, which only shows the toast at the end
                    // until isNext is set true again.
                    isNext.element = false
                    // Any verdict icon left over from an earlier passed question is hidden while
                    // this question is unanswered.
                    ivStatus.visibility = View.GONE
                    // Clickability has to be restored here because an earlier passed question may
                    // have turned it off on these same buttons.
                    btnAnswerOne.isClickable = true
                    btnAnswerTwo.isClickable = true
                    btnAnswerThree.isClickable = true
                    btnAnswerFour.isClickable = true
                    // Each question gets its own set of handler instances (the Question2 set here, the
                    // Question3, 4 and 5 sets later). Each receives this handler, so it shares the same refs and
                    // views. They replace whatever listeners the buttons held for the previous
                    // question.
                    btnAnswerOne.onClick(
                        block = WalkLevelQuestion2Option1Click(this)
                    )
                    // Each option handler is built from this same instance, so it can reach the
                    // public properties: isNext, the buttons, data, ivStatus, checkpointId and
                    // activity. number, tvTitle, tvContent and tvNext are private and cannot be
                    // reached through it.
                    btnAnswerTwo.onClick(
                        block = WalkLevelQuestion2Option2Click(this)
                    )
                    btnAnswerThree.onClick(
                        block = WalkLevelQuestion2Option3Click(this)
                    )
                    btnAnswerFour.onClick(
                        block = WalkLevelQuestion2Option4Click(this)
                    )
                }
            } else if (number.element == 2) {
                // Same steps as the branch above, one question later: number 2 becomes 3 and
                // data[2], the third entry, is shown.
                number.element = 3
                tvTitle.text = "\u95ee\u9898\u4e09"
                tvContent.text = data[2].question.question
                btnAnswerOne.text = data[2].answer[0].optionItem
                btnAnswerTwo.text = data[2].answer[1].optionItem
                if (data[2].answer.size > 2) {
                    btnAnswerThree.visibility = View.VISIBLE
                    btnAnswerThree.text = data[2].answer[2].optionItem
                } else {
                    btnAnswerThree.visibility = View.GONE
                    btnAnswerThree.text = ""
                }
                if (data[2].answer.size > 3) {
                    btnAnswerFour.visibility = View.VISIBLE
                    btnAnswerFour.text = data[2].answer[3].optionItem
                } else {
                    btnAnswerFour.visibility = View.GONE
                    btnAnswerFour.text = ""
                }
                // If this entry is passed while the previous question was open, the Question2
                // handlers stay bound to the buttons but cannot fire, because clickability is off.
                if (data[2].question.pass == 1) {
                    isNext.element = true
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
                                activity.aty,
                                R.color.color_white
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
                                activity.aty,
                                R.color.color_white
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
                                activity.aty,
                                R.color.color_white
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
                                activity.aty,
                                R.color.color_white
                            )
                        )
                        if (data[2].answer[3].isCorrect == 1) {
                            btnAnswerFour.setBackgroundColor(Color.parseColor("#FEC778"))
                        } else {
                            btnAnswerFour.setBackgroundColor(Color.parseColor("#FF6F6F"))
                        }
                    }
                } else {
                    // If isNext stayed true from a passed second question, the next tap would skip
                    // this third question before it is answered.
                    isNext.element = false
                    ivStatus.visibility = View.GONE
                    btnAnswerOne.isClickable = true
                    btnAnswerTwo.isClickable = true
                    btnAnswerThree.isClickable = true
                    btnAnswerFour.isClickable = true
                    // The Question3 set replaces the previous question's handlers, so the buttons
                    // always carry the handlers for the question now on screen.
                    btnAnswerOne.onClick(
                        block = WalkLevelQuestion3Option1Click(this)
                    )
                    btnAnswerTwo.onClick(
                        block = WalkLevelQuestion3Option2Click(this)
                    )
                    btnAnswerThree.onClick(
                        block = WalkLevelQuestion3Option3Click(this)
                    )
                    btnAnswerFour.onClick(
                        block = WalkLevelQuestion3Option4Click(this)
                    )
                }
            } else if (number.element == 3) {
                // number 3 becomes 4 and data[3] is shown. At least four entries exist whenever
                // this branch runs, because with exactly three the clamp turns number 3 into 5 and
                // the tap closes instead.
                number.element = 4
                tvTitle.text = "\u95ee\u9898\u56db"
                tvContent.text = data[3].question.question
                btnAnswerOne.text = data[3].answer[0].optionItem
                btnAnswerTwo.text = data[3].answer[1].optionItem
                if (data[3].answer.size > 2) {
                    btnAnswerThree.visibility = View.VISIBLE
                    btnAnswerThree.text = data[3].answer[2].optionItem
                } else {
                    btnAnswerThree.visibility = View.GONE
                    btnAnswerThree.text = ""
                }
                if (data[3].answer.size > 3) {
                    btnAnswerFour.visibility = View.VISIBLE
                    btnAnswerFour.text = data[3].answer[3].optionItem
                } else {
                    btnAnswerFour.visibility = View.GONE
                    btnAnswerFour.text = ""
                }
                // Same pass rule for the fourth entry. Which handlers stay bound but unclickable
                // depends on the last open question before it.
                if (data[3].question.pass == 1) {
                    isNext.element = true
                    btnAnswerOne.isClickable = false
                    btnAnswerTwo.isClickable = false
                    btnAnswerThree.isClickable = false
                    btnAnswerFour.isClickable = false
                    ivStatus.visibility = View.VISIBLE
                    if (data[3].question.result == 1) {
                        ivStatus.setImageResource(R.mipmap.icon_good01)
                    } else {
                        ivStatus.setImageResource(R.mipmap.icon_wrong02)
                    }
                    if (data[3].question.answer == btnAnswerOne.text.toString()) {
                        btnAnswerOne.setTextColor(
                            ContextCompat.getColor(
                                activity.aty,
                                R.color.color_white
                            )
                        )
                        if (data[3].answer[0].isCorrect == 1) {
                            btnAnswerOne.setBackgroundColor(Color.parseColor("#FEC778"))
                        } else {
                            btnAnswerOne.setBackgroundColor(Color.parseColor("#FF6F6F"))
                        }
                    }
                    if (data[3].question.answer == btnAnswerTwo.text.toString()) {
                        btnAnswerTwo.setTextColor(
                            ContextCompat.getColor(
                                activity.aty,
                                R.color.color_white
                            )
                        )
                        if (data[3].answer[1].isCorrect == 1) {
                            btnAnswerTwo.setBackgroundColor(Color.parseColor("#FEC778"))
                        } else {
                            btnAnswerTwo.setBackgroundColor(Color.parseColor("#FF6F6F"))
                        }
                    }
                    if (data[3].question.answer == btnAnswerThree.text.toString()) {
                        btnAnswerThree.setTextColor(
                            ContextCompat.getColor(
                                activity.aty,
                                R.color.color_white
                            )
                        )
                        if (data[3].answer[2].isCorrect == 1) {
                            btnAnswerThree.setBackgroundColor(Color.parseColor("#FEC778"))
                        } else {
                            btnAnswerThree.setBackgroundColor(Color.parseColor("#FF6F6F"))
                        }
                    }
                    if (data[3].question.answer == btnAnswerFour.text.toString()) {
                        btnAnswerFour.setTextColor(
                            ContextCompat.getColor(
                                activity.aty,
                                R.color.color_white
                            )
                        )
                        if (data[3].answer[3].isCorrect == 1) {
                            btnAnswerFour.setBackgroundColor(Color.parseColor("#FEC778"))
                        } else {
                            btnAnswerFour.setBackgroundColor(Color.parseColor("#FF6F6F"))
                        }
                    }
                } else {
                    // While isNext is false, a tap on the fourth question shows the message
                    // instead of moving on to the fifth.
                    isNext.element = false
                    ivStatus.visibility = View.GONE
                    btnAnswerOne.isClickable = true
                    btnAnswerTwo.isClickable = true
                    btnAnswerThree.isClickable = true
                    btnAnswerFour.isClickable = true
                    btnAnswerOne.onClick(
                        block = WalkLevelQuestion4Option1Click(this)
                    )
                    btnAnswerTwo.onClick(
                        block = WalkLevelQuestion4Option2Click(this)
                    )
                    btnAnswerThree.onClick(
                        block = WalkLevelQuestion4Option3Click(this)
                    )
                    btnAnswerFour.onClick(
                        block = WalkLevelQuestion4Option4Click(this)
                    )
                }
            } else if (number.element == 4) {
                // The fifth question is the last one this handler can show. This branch runs only
                // when data has at least five entries, since with exactly four the clamp turns
                // number 4 into 5. After it number stays 5, and the next tap closes whatever the
                // size.
                number.element = 5
                tvTitle.text = "\u95ee\u9898\u4e94"
                tvContent.text = data[4].question.question
                btnAnswerOne.text = data[4].answer[0].optionItem
                btnAnswerTwo.text = data[4].answer[1].optionItem
                if (data[4].answer.size > 2) {
                    btnAnswerThree.visibility = View.VISIBLE
                    btnAnswerThree.text = data[4].answer[2].optionItem
                } else {
                    btnAnswerThree.visibility = View.GONE
                    btnAnswerThree.text = ""
                }
                if (data[4].answer.size > 3) {
                    btnAnswerFour.visibility = View.VISIBLE
                    btnAnswerFour.text = data[4].answer[3].optionItem
                } else {
                    btnAnswerFour.visibility = View.GONE
                    btnAnswerFour.text = ""
                }
                // Unlike the earlier branches, the last question also sets the label of the next
                // control, and that label decides whether the closing tap refreshes.
                if (data[4].question.pass == 1) {
                    isNext.element = true
                    // An already answered last question gets this label. When it is later
                    // dismissed, the label check on the closing tap fails and no refresh happens.
                    tvNext.text = "\u5173\u95ed"
                    btnAnswerOne.isClickable = false
                    btnAnswerTwo.isClickable = false
                    btnAnswerThree.isClickable = false
                    btnAnswerFour.isClickable = false
                    ivStatus.visibility = View.VISIBLE
                    if (data[4].question.result == 1) {
                        ivStatus.setImageResource(R.mipmap.icon_good01)
                    } else {
                        ivStatus.setImageResource(R.mipmap.icon_wrong02)
                    }
                    // Same highlighting rule as the earlier branches, applied to data[4] and its
                    // options.
                    if (data[4].question.answer == btnAnswerOne.text.toString()) {
                        btnAnswerOne.setTextColor(
                            ContextCompat.getColor(
                                activity.aty,
                                R.color.color_white
                            )
                        )
                        if (data[4].answer[0].isCorrect == 1) {
                            btnAnswerOne.setBackgroundColor(Color.parseColor("#FEC778"))
                        } else {
                            btnAnswerOne.setBackgroundColor(Color.parseColor("#FF6F6F"))
                        }
                    }
                    if (data[4].question.answer == btnAnswerTwo.text.toString()) {
                        btnAnswerTwo.setTextColor(
                            ContextCompat.getColor(
                                activity.aty,
                                R.color.color_white
                            )
                        )
                        if (data[4].answer[1].isCorrect == 1) {
                            btnAnswerTwo.setBackgroundColor(Color.parseColor("#FEC778"))
                        } else {
                            btnAnswerTwo.setBackgroundColor(Color.parseColor("#FF6F6F"))
                        }
                    }
                    if (data[4].question.answer == btnAnswerThree.text.toString()) {
                        btnAnswerThree.setTextColor(
                            ContextCompat.getColor(
                                activity.aty,
                                R.color.color_white
                            )
                        )
                        if (data[4].answer[2].isCorrect == 1) {
                            btnAnswerThree.setBackgroundColor(Color.parseColor("#FEC778"))
                        } else {
                            btnAnswerThree.setBackgroundColor(Color.parseColor("#FF6F6F"))
                        }
                    }
                    if (data[4].question.answer == btnAnswerFour.text.toString()) {
                        btnAnswerFour.setTextColor(
                            ContextCompat.getColor(
                                activity.aty,
                                R.color.color_white
                            )
                        )
                        if (data[4].answer[3].isCorrect == 1) {
                            btnAnswerFour.setBackgroundColor(Color.parseColor("#FEC778"))
                        } else {
                            btnAnswerFour.setBackgroundColor(Color.parseColor("#FF6F6F"))
                        }
                    }
                } else {
                    // isNext is cleared, so the closing branch stays unreachable until something
                    // holding the same ref sets it true again.
                    isNext.element = false
                    // The closing branch later starts a refresh only if this exact text is still
                    // on the control.
                    tvNext.text = "\u63d0\u4ea4"
                    ivStatus.visibility = View.GONE
                    btnAnswerOne.isClickable = true
                    btnAnswerTwo.isClickable = true
                    btnAnswerThree.isClickable = true
                    btnAnswerFour.isClickable = true
                    // The Question5 set replaces the previous handlers. Whether the closing tap
                    // can be reached depends on those handlers or other holders of isNext setting
                    // it true.
                    btnAnswerOne.onClick(
                        block = WalkLevelQuestion5Option1Click(this)
                    )
                    btnAnswerTwo.onClick(
                        block = WalkLevelQuestion5Option2Click(this)
                    )
                    btnAnswerThree.onClick(
                        block = WalkLevelQuestion5Option3Click(this)
                    )
                    btnAnswerFour.onClick(
                        block = WalkLevelQuestion5Option4Click(this)
                    )
                }
            } else {
                // Past the last question: close the dialog and reload if answers were submitted
                DialogUtils.dismiss()
                // Must match the label set for an unanswered last question character for character. The list is refreshed
                // only when the fifth question was shown unanswered, and a question already marked
                // as passed leaves the other label.
                if (tvNext.text.toString() == "\u63d0\u4ea4") {
                    // The layout is looked up by id on each close, after the dialog has already
                    // been dismissed. autoRefresh makes it run a refresh as if the user had pulled
                    // it, so any reload happens through the refresh listener the activity
                    // registered. number is left unchanged on this path.
                    activity.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
                }
            }
            // The last of fewer than five questions is labelled as the fifth one is
            if (number.element == data.size) tvNext.text = if (data[number.element - 1].question.pass == 1) "\u5173\u95ed" else "\u63d0\u4ea4"
        } else {
            // Nothing else changes on this path: number, the labels and the button colours stay as
            // they are, so the dialog remains on the same question.
            activity.showToast("\u8bf7\u9009\u62e9\u7b54\u6848")
        }
    }
}
