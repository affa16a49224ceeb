/*
 * Holds the tab and list steps shared by the union and association tests, then drives the union
 * screens: joining, transferring, the join and transfer records, the org chart, the pager's
 * fragment handling and the union picker. Pages are found as the single resumed fragment of a
 * class, rows as the texts of laid-out children, and dialogs through ShadowDialog's latest one.
 * waitRow, rowView and tapRow all build on rows, so a row counts only once it is laid out, which
 * the tall h2000dp screen helps with for whole lists. Tests read the flows table to check what a
 * submit wrote.
 */
package com.ixvania.healthy.union

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView
import com.ixvania.healthy.AppTest
import com.ixvania.healthy.R
import com.ixvania.healthy.USER_UNIT_0
import com.ixvania.healthy.USER_UNIT_1
import com.ixvania.healthy.follow
import com.ixvania.healthy.home.activity.ApplyLabourActivity
import com.ixvania.healthy.home.activity.LabourActivity
import com.ixvania.healthy.home.fragment.ApplyLabourFragment
import com.ixvania.healthy.home.fragment.ApplyLabourRecordsFragment
import com.ixvania.healthy.home.fragment.LabourFrameworkFragment
import com.ixvania.healthy.lastToast
import com.ixvania.healthy.later
import com.ixvania.healthy.launch
import com.ixvania.healthy.loginAs
import com.ixvania.healthy.tap
import com.ixvania.healthy.texts
import com.ixvania.healthy.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The shown fragment of class F in the activity's pager. */
internal inline fun <reified F : Fragment> FragmentActivity.page(): F = supportFragmentManager.fragments.filterIsInstance<F>().single { it.isResumed }

/** The list (R.id.recycler) of the page [F] shown. */
internal inline fun <reified F : Fragment> FragmentActivity.pageList(): RecyclerView = page<F>().requireView().findViewById(R.id.recycler)

/** Taps the tab titled [title] and lets the pager settle. */
internal fun Activity.openTab(title: String) {
    // The title is compared with each tab's text, the first match is selected, and first throws if
    // no tab has it.
    val tabs = findViewById<TabLayout>(R.id.tabLayout)
    (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.select()
    // One second of the clock lets the pager move and create or resume the page, so page() then
    // finds it resumed.
    later(1000)
}

/** The visible texts of each laid-out row of [list]. */
internal fun rows(list: RecyclerView): List<List<String>> {
    // later(100) lets the list lay out new data first; only attached children are read, so rows
    // off screen are missing, and views with no text are dropped.
    later(100)
    return (0 until list.childCount).map { texts(list.getChildAt(it)) }.filter { it.isNotEmpty() }
}

/** Waits until [list] shows a row holding [text], and returns that row's texts. */
internal fun waitRow(list: RecyclerView, text: String): List<String> {
    // On timeout the error lists what the list showed, its item count, its height and the last
    // toast, to tell an empty answer from a list that was not laid out.
    try { waitFor { rows(list).any { text in it } } } catch (e: AssertionError) {
        throw AssertionError("no row '$text' in ${rows(list)} (${list.adapter?.itemCount} items, ${list.height}px, toast ${lastToast()})")
    }
    return rows(list).first { text in it }
}

/** The row of [list] that shows [text], once it shows. */
internal fun rowView(list: RecyclerView, text: String): View {
    waitRow(list, text)
    // The child view whose texts hold text; waitRow has made sure one is laid out.
    return (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
}

/** Taps the row of [list] that shows [text]. */
internal fun tapRow(list: RecyclerView, text: String) = tap(rowView(list, text))

/** Taps the item showing [text] in the dialog on top (QMUI menus and sheets, message actions). */
internal fun tapInDialog(text: String) {
    // Depth-first search for the first TextView whose text equals text exactly.
    fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
    else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    // Waits until the newest dialog is showing and holds the text, so neither an older dialog nor
    // one still filling its items is used.
    waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && find(ShadowDialog.getLatestDialog().window!!.decorView) != null }
    var v: View = find(ShadowDialog.getLatestDialog().window!!.decorView)!!
    // Climbs to the nearest clickable ancestor; QMUI menu items are taken as they are, and the
    // climb stops at the root, whose parent is not a View.
    while (!v.hasOnClickListeners() && v !is QMUIDialogMenuItemView && v.parent is View) v = v.parent as View
    tap(v)
}

/** Trade-union jobs: join, transfer, records and the org chart (LabourActivity). */
@Config(qualifiers = "h2000dp")
class UnionTest : AppTest() {
    /**
     * The flows rows of one type, such as unions for joins and unionsAdjustment for transfers.
     */
    private fun flows(type: String) = server.table("flows").filter { it["type"] == type }

    @Test
    fun joinUnionFromTheLabourTab() {
        loginAs(USER_UNIT_1)
        val labour = launch(LabourActivity::class.java)
        val tab = labour.page<ApplyLabourFragment>().requireView()
        // For a user with no union, tv_1 shows and the button reads 确定; the wait covers the data's
        // arrival.
        waitFor { tab.findViewById<TextView>(R.id.tv_1).visibility == View.VISIBLE }
        assertEquals("确定", tab.findViewById<TextView>(R.id.tv_submit).text.toString())

        tap(tab.findViewById(R.id.tv_submit))
        val apply = follow(labour) as ApplyLabourActivity
        waitFor { apply.findViewById<TextView>(R.id.tv_name).text == "李四" }
        // A join has no former union, so lin_old stays hidden, and submitting with no pick is
        // refused.
        assertEquals(View.GONE, apply.findViewById<View>(R.id.lin_old).visibility)
        tap(apply.findViewById(R.id.tv_submit))
        assertEquals("请选择工会", lastToast())

        tap(apply.findViewById(R.id.tv_labour_name))
        // The union picker is a dialog; 机关工会 is stored as refId n4.
        tapInDialog("机关工会")
        assertEquals("机关工会", apply.findViewById<TextView>(R.id.tv_labour_name).text.toString())
        tap(apply.findViewById(R.id.tv_submit))
        waitFor { apply.isFinishing }
        assertEquals("申请成功", lastToast())
        val row = flows("unions").single { it["userId"] == "u2" }
        assertEquals(listOf("n4", "0"), listOf(row["refId"], row["flowStatus"]))

        // The new join appears in the records tab as in progress.
        labour.openTab("申请记录")
        val records = labour.pageList<ApplyLabourRecordsFragment>()
        assertTrue(waitRow(records, "申请加入机关工会").contains("进行中"))
    }

    @Test
    fun transferToAnotherUnion() {
        loginAs(USER_UNIT_0)
        val labour = launch(LabourActivity::class.java)
        val tab = labour.page<ApplyLabourFragment>().requireView()
        // A user already in a union sees the transfer label and no tv_1.
        waitFor { tab.findViewById<TextView>(R.id.tv_submit).text == "调度" }
        assertEquals(View.GONE, tab.findViewById<View>(R.id.tv_1).visibility)
        tap(tab.findViewById(R.id.tv_submit))
        val apply = follow(labour) as ApplyLabourActivity
        // The transfer form shows the current union inside lin_old.
        assertEquals("第一分公司工会", apply.findViewById<TextView>(R.id.tv_old_name).text.toString())
        assertEquals(View.VISIBLE, apply.findViewById<View>(R.id.lin_old).visibility)
        tap(apply.findViewById(R.id.tv_submit))
        assertEquals("请选择工会", lastToast())

        tap(apply.findViewById(R.id.tv_labour_name))
        tapInDialog("第一分公司工会")
        tap(apply.findViewById(R.id.tv_submit))
        // Picking the current union again is refused by a toast, and no pending transfer flow is
        // written.
        assertEquals("调度工会不能与原工会一致", lastToast())
        assertTrue(flows("unionsAdjustment").none { it["flowStatus"] == "0" })

        tap(apply.findViewById(R.id.tv_labour_name))
        tapInDialog("第二分公司工会")
        tap(apply.findViewById(R.id.tv_submit))
        waitFor { apply.isFinishing }
        assertEquals("申请成功", lastToast())
        // 第二分公司工会 is stored as refId n3 in the one pending unionsAdjustment flow.
        assertEquals("n3", flows("unionsAdjustment").single { it["flowStatus"] == "0" }["refId"])

        labour.openTab("调度记录")
        val records = labour.pageList<ApplyLabourRecordsFragment>()
        assertTrue(waitRow(records, "申请转入第二分公司工会").contains("进行中"))
    }

    @Test
    fun joinAndTransferRecordsShowStatusAndOpinion() {
        loginAs(USER_UNIT_0)
        val labour = launch(LabourActivity::class.java)
        labour.openTab("申请记录")
        val joins = labour.pageList<ApplyLabourRecordsFragment>()
        waitRow(joins, "申请加入第二分公司工会")
        // Time texts are filtered out; the first record is completed, and the second is rejected
        // with its review opinion as its last text.
        assertEquals(listOf(listOf("申请加入第一分公司工会", "已完成"), listOf("申请加入第二分公司工会", "驳回", "审核意见：请加入本单位工会")),
            rows(joins).map { r -> r.filter { !it.startsWith("申请时间：") } })
        // The time is row 0's second text, a yyyy-MM-dd date after its label.
        assertTrue(rows(joins)[0][1].matches(Regex("申请时间：\\d{4}-\\d{2}-\\d{2}")))

        labour.openTab("调度记录")
        val moves = labour.pageList<ApplyLabourRecordsFragment>()
        waitRow(moves, "申请转入机关工会")
        // Transfer records come in this order, and the second carries its rejection opinion.
        assertEquals(listOf("申请转入第二分公司工会", "申请转入机关工会"), rows(moves).map { it[0] })
        assertEquals("审核意见：不符合转入条件", rows(moves)[1].last())
    }

    @Test
    fun orgChartDrillDownWithBreadcrumbs() {
        loginAs(USER_UNIT_0)
        val labour = launch(LabourActivity::class.java)
        labour.openTab("工会架构")
        val view = labour.page<LabourFrameworkFragment>().requireView()
        val crumbs = view.findViewById<RecyclerView>(R.id.recycler_tab)
        val units = view.findViewById<RecyclerView>(R.id.recycler_company)
        val people = view.findViewById<RecyclerView>(R.id.recycler_personnel)
        // Each row of the three lists shows exactly one text; single throws otherwise.
        fun names(list: RecyclerView) = rows(list).map { it.single() }
        waitRow(units, "机关工会")
        // At the top level the chart shows two units and hides the personnel panel.
        assertEquals(listOf("市总工会", "机关工会"), names(units))
        assertEquals(View.GONE, view.findViewById<View>(R.id.view_personnel).visibility)

        // Drilling into a unit adds it as a crumb and shows its sub-units and its officers.
        tapRow(units, "市总工会")
        waitRow(units, "第一分公司工会")
        assertEquals(listOf("全部", "市总工会"), names(crumbs))
        assertEquals(listOf("第一分公司工会", "第二分公司工会"), names(units))
        assertEquals(listOf("主席：刘一", "副主席：陈二"), names(people))

        // A unit with no sub-units hides the unit panel and lists its people.
        tapRow(units, "第一分公司工会")
        waitRow(people, "会员：王五")
        assertEquals(listOf("全部", "市总工会", "第一分公司工会"), names(crumbs))
        assertEquals(listOf("主席：周七", "会员：张三", "会员：王五"), names(people))
        assertEquals(View.GONE, view.findViewById<View>(R.id.view_company).visibility)

        // Tapping a crumb cuts the path back to it and reloads that level; 全部 returns to the top
        // with personnel hidden again.
        tapRow(crumbs, "市总工会")
        waitRow(units, "第二分公司工会")
        assertEquals(listOf("全部", "市总工会"), names(crumbs))
        tapRow(crumbs, "全部")
        waitRow(units, "机关工会")
        assertEquals(listOf("全部"), names(crumbs))
        assertEquals(View.GONE, view.findViewById<View>(R.id.view_personnel).visibility)
    }

    @Test
    fun aPageThePagerDroppedComesBackAsANewFragment() {
        loginAs(USER_UNIT_0)
        val labour = launch(LabourActivity::class.java)
        // Leaving the first tab removes its fragment from the manager; coming back gives a new
        // instance, which loads afresh and shows the transfer label for this user.
        val first = labour.page<ApplyLabourFragment>()
        labour.openTab("工会架构")
        assertTrue(first !in labour.supportFragmentManager.fragments)
        labour.openTab("入会申请")
        val again = labour.page<ApplyLabourFragment>()
        assertTrue(again !== first)
        waitFor { again.requireView().findViewById<TextView>(R.id.tv_submit).text == "调度" }
    }

    @Test
    fun aFailedPageOfRecordsComesOnTheNextLoadMore() {
        // Nine copies of the first flow push the records past one page.
        copies("flows", server.table("flows")[0], 9)
        loginAs(USER_UNIT_0)
        val labour = launch(LabourActivity::class.java)
        labour.openTab("申请记录")
        nextPageAfterAFailure(labour.page<ApplyLabourRecordsFragment>().requireView(), 11)
    }

    @Test
    fun aDismissedUnionPickerKeepsThePick() {
        loginAs(USER_UNIT_1)
        // The form is launched directly, with name 0 as a string extra.
        val apply = launch(ApplyLabourActivity::class.java, "name" to "0")
        tap(apply.findViewById(R.id.tv_labour_name))
        tapInDialog("第一分公司工会")
        // The first picker is kept so that the second opening can be told apart from it.
        val picker = ShadowDialog.getLatestDialog()
        tap(apply.findViewById(R.id.tv_labour_name))
        waitFor { ShadowDialog.getLatestDialog().let { it !== picker && it.isShowing } }
        // Cancelling the second picker leaves the earlier pick in place, so the submit stores n2.
        ShadowDialog.getLatestDialog().cancel()
        tap(apply.findViewById(R.id.tv_submit))
        waitFor { apply.isFinishing }
        assertEquals("n2", flows("unions").single { it["userId"] == "u2" }["refId"])
    }
}
