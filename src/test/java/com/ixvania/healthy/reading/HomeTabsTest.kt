/*
 * Checks the home, service, archives and me tabs of MainActivity, the unit home of MainActivity2
 * and the older home, me and news fragments against the test server's tables. Tests log in, open a
 * screen or host a fragment in it, wait for the server's data, then tap each entry and pass the
 * expected activity class and extras to opened or tapOpens. Some tests change state first, such as
 * server rows, a user's telephone or AppDiskCache.cityId, so that an entry takes a given branch.
 * The local helpers read marquee and tab texts in display order and pick a region from the
 * hospital entry's menu.
 */
package com.ixvania.healthy.reading

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.example.basekotlin.utils.BannerImageAdapter
import com.google.android.material.tabs.TabLayout
import com.ixvania.healthy.AppTest
import com.ixvania.healthy.MainActivity
import com.ixvania.healthy.MainActivity2
import com.ixvania.healthy.R
import com.ixvania.healthy.USER_UNIT_0
import com.ixvania.healthy.USER_UNIT_1
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.BaseWebViewActivity
import com.ixvania.healthy.follow
import com.ixvania.healthy.home.HomeFragment
import com.ixvania.healthy.home.activity.*
import com.ixvania.healthy.home.fragment.ApplicationSiteFragment
import com.ixvania.healthy.home.fragment.AssociationEvaluationFragment
import com.ixvania.healthy.journalism.JournalismActivity
import com.ixvania.healthy.journalism.JournalismFragment
import com.ixvania.healthy.journalism.activity.JournalismDetailActivity
import com.ixvania.healthy.journalism.entity.JournalismListData
import com.ixvania.healthy.later
import com.ixvania.healthy.launch
import com.ixvania.healthy.loginAs
import com.ixvania.healthy.me.MeFragment
import com.ixvania.healthy.me.activity.*
import com.ixvania.healthy.message.activity.MessageListActivity
import com.ixvania.healthy.new_.NewArchivesFragment
import com.ixvania.healthy.new_.NewHomeFragment
import com.ixvania.healthy.new_.NewServiceFragment
import com.ixvania.healthy.settle
import com.ixvania.healthy.tap
import com.ixvania.healthy.waitFor
import com.ixvania.healthy.walk.WalkActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.NewMeFragment

/** The home tabs of both main screens, and the older home and me screens. */
class HomeTabsTest : AppTest() {
    /**
     * A login pair whose second element is also matched against the users table's username to
     * blank that user's telephone.
     */
    private val wang = "110101199205200013" to "王五"

    /**
     * Marquee texts in child order; every child must be a TextView, or the cast fails.
     */
    private fun marquee(root: View) = root.findViewById<ViewGroup>(R.id.marqueeView).let { m -> (0 until m.childCount).map { (m.getChildAt(it) as TextView).text.toString() } }

    /**
     * Tab titles in order; getTabAt is called only for indices below tabCount, so it returns a
     * tab.
     */
    private fun tabs(root: View) = root.findViewById<TabLayout>(R.id.tabLayout).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    /** Taps the hospital entry [id] under [root] and picks [region] in its menu. */
    private fun region(root: View, id: Int, region: String) {
        tap(root.findViewById(id))
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, region)
    }

    /**
     * Shows the home tab's banner, marquee and news feed, then taps each shortcut and checks the
     * screen it starts.
     */
    @Test
    fun homeTabShowsBannerMarqueeAndFeedAndOpensEachShortcut() {
        val main = mainOn(USER_UNIT_0)
        val home = fragmentView(main, NewHomeFragment::class.java)
        val list = home.findViewById<RecyclerView>(R.id.recycler)
        // News: the server's "issue" articles, the pinned one first, each with its picture.
        assertEquals(listOf("i1", "i2"), items(list, 2).map { (it as JournalismListData).id })
        // The expected row embeds the item's own createTimeStr, so the check does not depend on
        // how the time is formatted.
        assertEquals("春季健步走活动开始报名 ${(items(list, 2)[0] as JournalismListData).createTimeStr}       阅读：120", rowText(list, 0))
        assertNotNull(row(list, 0).findViewById<ImageView>(R.id.image).drawable)
        @Suppress("UNCHECKED_CAST") val banner = home.findViewById<Banner<String, BannerImageAdapter>>(R.id.banner)
        // The banner fills after the server answers; its two entries match the banners table's
        // urls in order.
        waitFor { banner.realCount == 2 }
        assertEquals(server.table("banners").map { it.getString("url") }, (0..1).map { banner.adapter.getData(it) })
        assertEquals(listOf("请您在每日运动前打开本软件记录步数", "请您在每日运动完成后进入健步行更新步数"), marquee(home))

        // The education tab lists every article; a pull brings in a new one.
        tap(home.findViewById(R.id.tv_education))
        // The education view shows 8 articles before the refresh.
        items(list, 8)
        val info = server.table("information")
        // The new row's createTime is one past the newest existing one, and it is not pinned.
        info.add(JSONObject(mapOf("id" to "n1", "type" to "issue", "title" to "新通知", "isTop" to 0, "createTime" to info.maxOf { it.getLongValue("createTime") } + 1)))
        // Starts a pull-to-refresh and lets 3 s pass for the reload; afterwards 9 items show and
        // n1 is third.
        home.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        later(3000)
        val data = items(list, 9).map { it as JournalismListData }
        assertEquals(listOf("i1", "i7", "n1"), data.take(3).map { it.id })
        // Rows route by item: i7 opens the education detail, while i3 opens the news detail with
        // its type "diet".
        tapRow(list, 1)
        opened(main, HealthyEducationDetailActivity::class.java, "id" to "i7")
        tapRow(list, data.indexOfFirst { it.id == "i3" })
        opened(main, JournalismDetailActivity::class.java, "id" to "i3", "type" to "diet")

        tapOpens(main, home, R.id.ic_home_examination, NoticeListActivity::class.java)
        tapOpens(main, home, R.id.tv_home_movement, HealthyExerciseActivity::class.java)
        tapOpens(main, home, R.id.rl_labour, LabourActivity::class.java)
        tapOpens(main, home, R.id.rl_association, GuildAssociationActivity::class.java)
        tapOpens(main, home, R.id.rl_help, MedicalAssistanceActivity::class.java)
        tapOpens(main, home, R.id.tv_more, JournalismActivity::class.java, "type" to "0")
        tapOpens(main, home, R.id.iv_message, MessageListActivity::class.java)
        // All three walk entries open the walk screen with a serializable Data extra.
        for (id in listOf(R.id.rl_go, R.id.btn_go, R.id.iv_go)) {
            tap(home.findViewById(id))
            assertNotNull(opened(main, WalkActivity::class.java).getSerializableExtra("Data"))
        }
        // In-region with no city chosen opens the province picker with Data "0".
        region(home, R.id.ic_home_medical, "自治区内")
        opened(main, ProvincesAndCityActivity::class.java, "Data" to "0")
    }

    @Test
    fun unitHomeShowsProfileMarqueeAndNewsAndOpensItsEntries() {
        loginAs(USER_UNIT_1)
        // Drops what the launch itself started, so later opened checks see only the screens
        // started by taps.
        val main = launch(MainActivity2::class.java).also { shadowOf(it).clearNextStartedActivities() }
        val root = main.window.decorView
        waitFor { main.findViewById<TextView>(R.id.tv_user_name).text == "李四" }
        assertEquals("第二分公司", main.findViewById<TextView>(R.id.tv_label).text)
        assertEquals(2, marquee(root).size)
        val list = main.findViewById<RecyclerView>(R.id.recycler)
        assertEquals("i1", (items(list, 8)[0] as JournalismListData).id)
        tapRow(list, 0)
        opened(main, JournalismDetailActivity::class.java, "id" to "i1", "type" to "issue")
        tapRow(list, 1)
        opened(main, HealthyEducationDetailActivity::class.java, "id" to "i7")
        tapOpens(main, root, R.id.rl_info, MeInfoActivity::class.java, "type" to "1")
        tap(main.findViewById(R.id.btn_go))
        opened(main, WalkActivity::class.java)
        // Its news centre has two categories.
        tap(main.findViewById(R.id.tv_more))
        // The news centre opened from the unit home has two tabs.
        assertEquals(listOf("站内宣传", "职业健康"), tabs(follow(main).window.decorView))
    }

    @Test
    fun serviceTabOpensEachEntryAndTheHospitalEntryAsksForTheRegion() {
        val main = mainOn(USER_UNIT_0, R.id.lin_service)
        val tab = fragmentView(main, NewServiceFragment::class.java)
        listOf(R.id.tv_labour to LabourActivity::class.java, R.id.tv_association to GuildAssociationActivity::class.java,
            R.id.tv_help to MedicalAssistanceActivity::class.java, R.id.tv_examination to NoticeListActivity::class.java,
            R.id.tv_movement to HealthyExerciseActivity::class.java, R.id.tv_education to HealthyEducationActivity::class.java,
            R.id.tv_food to FoodListActivity::class.java, R.id.tv_course_ware to HealthCourseWareActivity::class.java,
            R.id.tv_insurance to InsuranceListActivity::class.java).forEach { tapOpens(main, tab, it.first, it.second) }
        // Two entries only show a toast and start nothing.
        tapToasts(main, tab, R.id.tv_convalescence, "功能开发中，敬请期待")
        tapToasts(main, tab, R.id.tv_special, "功能开发中，敬请期待")
        val settings = server.table("settings")[0]
        // With no healthService flow rows left, the service entry opens the apply screen with type
        // "0".
        server.table("flows").removeIf { it["type"] == "healthService" }
        tapOpens(main, tab, R.id.tv_service, HealthServiceApplyActivity::class.java, "type" to "0")
        // The psychology entry opens the web screen on the settings row's psychologyUrl.
        tapOpens(main, tab, R.id.tv_psychology, BaseWebViewActivity::class.java, "url" to settings.getString("psychologyUrl"))
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.lin_insurance).visibility)

        // In the region: the city picker until a city is chosen, then registration; nationwide: the outside service.
        region(tab, R.id.tv_medical, "自治区内")
        opened(main, ProvincesAndCityActivity::class.java, "Data" to "0")
        // Once a city id is in the disk cache, the in-region choice skips the picker and opens
        // registration.
        AppDiskCache.cityId = "2701"
        region(tab, R.id.tv_medical, "自治区内")
        opened(main, MedicalRegistrationActivity::class.java)
        // The nationwide choice opens the web screen on the settings row's cureUrl.
        region(tab, R.id.tv_medical, "全国")
        opened(main, BaseWebViewActivity::class.java, "url" to settings.getString("cureUrl"))
    }

    @Test
    fun withoutAPhoneTheDoctorEntriesAskForOneAndAManHasNoInsuranceEntry() {
        // A blank telephone for this user makes the doctor entries route to the phone screen.
        server.table("users").first { it["username"] == wang.second }["telephone"] = ""
        val main = mainOn(wang, R.id.lin_service)
        val tab = fragmentView(main, NewServiceFragment::class.java)
        // Waits for the insurance block to hide, which for this user follows once the profile
        // loads.
        waitFor { tab.findViewById<View>(R.id.lin_insurance).visibility == View.GONE }
        // Both doctor entries, and later the nationwide hospital choice, open the phone screen
        // with type "0" instead of their own screen.
        for (id in listOf(R.id.tv_service, R.id.tv_psychology)) tapOpens(main, tab, id, AddOrChangePhoneActivity::class.java, "type" to "0")
        region(tab, R.id.tv_medical, "全国")
        opened(main, AddOrChangePhoneActivity::class.java, "type" to "0")
    }

    @Test
    fun archivesAndMeTabsShowTheProfileAndOpenEachEntry() {
        val main = mainOn(USER_UNIT_0, R.id.lin_archives)
        val archives = fragmentView(main, NewArchivesFragment::class.java)
        listOf(R.id.tv_me_examination to MeExaminationActivity::class.java, R.id.tv_me_activity to MeActivityListActivity::class.java,
            R.id.tv_me_treatment to MeRegistrationRecordActivity::class.java, R.id.tv_me_education to WatchHistoryActivity::class.java,
            R.id.tv_project to HealthyProjectActivity::class.java).forEach { tapOpens(main, archives, it.first, it.second) }
        // Three archive entries only show a toast.
        for (id in listOf(R.id.tv_me_convalescence, R.id.tv_me_psychological, R.id.tv_file)) tapToasts(main, archives, id, "功能开发中，敬请期待")

        tap(main.findViewById(R.id.lin_me))
        val me = fragmentView(main, NewMeFragment::class.java)
        val name = me.findViewById<TextView>(R.id.tv_user_name)
        waitFor { name.text == "张三" }
        assertEquals("综合办公室", me.findViewById<TextView>(R.id.tv_label).text)
        // Index 2 of compoundDrawables is the right-hand drawable of the name; it must be set.
        assertNotNull(name.compoundDrawables[2])
        listOf(R.id.tv_book to MeBookActivity::class.java, R.id.tv_change_address to MeAddressActivity::class.java,
            R.id.tv_set to MeSetUpActivity::class.java, R.id.tv_chat to MeChatActivity::class.java,
            R.id.tv_integral to MeIntegralActivity::class.java, R.id.tv_luck to MeLuckRecordActivity::class.java).forEach { tapOpens(main, me, it.first, it.second) }
        // Both the info row and the info text open the profile screen with type "0".
        for (id in listOf(R.id.rl_info, R.id.tv_info)) tapOpens(main, me, id, MeInfoActivity::class.java, "type" to "0")
        // The header follows the server each time the tab shows.
        server.table("users").first { it["id"] == "u1" }["officeName"] = "工会办公室"
        // Leaving the me tab and coming back reloads the header, which then shows the changed
        // office name.
        tap(main.findViewById(R.id.lin_home))
        tap(main.findViewById(R.id.lin_me))
        waitFor { me.findViewById<TextView>(R.id.tv_label).text == "工会办公室" }
    }

    @Test
    fun olderHomeMeAndNewsScreensShowTheServersDataAndOpenTheirEntries() {
        val main = mainOn(USER_UNIT_0)
        // host attaches the fragment to the main screen and its view is searched from then on.
        val home = host(main, HomeFragment())
        waitFor { marquee(home) == listOf("春季健步走活动开始报名", "年度职工体检安排") }
        listOf(R.id.ic_home_examination to NoticeListActivity::class.java, R.id.tv_home_convalescence to StaffConvalescenceNoticeActivity::class.java,
            R.id.tv_home_movement to HealthyExerciseActivity::class.java, R.id.tv_home_association to GuildAssociationActivity::class.java,
            R.id.tv_help to MedicalAssistanceActivity::class.java, R.id.tv_home_education to HealthEducationActivity::class.java)
            .forEach { tapOpens(main, home, it.first, it.second) }
        // The older home's hospital entry opens the province picker directly, with Data "0".
        tapOpens(main, home, R.id.ic_home_medical, ProvincesAndCityActivity::class.java, "Data" to "0")

        val me = host(main, MeFragment())
        waitFor { me.findViewById<TextView>(R.id.tv_user_name).text == "张三" }
        assertEquals("科员", me.findViewById<TextView>(R.id.tv_label).text)
        listOf(R.id.tv_book to MeBookActivity::class.java, R.id.rl_info to MeInfoActivity::class.java,
            R.id.tv_me_examination to MeExaminationActivity::class.java, R.id.tv_me_activity to MeActivityListActivity::class.java,
            R.id.tv_me_treatment to MeRegistrationRecordActivity::class.java, R.id.tv_me_convalescence to RecuperationRecordsActivity::class.java,
            R.id.tv_me_association to MeAssociationRecordsActivity::class.java, R.id.tv_me_education to WatchHistoryActivity::class.java,
            R.id.tv_me_set to MeSetUpActivity::class.java).forEach { tapOpens(main, me, it.first, it.second) }
        // On the older me screen the psychological-record entry toasts its own title.
        tapToasts(main, me, R.id.tv_me_psychological, "心理咨询记录")

        // The news tabs are the server's categories.
        val news = host(main, JournalismFragment())
        // The news fragment's tabs equal the infoTypes table's names, in table order.
        waitFor { tabs(news) == server.table("infoTypes").map { it.getString("name") } }
    }

    /**
     * Each placeholder list shows 10 sample rows, and its first row opens the next screen.
     */
    @Test
    fun placeholderScreensShowTheirSampleRowsAndOpenTheirScreens() {
        val main = mainOn(USER_UNIT_0)
        tap(host(main, HomeFragment()).findViewById(R.id.tv_home_education))
        val education = follow(main)
        val list = education.findViewById<RecyclerView>(R.id.recycler)
        items(list, 10)
        tapOpens(education, education.window.decorView, R.id.tv_record, WatchHistoryActivity::class.java)
        tapRow(list, 0)
        items(follow(education).findViewById(R.id.recycler), 10)

        val care = launch(HealthCareActivity::class.java)
        items(care.findViewById(R.id.recycler), 10)
        tapRow(care.findViewById(R.id.recycler), 0)
        opened(care, HealthCareHospitalActivity::class.java)
        tapOpens(care, care.window.decorView, R.id.iv_medical_registered, MedicalRegistrationActivity::class.java)
        launch(HealthServiceActivity::class.java)

        val site = host(main, ApplicationSiteFragment()).findViewById<RecyclerView>(R.id.recycler)
        items(site, 10)
        tapRow(site, 0)
        follow(main) as ApplicationDescriptionActivity
        items(host(main, AssociationEvaluationFragment()).findViewById(R.id.recycler), 10)
    }

    @Test
    fun recreatedMainScreenShowsOneTab() {
        loginAs(USER_UNIT_0)
        // setup runs the activity through create, start and resume before the first settle.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            settle()
            tap(screen.get().findViewById(R.id.lin_service))
            // As after a rotation: the screen starts again on its home tab, with nothing under it.
            screen.recreate()
            settle()
            // Only fragments in the nav host container that are not hidden count as showing;
            // exactly one, the new home, must remain.
            val shown = screen.get().supportFragmentManager.fragments.filter { it.id == R.id.nav_host_fragment && !it.isHidden }
            assertEquals(listOf(NewHomeFragment::class.java), shown.map { it.javaClass })
        } finally {
            // Runs even when an assertion fails, so the activity is taken through pause, stop and
            // destroy.
            screen.pause().stop().destroy()
        }
    }

    @Test
    fun unitHomeSurvivesAFailedLoad() {
        loginAs(USER_UNIT_1)
        // The test checks only that the launch inside failing goes through.
        failing { launch(MainActivity2::class.java) }
    }
}
