/*
 * Tests both level-map screens and their quiz dialog against the server's questions and
 * walkAnswers tables. addQuestion seeds questions before a screen loads, openQuiz waits out the
 * screens' one-second tap guard and returns the newest dialog, and answer taps one option, waits
 * until exactly one new stored answer appears, checks it and then moves on. Stored answers build
 * up in walkAnswers across a test, so each check measures them against a count taken before the
 * tap. After a quiz closes, the tests wait until the map reloads and then read lock states and
 * icons.
 */
package com.ixvania.healthy.walk

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.ixvania.healthy.AppTest
import com.ixvania.healthy.R
import com.ixvania.healthy.USER_UNIT_0
import com.ixvania.healthy.lastToast
import com.ixvania.healthy.later
import com.ixvania.healthy.launch
import com.ixvania.healthy.loginAs
import com.ixvania.healthy.tap
import com.ixvania.healthy.texts
import com.ixvania.healthy.waitFor
import com.ixvania.healthy.walk.adapter.WalkLevelAdapter
import com.ixvania.healthy.walk.adapter.WalkLevelAdapter2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The level map and its quiz, on the screen the hub opens and on the older one that nothing opens. */
class WalkLevelTest : AppTest() {
    /**
     * The button fill for an answer that is right; wrong below is the fill for one that is not.
     * Both are compared with the fill that colour() reads.
     */
    private val right = Color.parseColor("#FEC778")
    private val wrong = Color.parseColor("#FF6F6F")

    /**
     * The mipmap id the ImageView's drawable was created from, read through its Robolectric
     * shadow; the cast fails on any view that is not an ImageView.
     */
    private fun icon(v: View) = shadowOf((v as ImageView).drawable).createdFromResId
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Reads a button's GradientDrawable fill; it is null when the drawable has no fill colour set.
     */
    private fun Dialog.colour(id: Int) = (findViewById<View>(id).background as GradientDrawable).color?.defaultColor
    /**
     * Stored answers for one checkpoint in table order, so last() is the newest.
     */
    private fun answers(cp: String) = server.table("walkAnswers").filter { it.getString("checkpointId") == cp }
    /** Adds a question to [cp]; its first option is the right one. */
    private fun addQuestion(id: String, cp: String, text: String, vararg options: String = arrayOf("对", "错")) {
        // Only the first option gets isCorrect 1: the default pair yields two entries, marked 1
        // and then 0. Options are spliced into the JSON text as they are.
        val answer = options.mapIndexed { i, o -> """{"optionItem":"$o","isCorrect":${if (i == 0) 1 else 0}}""" }.joinToString(",")
        // Added questions go after the seeded ones, so a question added to c1 is its fourth.
        server.table("questions").add(JSON.parseObject("""{"id":"$id","checkpointId":"$cp","question":"$text","answer":[$answer]}"""))
    }

    /** Opens the quiz with a tap on [status], past the screens' one-second tap guard. */
    private fun openQuiz(status: View): Dialog {
        // Sleeping 1100 ms outlasts the one-second guard, so this tap is not dropped as too soon
        // after the last one.
        Thread.sleep(1100)
        tap(status)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    /** Answers with [button] and moves on; checks the answer is stored and coloured as [colour]. */
    private fun answer(d: Dialog, cp: String, button: Int, colour: Int) {
        // The count before the tap, so the wait below asks for exactly one new answer.
        val stored = answers(cp).size
        tap(d.findViewById(button))
        waitFor { answers(cp).size == stored + 1 }
        assertEquals(colour, d.colour(button))
        // The stored answer is the tapped button's text, and its quesId points at the question
        // shown.
        assertEquals(d.text(button), answers(cp).last().getString("answer"))
        assertEquals(d.text(R.id.tv_content), server.table("questions").first { it["id"] == answers(cp).last()["quesId"] }.getString("question"))
        // On the last question this button submits and closes the dialog instead of advancing.
        tap(d.findViewById(R.id.tv_next))
    }

    @Test
    fun quizOnTheMapUnlocksTheNextCheckpoint() {
        loginAs(USER_UNIT_0)
        addQuestion("q1x", "c1", "每天步行有益吗？")
        val map = launch(WalkLevelActivity2::class.java, "id" to "w1")
        val list = map.findViewById<RecyclerView>(R.id.recycler)
        val adapter = list.adapter as WalkLevelAdapter2
        waitFor { adapter.data.size == 4 }
        // Of the four checkpoints, only the first starts unlocked.
        assertEquals(listOf(1, 0, 0, 0), adapter.data.map { it.lockStatus })
        assertEquals(R.mipmap.icon_start_answer, icon(row(list, 0).findViewById(R.id.iv_start_status)))
        assertEquals(R.mipmap.icon_no_answer, icon(row(list, 1).findViewById(R.id.iv_left_status)))
        tap(row(list, 1).findViewById(R.id.iv_left_status))
        // A locked checkpoint gives a toast and opens no quiz.
        assertEquals("您暂未解锁，无法查看", lastToast())

        // Four questions, each titled in turn and reported for itself; none is passed over unanswered.
        var d = openQuiz(row(list, 0).findViewById(R.id.iv_start_status))
        assertEquals(listOf("问题一", "成年人每天建议步行多少步？", "2000步", "6000步以上", "不需要步行", "关闭", "下一题"), texts(d.window!!.decorView))
        tap(d.findViewById(R.id.tv_next))
        // Moving on with no option picked only toasts and stays on question one.
        assertEquals("请选择答案", lastToast())
        answer(d, "c1", R.id.btn_answer_two, right)
        assertEquals(listOf("问题二", "运动前应该做什么？", "热身", "吃大餐"), texts(d.window!!.decorView).take(4))
        answer(d, "c1", R.id.btn_answer_two, wrong)
        assertEquals("问题三", d.text(R.id.tv_title))
        answer(d, "c1", R.id.btn_answer_three, wrong)
        assertEquals("问题四", d.text(R.id.tv_title))
        // The last question's button reads submit.
        assertEquals("提交", d.text(R.id.tv_next))
        answer(d, "c1", R.id.btn_answer_one, right)
        assertFalse(d.isShowing)
        // The stored results 1, 0, 0, 1 match the right and wrong fills of the four answers in
        // order.
        assertEquals(listOf(1, 0, 0, 1), answers("c1").map { it.getIntValue("result") })

        // The map is refreshed: the first checkpoint shows its answers and stars, the next one opens.
        later(1000)
        waitFor { adapter.data[1].lockStatus == 1 }
        assertEquals(R.mipmap.icon_look_answer, icon(row(list, 0).findViewById(R.id.iv_start_status)))
        // askNum 2 matches the two answers stored with result 1.
        assertEquals(2f, adapter.data[0].askNum)
        assertEquals(R.mipmap.icon_start_answer, icon(row(list, 1).findViewById(R.id.iv_left_status)))

        // Reopened, every question shows the answer given, locked; the last button closes.
        d = openQuiz(row(list, 0).findViewById(R.id.iv_start_status))
        assertEquals(right, d.colour(R.id.btn_answer_two))
        assertFalse(d.findViewById<View>(R.id.btn_answer_one).isClickable)
        tap(d.findViewById(R.id.tv_next))
        assertEquals(wrong, d.colour(R.id.btn_answer_two))
        assertFalse(d.findViewById<View>(R.id.btn_answer_one).isClickable)
        tap(d.findViewById(R.id.tv_next))
        tap(d.findViewById(R.id.tv_next))
        assertEquals(listOf("问题四", "关闭"), listOf(d.text(R.id.tv_title), d.text(R.id.tv_next)))
        assertEquals(right, d.colour(R.id.btn_answer_one))
        tap(d.findViewById(R.id.tv_next))
        assertFalse(d.isShowing)
        assertEquals(4, answers("c1").size)

        // A checkpoint of one question: its button submits at once, and the next checkpoint opens.
        server.table("questions").removeIf { it["id"] == "q5" || it["id"] == "q6" }
        d = openQuiz(row(list, 1).findViewById(R.id.iv_left_status))
        assertEquals(listOf("问题一", "提交"), listOf(d.text(R.id.tv_title), d.text(R.id.tv_next)))
        answer(d, "c2", R.id.btn_answer_one, right)
        assertFalse(d.isShowing)
        later(1000)
        // Passing c2 unlocks the third checkpoint.
        waitFor { adapter.data[2].lockStatus == 1 }
    }

    @Test
    fun olderMapShowsLevelDetailAndRunsTheQuiz() {
        loginAs(USER_UNIT_0)
        // The first checkpoint answered before; two more questions on the second, five in all.
        for (q in listOf("q1", "q2", "q3")) server.table("walkAnswers").add(JSON.parseObject(
            """{"id":"a$q","userId":"u1","walkathonId":"w1","checkpointId":"c1","quesId":"$q","answer":"x","result":1,"createTime":0}"""))
        addQuestion("q6x", "c2", "步行时应抬头挺胸吗？")
        addQuestion("q6y", "c2", "雨天路滑应放慢脚步吗？")
        // This map nests its checkpoints: each of its two rows holds an inner list, which first
        // and second reach.
        val map = launch(WalkLevelActivity::class.java, "id" to "w1")
        val list = map.findViewById<RecyclerView>(R.id.recycler)
        val adapter = list.adapter as WalkLevelAdapter
        waitFor { adapter.data.size == 2 }
        val first = row(list, 0).findViewById<RecyclerView>(R.id.recycler)
        val second = row(list, 1).findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf("第一站 城区", "人民广场", "滨河公园", "第二关", "暂未通关", "3.00千", "9000"), texts(row(list, 0)).take(7))
        // party02 marks the second checkpoint of the first row as open to answer; party03 marks
        // the locked first checkpoint of the second row.
        assertEquals(R.mipmap.icon_censorship_party02, icon(row(first, 1).findViewById(R.id.iv_status_right)))
        assertEquals(R.mipmap.icon_censorship_party03, icon(row(second, 0).findViewById(R.id.iv_status_left)))
        Thread.sleep(1100)
        tap(row(second, 0).findViewById(R.id.iv_status_left))
        assertEquals("您暂未解锁，无法查看", lastToast())

        // A level's picture opens its detail.
        Thread.sleep(1100)
        // Tapping a checkpoint's picture opens its detail dialog, not the quiz.
        tap(row(first, 1).findViewById(R.id.image_right))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val detail = ShadowDialog.getLatestDialog()
        assertEquals(listOf("滨河公园", "关闭", "沿河步行。", "3000"), texts(detail.window!!.decorView).map { it.trim() })
        tap(detail.findViewById(R.id.iv_close))
        assertFalse(detail.isShowing)

        // c2 holds q4, q5 and q6 plus the two added questions, five in all.
        val d = openQuiz(row(first, 1).findViewById(R.id.iv_status_right))
        assertEquals("问题一", d.text(R.id.tv_title))
        answer(d, "c2", R.id.btn_answer_one, right)
        assertEquals(listOf("问题二", "每天饮水量建议约为？"), listOf(d.text(R.id.tv_title), d.text(R.id.tv_content)))
        answer(d, "c2", R.id.btn_answer_two, wrong)
        answer(d, "c2", R.id.btn_answer_two, wrong)
        assertEquals("问题四", d.text(R.id.tv_title))
        answer(d, "c2", R.id.btn_answer_one, right)
        assertEquals(listOf("问题五", "提交"), listOf(d.text(R.id.tv_title), d.text(R.id.tv_next)))
        answer(d, "c2", R.id.btn_answer_two, wrong)
        assertFalse(d.isShowing)
        // Answers are stored in question order, with the added questions last.
        assertEquals(listOf("q4", "q5", "q6", "q6x", "q6y"), answers("c2").map { it.getString("quesId") })

        later(1000)
        // After the reload, the first checkpoint of the second row unlocks.
        waitFor { adapter.data[1].list[0].lockStatus == 1 }
        assertTrue(texts(row(list, 0)).contains("第二关"))
        // party01 now marks the answered second checkpoint.
        assertEquals(R.mipmap.icon_censorship_party01, icon(row(row(list, 0).findViewById(R.id.recycler), 1).findViewById(R.id.iv_status_right)))
    }

    @Test
    fun answeredQuestionsOfTwoOptionsShowTheirOwnAnswerOnBothMaps() {
        loginAs(USER_UNIT_0)
        // The first checkpoint passed; on the second, "不知道" answered before to questions of two options
        // that follow ones of three, whose hidden third button held "不知道"; the third question still open.
        server.table("questions").removeIf { it["checkpointId"] == "c2" }
        addQuestion("qa", "c2", "步行能降低血压吗？", "能", "不能", "不知道")
        addQuestion("qb", "c2", "您知道自己的静息心率吗？", "知道", "不知道")
        addQuestion("qc", "c2", "久坐后应起身活动吗？", "应该", "不应该", "不知道")
        addQuestion("qd", "c2", "您知道每天应吃多少盐吗？", "知道", "不知道")
        // The second character splits the ids: seeded ids such as q1 go to c1 and letter ids such
        // as qa go to c2. Every answer is the same text with result 0, and qc is left unanswered.
        for (q in listOf("q1", "q2", "q3", "qa", "qb", "qd")) server.table("walkAnswers").add(JSON.parseObject(
            """{"id":"a$q","userId":"u1","walkathonId":"w1","checkpointId":"${if (q[1].isDigit()) "c1" else "c2"}","quesId":"$q","answer":"不知道","result":0,"createTime":0}"""))

        // Older map: the open question takes its own answer after answered ones.
        val old = launch(WalkLevelActivity::class.java, "id" to "w1").findViewById<RecyclerView>(R.id.recycler)
        waitFor { old.adapter!!.itemCount == 2 }
        // The second checkpoint of the first row is c2.
        var d = openQuiz(row(row(old, 0).findViewById(R.id.recycler), 1).findViewById(R.id.iv_status_right))
        tap(d.findViewById(R.id.tv_next))
        // qb's stored answer fills its own second button as wrong, even though the three-option
        // question before it held the same text on a third button.
        assertEquals(listOf("问题二", wrong), listOf(d.text(R.id.tv_title), d.colour(R.id.btn_answer_two)))
        tap(d.findViewById(R.id.tv_next))
        // qc, the open question, takes a right answer on its first button.
        answer(d, "c2", R.id.btn_answer_one, right)
        // qd, which was answered before, shows its own second button as wrong, and its button
        // closes the dialog.
        assertEquals(listOf("问题四", "关闭", wrong), listOf(d.text(R.id.tv_title), d.text(R.id.tv_next), d.colour(R.id.btn_answer_two)))
        tap(d.findViewById(R.id.tv_next))
        assertFalse(d.isShowing)

        // The map the hub opens, all four answered now.
        val list = launch(WalkLevelActivity2::class.java, "id" to "w1").findViewById<RecyclerView>(R.id.recycler)
        waitFor { list.adapter!!.itemCount == 4 }
        // On this map c2 is list row 1, and the same stored answers must show there.
        d = openQuiz(row(list, 1).findViewById(R.id.iv_left_status))
        tap(d.findViewById(R.id.tv_next))
        assertEquals(listOf("问题二", wrong), listOf(d.text(R.id.tv_title), d.colour(R.id.btn_answer_two)))
        tap(d.findViewById(R.id.tv_next))
        // qc's answer from the older map now shows as right.
        assertEquals(right, d.colour(R.id.btn_answer_one))
        tap(d.findViewById(R.id.tv_next))
        assertEquals(listOf("问题四", "关闭", wrong), listOf(d.text(R.id.tv_title), d.text(R.id.tv_next), d.colour(R.id.btn_answer_two)))
        tap(d.findViewById(R.id.tv_next))
        assertFalse(d.isShowing)
    }
}
