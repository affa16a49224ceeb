/*
 * Drives the reading screens under Robolectric against the test server, whose tables
 * (server.table) each test reads and edits: the news centre, health education, diet, courseware
 * and the watch history. A test reaches a screen from a main-screen tab, waits for its list
 * through items, taps a row, checks the start request with opened and launches it, then waits for
 * the detail's web view through page and checks the counters the server keeps. A list must be
 * awaited with items before rowText or tapRow, because rows exist only once the adapter holds
 * their data.
 */
package com.ixvania.healthy.reading

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.dueeeke.videoplayer.player.VideoView
import com.google.android.material.tabs.TabLayout
import com.ixvania.healthy.AppTest
import com.ixvania.healthy.R
import com.ixvania.healthy.USER_UNIT_0
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.home.HomeFragment
import com.ixvania.healthy.home.activity.FoodDetailActivity
import com.ixvania.healthy.home.activity.FoodListActivity
import com.ixvania.healthy.home.activity.HealthCourseWareActivity
import com.ixvania.healthy.home.activity.HealthCourseWareDetailActivity
import com.ixvania.healthy.home.activity.HealthyEducationActivity
import com.ixvania.healthy.home.activity.HealthyEducationDetailActivity
import com.ixvania.healthy.journalism.JournalismActivity
import com.ixvania.healthy.journalism.activity.JournalismDetailActivity
import com.ixvania.healthy.journalism.entity.JournalismListData
import com.ixvania.healthy.journalism.fragment.JournalismListFragment
import com.ixvania.healthy.follow
import com.ixvania.healthy.later
import com.ixvania.healthy.launch
import com.ixvania.healthy.me.activity.WatchHistoryActivity
import com.ixvania.healthy.new_.NewArchivesFragment
import com.ixvania.healthy.new_.NewHomeFragment
import com.ixvania.healthy.new_.NewServiceFragment
import com.ixvania.healthy.tap
import com.ixvania.healthy.waitFor
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Reading: the news centre, health education, diet, courseware and the watch history. */
class ReadingContentTest : AppTest() {
    /** Opens the service tab's entry [id]; the screen it starts. */
    private fun fromService(id: Int): Activity {
        // mainOn logs in and taps the lin_service tab before the entry is looked up, so the
        // service fragment is the one not hidden.
        val main = mainOn(USER_UNIT_0, R.id.lin_service)
        tap(fragmentView(main, NewServiceFragment::class.java).findViewById(id))
        return follow(main)
    }

    /** Taps row [i] of [list] in [a]; the screen it opens, checked for [cls] and [extras]. */
    private fun openRow(a: Activity, list: RecyclerView, i: Int, cls: Class<*>, vararg extras: Pair<String, String>): Activity {
        // tapRow first measures and lays the list out 1080 pixels wide, so row i has a view holder
        // to tap.
        tapRow(list, i)
        // opened waits for the start request, checks its class and string extras and takes it off
        // the shadow's queue; that same intent is then launched, giving the live detail screen.
        return launch(opened(a, cls, *extras))
    }

    /** The page that the web view of [a] was given, once given. */
    private fun page(a: Activity): String {
        val web = shadowOf(a.findViewById<WebView>(R.id.web_view))
        // A detail loads its page either by address or as HTML data with a base URL, so the wait
        // accepts either. The result is the address when there is one, else the HTML itself, which
        // is why the courseware test looks inside it while the others check the address's ending.
        waitFor { web.lastLoadedUrl != null || web.lastLoadDataWithBaseURL != null }
        return web.lastLoadedUrl ?: web.lastLoadDataWithBaseURL.data
    }

    /**
     * The first information row with that id; first throws if none matches.
     */
    private fun info(id: String) = server.table("information").first { it["id"] == id }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun newsCentreListsEachCategoryPageByPageAndOpensAnArticle() {
        // The issue category gets nine extra rows so that it needs a second page.
        val info = server.table("information")
        val oldest = info.minOf { it.getLongValue("createTime") }
        // createTime is oldest - it - 1, so o0 sits at oldest - 1 and o8 at oldest - 9: each added
        // row is older than every seeded one, and o8 comes last in a newest-first list, alone on
        // the second page of ten.
        repeat(9) { info.add(JSONObject(mapOf("id" to "o$it", "type" to "issue", "title" to "往期通知$it", "createTime" to oldest - it - 1))) }
        val main = mainOn(USER_UNIT_0)
        tap(fragmentView(main, NewHomeFragment::class.java).findViewById(R.id.tv_more))
        val news = follow(main) as JournalismActivity
        val tabs = news.findViewById<TabLayout>(R.id.tabLayout)
        // The four tab titles in pager order; index 3 is later found under the content key
        // mission.
        assertEquals(listOf("站内宣传", "饮食健康", "职业健康", "健康宣教"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        fun tab(content: String): View {
            // later(100) lets the pager create or switch fragments; the list fragment is then
            // picked by its content key, not by position.
            later(100)
            return news.supportFragmentManager.fragments.filterIsInstance<JournalismListFragment>().first { it.content == content }.requireView()
        }

        // The first category: ten a page, the next on load-more, then no more.
        val issue = tab("issue")
        val list = issue.findViewById<RecyclerView>(R.id.recycler)
        // items waits for exactly ten rows, the first page, which i1 and i2 lead.
        assertEquals(listOf("i1", "i2"), items(list, 10).take(2).map { (it as JournalismListData).id })
        val refresh = issue.findViewById<SmartRefreshLayout>(R.id.refresh)
        // autoLoadMore returns true when it starts a load; three seconds of the clock later the
        // eleventh row is o8.
        assertTrue(refresh.autoLoadMore())
        later(3000)
        assertEquals("o8", (items(list, 11)[10] as JournalismListData).id)
        // With all eleven rows shown, a second call returning false shows the layout accepts no
        // further load-more.
        assertFalse(refresh.autoLoadMore())

        // Row 0 is i1, and its start request must carry id and type as string extras.
        val article = openRow(news, list, 0, JournalismDetailActivity::class.java, "id" to "i1", "type" to "issue")
        // The detail fetches its data after start; tv_name taking the seeded value marks its
        // arrival, before which the title checks would race it.
        waitFor { text(article, R.id.tv_name) == "工会办公室" }
        assertEquals("资讯类型：站内宣传", text(article, R.id.tv_title))
        assertEquals(View.VISIBLE, article.findViewById<View>(R.id.tv_title).visibility)
        // The page address ends with the type, the id and the login token held by AppDiskCache, in
        // that order.
        assertTrue(page(article).endsWith("type=issue&id=i1&token=" + AppDiskCache.loginToken))
        // The server's browseNum for i1 is read after the open, as the diet test does with its
        // count going from 45 to 46.
        assertEquals(121, info("i1").getIntValue("browseNum"))

        // Another category lists its own articles; education ones open the education page.
        tabs.getTabAt(3)!!.select()
        later(1000)
        val mission = tab("mission").findViewById<RecyclerView>(R.id.recycler)
        // Only two mission rows, i7 and i8, the same two the service tab's education list shows.
        assertEquals(listOf("i7", "i8"), items(mission, 2).map { (it as JournalismListData).id })
        tapRow(mission, 1)
        // An education row opens HealthyEducationDetailActivity instead of the news detail; the
        // request is only checked here, not launched.
        opened(news, HealthyEducationDetailActivity::class.java, "id" to "i8")
    }

    @Test
    fun educationArticleShowsItsVideoAndPageAndIsRecorded() {
        // The education list is reached from the service tab's tv_education entry.
        val education = fromService(R.id.tv_education)
        val list = education.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf("i7", "i8"), items(list, 2).map { (it as JournalismListData).id })
        val detail = openRow(education, list, 0, HealthyEducationDetailActivity::class.java, "id" to "i7")
        // Education pages carry type mission in their address.
        assertTrue(page(detail).endsWith("type=mission&id=i7&token=" + AppDiskCache.loginToken))
        val player = detail.findViewById<VideoView>(R.id.player)
        assertEquals(View.VISIBLE, player.visibility)
        // Child 1 of the player is tapped to start playback; child 0 is the platform VideoView
        // whose shadow records the URI it was given.
        tap(player.getChildAt(1))
        val surface = player.getChildAt(0) as android.widget.VideoView
        // The surface plays the row's video field unchanged.
        assertEquals(info("i7").getString("video"), shadowOf(surface).videoURIString)
        assertTrue(surface.isPlaying)
        // The server counts are read after one open: browseNum on the article and lookTimes on
        // u1's eduHistory row for i7.
        assertEquals(211, info("i7").getIntValue("browseNum"))
        assertEquals(3, server.table("eduHistory").first { it["userId"] == "u1" && it["eduId"] == "i7" }.getIntValue("lookTimes"))

        // An article without a video shows its page alone.
        val plain = openRow(education, list, 1, HealthyEducationDetailActivity::class.java, "id" to "i8")
        page(plain)
        assertEquals(View.GONE, plain.findViewById<View>(R.id.player).visibility)
    }

    @Test
    fun dietArticleOpensFromItsList() {
        val food = fromService(R.id.tv_food)
        val list = food.findViewById<RecyclerView>(R.id.recycler)
        // items waits for both rows, which rowText needs bound.
        items(list, 2)
        // A row's texts run from the title to the view count, which reads 45 before opening.
        assertTrue(rowText(list, 0).startsWith("春季饮食注意事项") && rowText(list, 0).endsWith("浏览量：45"))
        val detail = openRow(food, list, 0, FoodDetailActivity::class.java, "id" to "i3")
        waitFor { text(detail, R.id.tv_title) == "春季饮食注意事项" }
        // After one open the detail shows 46 and the server row holds 46, one more than the list
        // showed.
        assertTrue(text(detail, R.id.tv_time).endsWith("浏览量：46"))
        assertTrue(page(detail).endsWith("type=diet&id=i3&token=" + AppDiskCache.loginToken))
        assertEquals(46, info("i3").getIntValue("browseNum"))
    }

    @Test
    fun coursewareShowsItsPageImagesAndAttachments() {
        val courseware = fromService(R.id.tv_course_ware)
        val list = courseware.findViewById<RecyclerView>(R.id.recycler)
        // Both courseware rows must be bound before row 0 is read.
        items(list, 2)
        // The list row shows 15 reads, while the server's viewCount is 16 once the detail has been
        // opened.
        assertTrue(rowText(list, 0).startsWith("办公室颈椎保健") && rowText(list, 0).endsWith("阅读：15"))
        val detail = openRow(courseware, list, 0, HealthCourseWareDetailActivity::class.java, "id" to "cw1")
        // cw1 is the first courseware row; its images field is a comma-separated list.
        val row = server.table("courseware")[0]
        waitFor { text(detail, R.id.tv_title) == "办公室颈椎保健" }
        assertEquals("专题类型：职业健康", text(detail, R.id.tv_type_name))
        // Courseware loads its content as HTML data, so page returns the markup and the test looks
        // for text inside it.
        assertTrue(page(detail).contains("颈椎保健操四节"))
        // The image list's adapter data equals the images field split on commas, in order.
        assertEquals(row.getString("images").split(","), items(detail.findViewById(R.id.recycler), 2))
        val files = detail.findViewById<RecyclerView>(R.id.recycler_file)
        // Each attachment row starts with its file name; substringBefore drops everything after
        // the first space.
        assertEquals(listOf("颈椎保健操.doc", "练习记录表.xls"), (0..1).map { rowText(files, it).substringBefore(" ") })
        assertEquals(16, row.getIntValue("viewCount"))

        // An image opens the preview; an attachment opens in the browser.
        tapRow(detail.findViewById(R.id.recycler), 1)
        assertTrue(shadowOf(detail).nextStartedActivity.component!!.className.contains("Preview"))
        tapRow(files, 1)
        // The attachment is handed out with ACTION_VIEW on the server's base URL plus the file's
        // stored path.
        val view = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(server.baseUrl() + "files/seed/record.xls", view.dataString)
    }

    @Test
    fun watchHistoryListsArticlesReadNewestFirstAndOpensThemAgain() {
        // The watch history is reached from the archives tab's tv_me_education entry.
        val main = mainOn(USER_UNIT_0, R.id.lin_archives)
        val archives = fragmentView(main, NewArchivesFragment::class.java)
        tap(archives.findViewById(R.id.tv_me_education))
        val history = follow(main)
        val list = history.findViewById<RecyclerView>(R.id.recycler)
        // Rows hold JournalismListData whose eduId names the article; from the seed, i7 comes
        // before i8.
        assertEquals(listOf("i7", "i8"), items(list, 2).map { (it as JournalismListData).eduId })
        assertTrue(rowText(list, 0).startsWith("心肺复苏教学视频") && rowText(list, 0).endsWith("阅读：2"))
        // Reading i8 again, waited on until its page loads, moves it to the front, as the second
        // visit shows.
        page(openRow(history, list, 1, HealthyEducationDetailActivity::class.java, "id" to "i8"))

        // Tapping the entry again gives a fresh history screen whose list is read anew.
        tap(archives.findViewById(R.id.tv_me_education))
        val again = follow(main).findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf("i8", "i7"), items(again, 2).map { (it as JournalismListData).eduId })
        assertTrue(rowText(again, 0).endsWith("阅读：2"))
    }

    @Test
    fun listsBearAFailingServerAndAFailedPageComesOnTheNextLoadMore() {
        // Each table behind a list gets nine more rows, so every list runs past its first page.
        copies("information", "i7", 9)
        copies("information", "i3", 9)
        copies("information", "i1", 9)
        copies("courseware", server.table("courseware")[0], 9)
        copies("eduHistory", server.table("eduHistory")[0], 9)
        val main = mainOn(USER_UNIT_0)
        // The old HomeFragment is hosted while failing is in effect; reaching the next line shows
        // it bore the failures without throwing.
        failing { host(main, HomeFragment()) }
        // Each list screen is launched directly, and nextPageAfterAFailure is given its whole
        // window and the count 11.
        listOf(HealthyEducationActivity::class.java, FoodListActivity::class.java, HealthCourseWareActivity::class.java, WatchHistoryActivity::class.java).forEach {
            nextPageAfterAFailure(launch(it).window.decorView, 11)
        }
        // The news centre takes type 0 as a string extra; later(100) lets its pager create the
        // list fragments before the issue one is picked.
        val news = launch(JournalismActivity::class.java, "type" to "0")
        later(100)
        nextPageAfterAFailure(news.supportFragmentManager.fragments.filterIsInstance<JournalismListFragment>().first { it.content == "issue" }.requireView(), 11)
    }
}
