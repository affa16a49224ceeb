/*
 * Robolectric tests of two features: the contacts book with its colleague search, and recuperation
 * plans from notices through sign-up, choosing a route and institution, records, and rating a
 * finished stay. Both classes open screens by launch or by taps, reach the next activity with
 * follow or open, and after each action check the server's contacts, recuEnrolls or recuEvaluates
 * tables. The file-level touch helper turns a wanted star count into a touch x position on a
 * RatingBar for the rating test. Each class ends with a test that seeds extra rows and passes each
 * list's root view and expected row count to nextPageAfterAFailure.
 */
package com.ixvania.healthy.contacts

import android.Manifest
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.alibaba.fastjson.JSONObject
import com.google.android.material.tabs.TabLayout
import com.ixvania.healthy.*
import com.ixvania.healthy.home.activity.*
import com.ixvania.healthy.me.activity.AddContactActivity
import com.ixvania.healthy.me.activity.MeBookActivity
import com.ixvania.healthy.me.activity.SearchContactsActivity
import com.ixvania.healthy.me.fragment.RecuperationApplyRecordsFragment
import com.ixvania.healthy.me.fragment.RecuperationRecordsFragment
import com.ixvania.healthy.utils.RatingBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import unnamed.NewMeFragment

/** The contacts book: listing, calling, deleting, searching and adding colleagues. */
class ContactsTest : AppTest() {
    /**
     * Reaches the book through the me tab and its book entry rather than launching it, and returns
     * the started MeBookActivity.
     */
    private fun book(): MeBookActivity {
        loginAs(USER_UNIT_0)
        val main = launch(MainActivity::class.java)
        tap(main.findViewById(R.id.lin_me))
        tap(main.supportFragmentManager.fragments.first { it is NewMeFragment }.requireView().findViewById(R.id.tv_book))
        return open(main, MeBookActivity::class.java)
    }

    /**
     * Matches owner u1, the unit-0 user, so only entries of the logged-in user count.
     */
    private fun contact(friendId: String) = server.table("contacts").firstOrNull { it.getString("ownerId") == "u1" && it.getString("friendId") == friendId }

    @Test
    fun bookListsCallsAndDeletes() {
        val book = book()
        val list = book.findViewById<RecyclerView>(R.id.recycler)
        waitFor { list.data.size == 2 }
        // The phone number is shown masked; the full number only appears in the call intent below.
        assertTrue(texts(list.row(0)).containsAll(listOf("王五", "生产部", "138****0003")))
        assertTrue(texts(list.row(1)).containsAll(listOf("赵六", "财务部")))

        // Without the permission the tap asks for it; with it, the phone is called.
        tap(list.row(0).findViewById(R.id.btn_phone))
        // single fails unless exactly one permission was requested, and it must be CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(book).lastRequestedPermission.requestedPermissions.single())
        shadowOf(book.application).grantPermissions(Manifest.permission.CALL_PHONE)
        tap(list.row(0).findViewById(R.id.btn_phone))
        // generateSequence stops at the first null, so first throws NoSuchElementException if no
        // ACTION_CALL intent was queued; intents started before it are skipped.
        val call = generateSequence { shadowOf(book).nextStartedActivity }.first { it.action == Intent.ACTION_CALL }
        assertEquals("tel:13800000003", call.dataString)

        // A long press offers deletion; confirming removes 赵六's entry, friend u4.
        list.row(1).performLongClick()
        choose("确定")
        waitFor { list.data.size == 1 }
        assertEquals("删除成功", lastToast())
        assertNull(contact("u4"))
    }

    @Test
    fun searchesAndAddsColleague() {
        val book = book()
        // Waits for the first load so that the later count of 3 is one more than 2.
        waitFor { book.findViewById<RecyclerView>(R.id.recycler).data.size == 2 }
        tap(book.findViewById(R.id.tv_add))
        val search = open(book, SearchContactsActivity::class.java)
        val field = search.findViewById<EditText>(R.id.et_search)
        val list = search.findViewById<RecyclerView>(R.id.recycler)
        field.setText("王")
        waitFor { list.data.size == 1 }
        assertTrue(texts(list.row(0)).contains("王五"))
        // 王五 is already a contact, so that row hides its add button.
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.btn_add).visibility)
        // A blank query is refused with a toast and clears the results; with no wait this happens
        // as the text changes.
        field.setText(" ")
        assertEquals("请输入搜索内容", lastToast())
        assertTrue(list.data.isEmpty())

        field.setText("李四")
        waitFor { list.data.size == 1 }
        assertTrue(texts(list.row(0)).containsAll(listOf("李四", "人事部", "138****0002")))
        // Adding 李四 (u2) finishes the search screen and saves a contacts row owned by u1.
        tap(list.row(0).findViewById(R.id.btn_add))
        waitFor { search.isFinishing }
        assertEquals("添加成功", lastToast())
        assertNotNull(contact("u2"))
        // The book is resumed by hand so it reloads; the new contact may be in any of the three
        // rows.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(book)
        val rows = book.findViewById<RecyclerView>(R.id.recycler)
        waitFor { rows.data.size == 3 }
        assertTrue((0..2).any { texts(rows.row(it)).contains("李四") })

        // The add-contact screen, which nothing opens, is an empty screen.
        assertFalse(launch(AddContactActivity::class.java).isFinishing)
    }

    @Test
    fun bookAndSearchBringTheFailedPageOnTheNextLoadMore() {
        // 9 copied contacts plus the 2 seeded give 11 book rows; 11 copied users plus 王五 give the
        // 12 search matches for "王".
        copies("contacts", server.table("contacts")[0], 9)
        copies("users", server.table("users")[2], 11)
        loginAs(USER_UNIT_0)
        nextPageAfterAFailure(launch(MeBookActivity::class.java).window.decorView, 11)
        val search = launch(SearchContactsActivity::class.java)
        search.findViewById<EditText>(R.id.et_search).setText("王")
        nextPageAfterAFailure(search.window.decorView, 12)
    }
}

/** The recuperation plans: notices, sign-up, routes and institutions, records and rating a stay. */
class RecuperationTest : AppTest() {
    /**
     * All recuperation tests start from the notices screen as the unit-0 user.
     */
    private fun notices(): StaffConvalescenceNoticeActivity {
        loginAs(USER_UNIT_0)
        return launch(StaffConvalescenceNoticeActivity::class.java)
    }

    /**
     * The enrolment of u1 for the plan id, or null if there is none.
     */
    private fun enrol(notice: String) = server.table("recuEnrolls").firstOrNull { it.getString("userId") == "u1" && it.getString("recuperateId") == notice }

    @Test
    fun signsUpForPlan() {
        val notices = notices()
        val list = notices.findViewById<RecyclerView>(R.id.recycler)
        waitFor { list.data.size == 3 }
        // Three notices in this order with their status labels; only the first is not yet signed
        // up.
        assertEquals(listOf(listOf("劳模疗养（夏季）", "未报名"), listOf("劳模疗养（春季）", "疗养中"), listOf("职工疗养（冬季）", "疗养完成")),
            (0..2).map { texts(list.row(it)) })

        // Tapping the status of the unsigned plan opens its detail.
        tap(list.row(0).findViewById(R.id.tv_status))
        val detail = follow(notices) as StaffConvalescenceNoticeDetailActivity
        waitFor { detail.findViewById<TextView>(R.id.tv_title).text == "劳模疗养（夏季）" }
        assertTrue(detail.findViewById<TextView>(R.id.tv_time).text.startsWith("报名时间："))
        // Signing up closes the detail and opens the application form, filled from the user's
        // profile.
        tap(detail.findViewById(R.id.tv_sign_up))
        assertTrue(detail.isFinishing)
        val apply = follow(detail) as StaffConvalescenceApplyActivity
        waitFor { texts(apply.window.decorView).contains("张三") }
        assertTrue(texts(apply.window.decorView).containsAll(listOf("女", "13800000001", "11010119900307002X", "综合办公室")))
        tap(apply.findViewById(R.id.image_1))
        pick(apply)
        // files is private to the form and read by reflection; getDeclaredField throws if the
        // field is renamed, and the cast throws if it is null.
        val files = StaffConvalescenceApplyActivity::class.java.getDeclaredField("files").apply { isAccessible = true }
        // Submits only once the picked image has filled files, so the saved enrolment carries its
        // URL.
        waitFor { (files.get(apply) as String).isNotEmpty() }
        tap(apply.findViewById(R.id.tv_submit))
        waitFor { apply.isFinishing }
        assertEquals("提交成功", lastToast())
        val enrol = enrol("r1")!!
        // Submitting stores isEnroll 1 and workType 2 for plan r1.
        assertEquals(listOf("1", "2"), listOf("isEnroll", "workType").map { enrol.getString(it) })
        assertTrue(enrol.getString("files").startsWith(server.baseUrl() + "files/u/"))

        // Back on the notices the plan shows as signed up, and a tap no longer opens it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(notices)
        waitFor { texts(list.row(0)).contains("已报名") }
        tap(list.row(0))
        // No activity is started for a plan that is already signed up.
        assertNull(shadowOf(notices).nextStartedActivity)
    }

    @Test
    fun choosesRouteAndInstitution() {
        // An enrolment with isEnroll 8 makes plan r1 show the route choice; the evaluation names
        // institution rm1, so rm1's detail lists it.
        server.table("recuEnrolls").add(JSONObject(mapOf("id" to "re9", "userId" to "u1", "recuperateId" to "r1", "mechanismId" to "", "files" to "",
            "workType" to "2", "isEnroll" to "8", "evaluate" to 0, "createTime" to System.currentTimeMillis())))
        server.table("recuEvaluates").add(JSONObject(mapOf("id" to "rv9", "userId" to "u3", "recuperateEnrollId" to "", "recuperateMechanismId" to "rm1",
            "name" to "王五", "phone" to "", "alls" to 4, "evaluateContent" to "海风舒适。", "createTime" to System.currentTimeMillis())))
        val notices = notices()
        val list = notices.findViewById<RecyclerView>(R.id.recycler)
        waitFor { list.data.size == 3 }
        assertTrue(texts(list.row(0)).contains("选择路线"))
        tap(list.row(0))
        val routes = follow(notices) as StaffConvalescenceActivity
        val rows = routes.findViewById<RecyclerView>(R.id.recycler)
        waitFor { rows.data.size == 2 }
        assertTrue(texts(rows.row(0)).containsAll(listOf("海滨疗养院", "组织单位：机关本部")))
        // iv_clean must show on the first route row and be hidden on the second.
        assertEquals(View.VISIBLE, rows.row(0).findViewById<View>(R.id.iv_clean).visibility)
        assertEquals(View.GONE, rows.row(1).findViewById<View>(R.id.iv_clean).visibility)

        tap(rows.row(0))
        val place = follow(routes) as StaffConvalescenceDetailActivity
        val evaluations = place.findViewById<RecyclerView>(R.id.recycler)
        waitFor { evaluations.data.size == 1 }
        assertTrue(texts(place.window.decorView).containsAll(listOf("海滨疗养院", "工会办公室     0100-8888888", "机关本部", "1")))
        assertTrue(texts(evaluations.row(0)).containsAll(listOf("王五", "海风舒适。")))
        // Choosing the institution sets mechanismId to rm1 and moves isEnroll from 8 to 3.
        tap(place.findViewById(R.id.tv_submit))
        waitFor { place.isFinishing }
        assertEquals("报名成功", lastToast())
        assertEquals(listOf("rm1", "3"), listOf("mechanismId", "isEnroll").map { enrol("r1")!!.getString(it) })
    }

    @Test
    fun recordsOpenTheirPlanAndRateFinishedStay() {
        val notices = notices()
        tap(notices.findViewById(R.id.tv_record))
        val records = follow(notices) as RecuperationRecordsActivity
        later(500)
        // first throws if the tab's fragment is not attached by the time later(500) returns.
        val applied = records.supportFragmentManager.fragments.first { it is RecuperationApplyRecordsFragment }.requireView().findViewById<RecyclerView>(R.id.recycler)
        waitFor { applied.data.size == 2 }
        // The records list only plans the user is enrolled in; the unsigned summer plan is absent.
        assertEquals(listOf(listOf("劳模疗养（春季）", "疗养中"), listOf("职工疗养（冬季）", "疗养完成")), (0..1).map { texts(applied.row(it)) })
        tap(applied.row(0))
        val plan = follow(records) as StaffConvalescenceNoticeDetailActivity
        waitFor { plan.findViewById<TextView>(R.id.tv_title).text == "劳模疗养（春季）" }
        // For a plan already entered, the detail hides the sign-up button.
        assertEquals(View.GONE, plan.findViewById<View>(R.id.tv_sign_up).visibility)

        // The second tab holds finished stays; its fragment is looked up after later(1000).
        records.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        later(1000)
        val done = records.supportFragmentManager.fragments.first { it is RecuperationRecordsFragment }.requireView()
        val stays = done.findViewById<RecyclerView>(R.id.recycler)
        waitFor { stays.data.size == 1 }
        assertTrue(texts(stays.row(0)).containsAll(listOf("山区疗养院", "组织单位：工会办公室")))
        // tv_evaluate marks a stay that still awaits a rating; after rating and a refresh it must
        // be gone.
        assertEquals(View.VISIBLE, stays.row(0).findViewById<View>(R.id.tv_evaluate).visibility)
        tap(stays.row(0))
        val rate = follow(records) as StaffConvalescenceEvaluateActivity
        val bars = listOf(R.id.star_bar_alls, R.id.star_bar_schedules, R.id.star_bar_quarterage, R.id.star_bar_catering, R.id.star_bar_healthCare,
            R.id.star_bar_trafficFacilities, R.id.star_bar_serviceAttitude, R.id.star_bar_serviceLevel, R.id.star_bar_thingSkills, R.id.star_bar_driverService)
        // The first bar, alls, gets 4 stars and the other nine 5; the saved evaluation reads back
        // alls 4 and schedules and driverService 5.
        bars.forEachIndexed { i, id -> touch(rate.findViewById(id), if (i == 0) 4 else 5) }
        rate.findViewById<EditText>(R.id.et_content).setText("很满意")
        tap(rate.findViewById(R.id.tv_submit))
        waitFor { rate.isFinishing }
        assertEquals("评价成功", lastToast())
        // single fails if the submit created no evaluation, or more than one, for enrolment re1.
        val given = server.table("recuEvaluates").single { it.getString("recuperateEnrollId") == "re1" }
        assertEquals("rm3", given.getString("recuperateMechanismId"))
        assertEquals("很满意", given.getString("evaluateContent"))
        assertEquals(listOf(4f, 5f, 5f), listOf("alls", "schedules", "driverService").map { given.getFloatValue(it) })
        // Once rated, the enrolment's evaluate field becomes 2.
        assertEquals(2, server.table("recuEnrolls").single { it.getString("id") == "re1" }.getIntValue("evaluate"))
        // A refresh is forced so the list reloads the updated enrolment.
        done.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        waitFor { stays.row(0).findViewById<View>(R.id.tv_evaluate).visibility == View.GONE }
    }

    @Test
    fun listsBringTheFailedPageOnTheNextLoadMore() {
        // Extra rows for each table so every list needs a second page; the numbers passed below
        // are the rows each list must reach, e.g. 3 notices plus 9 copies give 12.
        copies("recuEnrolls", server.table("recuEnrolls")[0], 10)
        copies("recuNotices", "r3", 9)
        copies("recuMechanisms", "rm2", 10)
        copies("recuEvaluates", "rv1", 10)
        nextPageAfterAFailure(notices().window.decorView, 12)
        nextPageAfterAFailure(launch(StaffConvalescenceActivity::class.java, "id" to "r1").window.decorView, 12)
        nextPageAfterAFailure(launch(StaffConvalescenceDetailActivity::class.java, "id" to "rm3").window.decorView, 12)
        val records = launch(RecuperationRecordsActivity::class.java)
        later(500)
        nextPageAfterAFailure(records.supportFragmentManager.fragments.first { it is RecuperationApplyRecordsFragment }.requireView(), 12)
        records.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        later(1000)
        nextPageAfterAFailure(records.supportFragmentManager.fragments.first { it is RecuperationRecordsFragment }.requireView(), 11)
    }
}

/** Touches [bar] on its star number [stars]. */
private fun touch(bar: RatingBar, stars: Int) {
    // Star size is the smaller of the bar's height and a sixth of its width: for height 60 and
    // width 300 it is 50.
    val size = minOf(bar.height.toFloat(), bar.width / 6f)
    // Treats each star as taking 1.25 sizes and aims at the middle of star number stars: for stars
    // 4 and size 50, x is 3.5 × 50 × 1.25 = 218.75.
    val x = (stars - 0.5f) * size * 1.25f
    // Only a down event at y 1 is sent, so the bar must set its rating on ACTION_DOWN for the
    // values checked in the rating test to be saved.
    bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 1f, 0))
}
