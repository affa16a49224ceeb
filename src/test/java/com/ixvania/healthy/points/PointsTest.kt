/*
 * Drives the points, health-activity and lucky-draw screens against the test server's tables,
 * asserting on shown texts, started intents and the rows the server ends up holding. Each test
 * first edits or pads `server` tables, then logs in and launches a screen. It waits for rows with
 * waitFor and waitRow and follows taps into the next screen with follow or the local started
 * helper. The tall-screen qualifier lets more list rows be laid out at once. The last tests pad
 * tables with copies before handing each screen's root view to nextPageAfterAFailure.
 */
package com.ixvania.healthy.points

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.ixvania.healthy.AppTest
import com.ixvania.healthy.MainActivity
import com.ixvania.healthy.R
import com.ixvania.healthy.USER_UNIT_0
import com.ixvania.healthy.USER_UNIT_1
import com.ixvania.healthy.follow
import com.ixvania.healthy.home.activity.HealthyExerciseActivity
import com.ixvania.healthy.home.activity.HealthyExerciseDetailActivity
import com.ixvania.healthy.home.activity.LuckActivity
import com.ixvania.healthy.home.fragment.HealthyExerciseFragment
import com.ixvania.healthy.journalism.JournalismActivity
import com.ixvania.healthy.lastToast
import com.ixvania.healthy.later
import com.ixvania.healthy.launch
import com.ixvania.healthy.loginAs
import com.ixvania.healthy.me.activity.MeActivityListActivity
import com.ixvania.healthy.me.activity.MeActivityRankingActivity
import com.ixvania.healthy.me.activity.MeIntegralActivity
import com.ixvania.healthy.me.activity.MeIntegralRankingActivity
import com.ixvania.healthy.me.activity.MeLuckRecordActivity
import com.ixvania.healthy.me.fragment.IntegralDetailedFragment
import com.ixvania.healthy.me.fragment.IntegralTaskFragment
import com.ixvania.healthy.me.fragment.MeActivityFragment
import com.ixvania.healthy.tap
import com.ixvania.healthy.union.openTab
import com.ixvania.healthy.union.page
import com.ixvania.healthy.union.pageList
import com.ixvania.healthy.union.rowView
import com.ixvania.healthy.union.rows
import com.ixvania.healthy.union.tapInDialog
import com.ixvania.healthy.union.tapRow
import com.ixvania.healthy.union.waitRow
import com.ixvania.healthy.waitFor
import com.ixvania.healthy.walk.WalkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Points, health activities and the lucky draw. */
@Config(qualifiers = "h2000dp")
class PointsTest : AppTest() {
    /**
     * Reads the current text of a TextView by id; the view must exist in the activity's layout, or
     * the call fails instead of returning an empty string.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Every screen this class lists rows from keeps its list under R.id.recycler, so one helper
     * serves all of them.
     */
    private fun Activity.list() = findViewById<RecyclerView>(R.id.recycler)

    /** The screen that [from] asked for last, once it has (its class and intent checked by the caller). */
    private fun started(from: Activity) = shadowOf(from).let { s -> waitFor { s.peekNextStartedActivity() != null }; s.nextStartedActivity }

    /**
     * Seeds one login record for u1 before launching, so once the server answers the balance must
     * read 3, today's earning +1, and the daily-login task 1/1 and done.
     */
    @Test
    fun myPointsTasksHistoryAndRanking() {
        loginAs(USER_UNIT_0)
        // createTime is the current clock, so the record counts as today's and appears as the
        // newest row of the history tab.
        server.table("integralRecords").add(com.alibaba.fastjson.JSONObject(mapOf("id" to "x1", "userId" to "u1", "integralType" to "appLogin",
            "integralName" to "每日登录", "score" to 1, "createTime" to System.currentTimeMillis())))
        val points = launch(MeIntegralActivity::class.java)
        waitFor { points.text(R.id.tv_title) == "3" }
        assertEquals("今日收益 +1", points.text(R.id.tv_today_integral))

        // Task rows read as name, reward, done count, target and button text, e.g. reading
        // articles at 0 of 5 still shows the go button.
        val tasks = points.pageList<IntegralTaskFragment>()
        assertEquals(listOf("阅读文章", "+5", "0", "/5", "去完成"), waitRow(tasks, "阅读文章"))
        assertEquals(listOf("每日登录", "+1", "1", "/1", "已完成"), waitRow(tasks, "每日登录"))
        // A completed task starts no screen: the next started activity stays null.
        tapRow(tasks, "每日登录")
        assertEquals(null, shadowOf(points).peekNextStartedActivity())
        tapRow(tasks, "观看视频")
        // Task rows route by kind: the video task opens the news screen with type "0", and the
        // exercise task opens the walk screen with a Data extra.
        started(points).let { assertEquals(JournalismActivity::class.java.name, it.component!!.className); assertEquals("0", it.getStringExtra("type")) }
        tapRow(tasks, "运动打卡")
        started(points).let { assertEquals(WalkActivity::class.java.name, it.component!!.className); assertTrue(it.hasExtra("Data")) }

        // The history tab holds three rows, and the login record seeded above sorts first.
        points.openTab("积分明细")
        val history = points.pageList<IntegralDetailedFragment>()
        waitRow(history, "阅读文章")
        assertEquals(listOf("每日登录", "+1"), rows(history)[0].take(2))
        assertEquals(3, rows(history).size)

        // The ranking screen shows the user's own place and points, then the top three names, then
        // the rest of the list from second place on.
        tap(points.findViewById(R.id.tv_integral_ranking))
        val ranking = follow(points) as MeIntegralRankingActivity
        waitFor { ranking.text(R.id.tv_user_name) == "张三" }
        assertEquals(listOf("1", "3"), listOf(ranking.text(R.id.tv_num), ranking.text(R.id.tv_step)))
        assertEquals(listOf("张三", "王五", "赵六"), listOf(R.id.tv_one_name, R.id.tv_two_name, R.id.tv_three_name).map { ranking.text(it) })
        assertEquals(listOf("2", "王五", "3"), waitRow(ranking.list(), "王五"))
        // Picking a company in the dialog filters the ranking to that company's members: one row
        // remains, and both the own-info block and the second podium slot hide.
        tap(ranking.findViewById(R.id.tv_select_company))
        tapInDialog("第二分公司工会")
        waitFor { rows(ranking.list()).map { it[1] } == listOf("赵六") }
        assertEquals("第二分公司工会", ranking.text(R.id.tv_select_company))
        assertEquals(View.GONE, ranking.findViewById<View>(R.id.lin_info).visibility)
        assertEquals(View.GONE, ranking.findViewById<View>(R.id.lin_two).visibility)

        // A social task sends the user to the chat tab: the points screen closes.
        points.openTab("积分任务")
        // A social task does not open a screen from here; it finishes the points screen.
        tapRow(points.pageList<IntegralTaskFragment>(), "发表评论")
        assertTrue(points.isFinishing)
    }

    /**
     * Signs USER_UNIT_1 up for activity a1 and checks the status texts, the confirm dialog, the
     * toast and the server's participant list.
     */
    @Test
    fun signUpForAHealthActivity() {
        loginAs(USER_UNIT_1)
        val home = launch(HealthyExerciseActivity::class.java)
        val marquee = home.findViewById<android.view.ViewGroup>(R.id.marqueeView)
        // The marquee fills only after the server answers, so the test waits for exactly four
        // children before reading their texts in order.
        waitFor { marquee.childCount == 4 }
        assertEquals(listOf("心理健康讲座", "职工羽毛球赛", "百万步挑战", "书法作品展"), (0 until 4).map { (marquee.getChildAt(it) as TextView).text.toString() })
        val list = home.pageList<HealthyExerciseFragment>()
        // The third text of each row is the sign-up status, which differs per activity: not yet
        // open, open, or ended.
        assertEquals("报名未开始", waitRow(list, "心理健康讲座")[2])
        assertEquals(listOf("职工羽毛球赛", "体育活动", "报名中"), waitRow(list, "职工羽毛球赛").take(3))
        assertTrue("已报名人数：1" in waitRow(list, "职工羽毛球赛"))
        assertEquals("已结束", waitRow(list, "书法作品展")[2])

        // An ended activity from the marquee: no sign-up button.
        tap(marquee.getChildAt(3))
        // The fourth marquee item is the ended activity; its detail screen loads the title but
        // keeps the submit button hidden.
        val ended = follow(home)
        waitFor { ended.text(R.id.tv_title) == "书法作品展" }
        assertEquals(View.GONE, ended.findViewById<View>(R.id.tv_submit).visibility)

        // For the open activity the submit button shows only once the detail has loaded.
        tapRow(list, "职工羽毛球赛")
        val detail = follow(home) as HealthyExerciseDetailActivity
        waitFor { detail.findViewById<View>(R.id.tv_submit).visibility == View.VISIBLE }
        assertEquals(listOf("职工羽毛球赛", "全体职工", "刘一", "羽毛球协会"), listOf(R.id.tv_title, R.id.tv_allowname, R.id.tv_headname, R.id.tv_undertakename).map { detail.text(it) })
        tap(detail.findViewById(R.id.tv_submit))
        // Confirming in the dialog sends the sign-up; the detail screen then finishes with a
        // success toast and a1's participants gain u2.
        tapInDialog("确定")
        waitFor { detail.isFinishing }
        assertEquals("报名成功", lastToast())
        assertTrue((server.table("activities").single { it["id"] == "a1" }["participants"] as JSONArray).contains("u2"))

        // The my-activities tab then lists only the activity just joined.
        home.openTab("我的活动")
        val mine = home.pageList<HealthyExerciseFragment>()
        waitRow(mine, "职工羽毛球赛")
        assertEquals(listOf("职工羽毛球赛"), rows(mine).map { it[0] })
    }

    /**
     * Adds u2 to a2's participants beforehand, so a2's ranking has a fourth member.
     */
    @Test
    fun myActivitiesAndTheirRanking() {
        loginAs(USER_UNIT_0)
        (server.table("activities").single { it["id"] == "a2" }["participants"] as JSONArray).add("u2")
        val mine = launch(MeActivityListActivity::class.java)
        val all = mine.pageList<MeActivityFragment>()
        waitRow(all, "书法作品展")
        assertEquals(listOf("百万步挑战", "书法作品展"), rows(all).map { it[0] })
        // The last text of the first row is the enter button, whose btn_in view opens that
        // activity's ranking.
        assertEquals("进入", rows(all)[0].last())
        tap(rowView(all, "百万步挑战").findViewById(R.id.btn_in))
        val ranking = follow(mine) as MeActivityRankingActivity
        waitFor { ranking.text(R.id.tv_name) == "张三" }
        // The own rank is zero-padded to two digits: third place reads "03".
        assertEquals(listOf("9000", "03"), listOf(ranking.text(R.id.tv_num), ranking.text(R.id.tv_rank_num)))
        waitRow(ranking.list(), "李四")
        // The first three rows show name and steps; from the fourth row on a padded rank such as
        // "04" leads the row.
        assertEquals(listOf(listOf("王五", "14000"), listOf("赵六", "12000"), listOf("张三", "9000"), listOf("04", "李四", "3000")), rows(ranking.list()))

        // The category tab narrows the list to the one activity of that category.
        mine.openTab("文艺类")
        waitFor { rows(mine.pageList<MeActivityFragment>()).map { it[0] } == listOf("书法作品展") }
    }

    /**
     * Starting the main screen shows an invitation dialog; its OK button leads to the draw screen.
     */
    @Test
    fun luckyDrawFromTheInvitation() {
        loginAs(USER_UNIT_0)
        val main = launch(MainActivity::class.java)
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.iv_ok) != null }
        val invite = ShadowDialog.getLatestDialog()
        tap(invite.findViewById(R.id.iv_ok))
        val luck = follow(main) as LuckActivity
        val grid = luck.findViewById<RecyclerView>(R.id.lrv_get_prize)
        waitRow(grid, "步数-100")
        // Nine cells with one text each, the draw button in the middle (index 4) and the eight
        // prizes around it.
        assertEquals(listOf("步数+1000", "谢谢参与", "步数+500", "步数-100", "抽奖", "步数-200", "步数+300", "谢谢参与", "步数+2000"), rows(grid).map { it.single() })

        tapRow(grid, "抽奖")
        // Lets 15 s of clock pass before the result dialog is read.
        later(15_000)
        val result = ShadowDialog.getLatestDialog()
        val shown = result.findViewById<TextView>(com.example.basekotlin.R.id.tv_content).text.toString()
        waitFor { server.table("luckyRecords").any { it["userId"] == "u1" && it["luckyDrawId"] == "d1" } }
        val draw = server.table("luckyRecords").last()
        // The expected text is built from the record the server stored, so the assertion holds
        // whichever prize was drawn, e.g. "+walk" with value 500 gives the 500-step win text.
        assertEquals(when (draw["prizeType"]) { "+walk" -> "恭喜您获得${draw["prizeValue"]}步数"; "-walk" -> "很遗憾，您被减去${draw["prizeValue"]}步数"; else -> "很遗憾，您什么也没抽到" }, shown)
        // The single chance is spent, so the counter drops to 0.
        assertEquals("您还有0次抽奖机会", luck.text(R.id.btn_num))
        tap(result.findViewById(R.id.iv_sure))
        assertTrue(luck.isFinishing)

        // Drawn once: the next start of the app no longer invites.
        launch(MainActivity::class.java)
        // The earlier invitation dialog still counts among shown dialogs, so a new one would make
        // the count exceed 1; the 3000 ms wait must time out for the test to pass.
        assertTrue(runCatching { waitFor(3000) { ShadowDialog.getShownDialogs().count { it.findViewById<View>(R.id.iv_ok) != null } > 1 } }.isFailure)
    }

    /**
     * Each draw row ends with a time in yyyy-MM-dd HH:mm:ss form; the texts before it are compared
     * exactly.
     */
    @Test
    fun drawHistory() {
        loginAs(USER_UNIT_0)
        val history = launch(MeLuckRecordActivity::class.java)
        waitRow(history.list(), "步数")
        val shown = rows(history.list())
        assertEquals(listOf(listOf("谢谢惠顾"), listOf("步数", "+500")), shown.map { it.dropLast(1) })
        assertTrue(shown.all { it.last().matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) })
    }

    /**
     * Pads each table with copies before the screens open, then checks every paged list with
     * nextPageAfterAFailure, passing its root view and a count.
     */
    @Test
    fun pointsDrawsAndActivitiesBringTheFailedPageOnTheNextLoadMore() {
        copies("luckyRecords", server.table("luckyRecords")[0], 9)
        copies("integralTasks", server.table("integralTasks")[0], 5)
        copies("integralRecords", server.table("integralRecords").first { it["userId"] == "u1" }, 9)
        copies("activities", "a3", 9)
        // The fourth user is copied 8 times, and a2's participants gain ids built from that user's
        // id plus "-0" to "-7".
        val user = server.table("users")[3]
        copies("users", user, 8)
        (server.table("activities").single { it["id"] == "a2" }["participants"] as JSONArray).addAll((0..7).map { "${user["id"]}-$it" })
        loginAs(USER_UNIT_0)
        nextPageAfterAFailure(launch(MeLuckRecordActivity::class.java).window.decorView, 11)
        val points = launch(MeIntegralActivity::class.java)
        nextPageAfterAFailure(points.page<IntegralTaskFragment>().requireView(), 11)
        points.openTab("积分明细")
        nextPageAfterAFailure(points.page<IntegralDetailedFragment>().requireView(), 11)
        nextPageAfterAFailure(launch(MeIntegralRankingActivity::class.java).window.decorView, 12)
        nextPageAfterAFailure(launch(MeActivityListActivity::class.java).page<MeActivityFragment>().requireView(), 11)
        nextPageAfterAFailure(launch(MeActivityRankingActivity::class.java, "id" to "a2").window.decorView, 11)
    }

    @Test
    fun drawsAmongTheServersPrizesOnly() {
        // Keeps only the first prize of draw d1, a 1000-step win.
        val prizes = server.table("luckyDraws").single { it["id"] == "d1" }.getJSONArray("list")
        prizes.subList(1, prizes.size).clear()
        loginAs(USER_UNIT_0)
        // With one prize each draw wins it.
        repeat(5) {
            // Each of five fresh draw screens draws once, and every result shows the 1000-step win
            // text.
            tapRow(launch(LuckActivity::class.java).findViewById(R.id.lrv_get_prize), "抽奖")
            later(15_000)
            assertEquals("恭喜您获得1000步数", ShadowDialog.getLatestDialog().findViewById<TextView>(com.example.basekotlin.R.id.tv_content).text.toString())
        }
        // With none there is nothing to draw, and the chance is kept.
        prizes.clear()
        val luck = launch(LuckActivity::class.java)
        tapRow(luck.findViewById(R.id.lrv_get_prize), "抽奖")
        assertEquals("您还有1次抽奖机会", luck.text(R.id.btn_num))
    }

    @Test
    fun activitiesBearAFailingServerAndAFailedPageComesOnTheNextLoadMore() {
        // Pads activities with 7 copies of the first row, then launches once inside failing before
        // checking the next page on a fresh launch.
        copies("activities", server.table("activities")[0], 7)
        loginAs(USER_UNIT_1)
        failing { launch(HealthyExerciseActivity::class.java) }
        nextPageAfterAFailure(launch(HealthyExerciseActivity::class.java).page<HealthyExerciseFragment>().requireView(), 11)
    }
}
