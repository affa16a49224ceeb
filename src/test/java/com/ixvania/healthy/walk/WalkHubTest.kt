/*
 * Robolectric tests drive the walk hub, its step ranking and its rules list against the test
 * server's tables. Each test logs in, opens a screen either directly or by following the intent
 * another screen started, and then polls with waitFor until the screen's asynchronous load shows
 * up before it checks views, intents or adapter data. hub() is the shared route from the main
 * screen: it drops any unrelated started activity until the hub's intent is at the head of the
 * queue. eightMoreWalkers adds to the seeded tables, so it must run before the ranking screen
 * loads.
 */
package com.ixvania.healthy.walk

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.ixvania.healthy.AppTest
import com.ixvania.healthy.MainActivity2
import com.ixvania.healthy.R
import com.ixvania.healthy.USER_UNIT_0
import com.ixvania.healthy.USER_UNIT_1
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.follow
import com.ixvania.healthy.later
import com.ixvania.healthy.launch
import com.ixvania.healthy.loginAs
import com.ixvania.healthy.tap
import com.ixvania.healthy.texts
import com.ixvania.healthy.waitFor
import com.ixvania.healthy.walk.adapter.WalkRankingAdapter
import com.ixvania.healthy.walk.entity.WalkDetailData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** The walk hub, the step ranking and the rules. */
class WalkHubTest : AppTest() {
    /**
     * Reads a TextView's current text as a plain String, so it can be compared with string
     * literals.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * True only for VISIBLE, so a view that is INVISIBLE or GONE both read as not shown.
     */
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The hub as its callers open it, with the walkathon of getWalkDetail. */
    private fun hub(from: Activity): WalkActivity {
        // Polls the started-activity queue: any other screen at its head is popped so that later
        // intents can reach the head, and the wait ends once the hub's intent is first in line for
        // follow to open.
        waitFor {
            val next = shadowOf(from).peekNextStartedActivity()?.component?.className
            // A null head pops nothing and the wait goes on; only a non-hub screen is discarded.
            if (next != null && next != WalkActivity::class.java.name) shadowOf(from).nextStartedActivity // not the hub: passed by
            next == WalkActivity::class.java.name
        }
        return follow(from) as WalkActivity
    }

    @Test
    fun hubShowsMyRankTheTopThreeAndItsLinks() {
        loginAs(USER_UNIT_1)
        val main = launch(MainActivity2::class.java)
        tap(main.findViewById(R.id.btn_go))
        val walk = hub(main)
        // The hub gets the walkathon as a serialized WalkDetailData under "Data", and its id is
        // "w1".
        assertEquals("w1", (walk.intent.getSerializableExtra("Data") as WalkDetailData).id)
        // The rank arrives after the hub opens, so the test waits on it before reading the step
        // counts beside it.
        waitFor { walk.text(R.id.tv_ranking) == "3" }
        assertEquals(listOf("3000", "3000"), listOf(walk.text(R.id.tv_today_step), walk.text(R.id.tv_step)))
        assertEquals(listOf("王五", "8000", "赵六", "5000", "李四", "3000"), listOf(R.id.tv_one_name, R.id.tv_one_step,
            R.id.tv_two_name, R.id.tv_two_step, R.id.tv_three_name, R.id.tv_three_step).map { walk.text(it) })

        // The order matters: opened is built in the same order and compared index by index with
        // these target classes.
        val links = listOf(R.id.tv_photo to WalkPhotoListActivity::class.java, R.id.btn_ranking to WalkRankingActivity::class.java,
            R.id.btn_rule to WalkRuleActivity::class.java, R.id.btn_level to WalkLevelActivity2::class.java)
        // Each tap is followed at once by popping its intent, so every entry of opened belongs to
        // its own button.
        val opened = links.map { (id, _) -> tap(walk.findViewById(id)); shadowOf(walk).nextStartedActivity }
        assertEquals(links.map { it.second.name }, opened.map { it.component!!.className })
        // Only the ranking and level screens get the walkathon id as a string extra; the photo and
        // rule screens get none.
        assertEquals(listOf(null, "w1", null, "w1"), opened.map { it.getStringExtra("id") })
        // The rule screen gets the whole WalkDetailData instead, whose attachment is a
        // comma-separated list of paths; the rules test below lists it as two file names.
        assertEquals("seed/walk-rule.pdf,seed/walk-route.doc", (opened[2].getSerializableExtra("Data") as WalkDetailData).attachment)
    }

    /** Eight more walkers today, for a second page of the ranking. */
    private fun eightMoreWalkers() {
        // Eight users in group g3 with today's steps of i * 100, that is 100 to 800, so all of
        // them rank below the podium.
        for (i in 1..8) {
            server.table("users").add(JSON.parseObject("""{"id":"x$i","username":"步行者$i","groupId":"g3","sex":1}"""))
            // The date is today's, so these rows count in the today view.
            server.table("steps").add(JSON.parseObject("""{"id":"sx$i","userId":"x$i","date":"${LocalDate.now()}","step":${i * 100},"bonus":0}"""))
        }
    }

    @Test
    fun rankingTodayAndAllTimeByUnitPaged() {
        loginAs(USER_UNIT_0)
        eightMoreWalkers()
        val ranking = launch(WalkRankingActivity::class.java, "id" to "w1")
        val list = ranking.findViewById<RecyclerView>(R.id.recycler)
        val rows = list.adapter as WalkRankingAdapter
        // Ten rows make the first page; with the eight added walkers, the eleventh only comes with
        // the next page.
        waitFor { rows.data.size == 10 }
        // No steps today: no card of mine; the podium and the first page of eleven.
        assertFalse(ranking.shown(R.id.lin_info))
        assertEquals(listOf("王五", "8000", "赵六", "5000", "李四", "3000"), listOf(R.id.tv_one_name, R.id.tv_one_step,
            R.id.tv_two_name, R.id.tv_two_step, R.id.tv_three_name, R.id.tv_three_step).map { ranking.text(it) })
        val refresh = ranking.findViewById<SmartRefreshLayout>(R.id.refresh)
        refresh.autoLoadMore()
        later(1000)
        waitFor { rows.data.size == 11 }
        // Row index 10 is the last of eleven: the first added walker, with 1 * 100 = 100 steps,
        // ranked 11.
        assertEquals(listOf("11", "步行者1", "100"), texts(row(list, 10)))

        // The all-time view brings the user's card with rank 3 and 9000 steps, and a top total of
        // 14000.
        tap(ranking.findViewById(R.id.btn_all))
        waitFor { ranking.shown(R.id.lin_info) }
        assertEquals(listOf("3", "张三", "9000"), listOf(R.id.tv_num, R.id.tv_user_name, R.id.tv_step).map { ranking.text(it) })
        assertEquals("14000", ranking.text(R.id.tv_one_step))

        tap(ranking.findViewById(R.id.tv_select_company))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        pick("第一分公司")
        // Filtering by that company leaves two rows, with the user second, so the card shows rank
        // 2.
        waitFor { rows.data.size == 2 }
        assertEquals("第一分公司", ranking.text(R.id.tv_select_company))
        assertEquals(listOf("王五", "张三"), rows.data.map { it.username })
        assertEquals("2", ranking.text(R.id.tv_num))
        // With only two walkers the third podium slot is hidden.
        assertFalse(ranking.shown(R.id.lin_three))
    }

    @Test
    fun aFailingBackendCrashesNoScreenAndSkipsNoRankingPage() {
        loginAs(USER_UNIT_0)
        eightMoreWalkers()
        // The level screen is opened while the backend fails; the test needs only that this does
        // not crash.
        failing { launch(WalkLevelActivity2::class.java, "id" to "w1") }
        val ranking = launch(WalkRankingActivity::class.java, "id" to "w1")
        val rows = ranking.findViewById<RecyclerView>(R.id.recycler).adapter as WalkRankingAdapter
        waitFor { rows.data.size == 10 }
        // The first page of ten is already loaded; the eleventh row arriving shows that the failed
        // load-more did not skip page two.
        loadMoreAfterAFailure(ranking.findViewById(R.id.refresh))
        waitFor { rows.data.size == 11 }
    }

    @Test
    fun rulesListAttachmentsAndOpenThemInTheBrowser() {
        loginAs(USER_UNIT_0)
        // The hub is opened straight from a blocking fetch of the walk detail instead of through
        // the main screen.
        val walk = launch(Intent(RuntimeEnvironment.getApplication(), WalkActivity::class.java)
            .putExtra("Data", HttpFactory.getInstance().getWalkDetail().blockingFirst())) as WalkActivity
        tap(walk.findViewById(R.id.btn_rule))
        val rules = follow(walk) as WalkRuleActivity
        val list = rules.findViewById<RecyclerView>(R.id.recycler)
        later(0)
        // The list shows the last path segment of each attachment path.
        assertEquals(listOf("walk-rule.pdf", "walk-route.doc"), texts(list))
        // Taps the second attachment.
        tap(list.findViewHolderForAdapterPosition(1)!!.itemView)
        waitFor { shadowOf(rules).peekNextStartedActivity() != null }
        val browser = shadowOf(rules).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // The browser URL is the server's base URL, then "files/", then the attachment's full
        // path.
        assertEquals(server.baseUrl() + "files/seed/walk-route.doc", browser.dataString)
    }
}
