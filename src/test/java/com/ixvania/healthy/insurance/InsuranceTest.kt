/*
 * Covers the health-insurance notices reached from the service tab and the user's own
 * confirmations. A confirmation is a flows row of type "insurance", so the tests count and read
 * those rows to see what a tap stored. One test confirms an open notice, which first requires the
 * agree box. Another lists the user's confirmations with dates taken from the seeded rows. A third
 * checks that a closed notice has no confirm bar and that a male user sees no insurance entry. The
 * last pages through longer lists with one failed load.
 */
package com.ixvania.healthy.insurance

import android.view.View
import android.webkit.WebView
import com.ixvania.healthy.AppTest
import com.ixvania.healthy.R
import com.ixvania.healthy.follow
import com.ixvania.healthy.home.activity.InsuranceRecordActivity
import com.ixvania.healthy.lastToast
import com.ixvania.healthy.launch
import com.ixvania.healthy.medical.loaded
import com.ixvania.healthy.medical.openTab
import com.ixvania.healthy.medical.row
import com.ixvania.healthy.medical.rows
import com.ixvania.healthy.tap
import com.ixvania.healthy.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

/** Health-insurance notices from the service tab: confirming one, my confirmations. */
class InsuranceTest : AppTest() {
    /**
     * Every insurance confirmation in the server, by any user, in table order.
     */
    private fun confirmations() = server.table("flows").filter { it["type"] == "insurance" }

    /**
     * Opens the notice list through the service tab, so every test starts from the same screen.
     */
    private fun notices(): android.app.Activity {
        val main = openTab(R.id.lin_service)
        tap(main.findViewById(R.id.tv_insurance))
        return follow(main)
    }

    @Test
    fun confirmOpenNoticeAfterAgreeing() {
        val notices = notices()
        // Waits for four rows. The row status is read from the last text of each row, the title
        // from the first.
        val list = loaded(notices, R.id.recycler, 4)
        assertEquals(listOf("女职工特殊疾病保险" to "未开始", "本年度职工互助保险确认" to "进行中", "住院医疗互助保险确认" to "已结束", "上年度职工互助保险确认" to "已结束"),
            rows(list).map { it.first() to it.last() })
        // Row 1 is the notice still in progress, the only one that can be confirmed.
        tap(row(list, 1))
        val notice = follow(notices)
        val files = loaded(notice, R.id.recycler_file)
        assertEquals(listOf("insurance-2025.pdf"), rows(files).map { it.single() })
        // The notice body is loaded as HTML data into the WebView, so the shadow's last loaded
        // data is checked rather than a URL.
        assertTrue(shadowOf(notice.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data.contains("请确认参保信息"))
        tap(row(files, 0))
        // Tapping a file row starts an activity whose data is the file URL under the server's base
        // URL.
        assertEquals(server.baseUrl() + "files/seed/insurance-2025.pdf", shadowOf(notice).nextStartedActivity.dataString)

        assertEquals(View.VISIBLE, notice.findViewById<View>(R.id.lin_bottom).visibility)
        tap(notice.findViewById(R.id.tv_sign_up))
        assertEquals("请先同意上述信息", lastToast())
        // Two confirmations come from the seed, and the refused tap must not add a third.
        assertEquals(2, confirmations().size)
        // Ticking the agree box is what lets the same confirm tap succeed.
        tap(notice.findViewById(R.id.iv_select))
        tap(notice.findViewById(R.id.tv_sign_up))
        waitFor { notice.isFinishing }
        assertEquals("确认成功", lastToast())
        // The new row links user u1 to notice in1 with flowStatus "0".
        assertEquals(listOf("u1", "in1", "0"), confirmations().last().let { listOf(it["userId"], it["refId"], it["flowStatus"]) })
    }

    @Test
    fun recordsShowMyConfirmations() {
        val notices = notices()
        tap(notices.findViewById(R.id.tv_record))
        val records = follow(notices)
        // Formats a flow's createTime with the yyyy-MM-dd pattern and the default time zone, so
        // the expected label follows the seeded rows rather than a fixed date.
        val day = { id: String -> "申请时间：" + SimpleDateFormat("yyyy-MM-dd").format(Date(server.table("flows").first { it["id"] == id }.getLongValue("createTime"))) }
        assertEquals(listOf(listOf("住院医疗互助保险确认", day("f10"), "已完成"), listOf("上年度职工互助保险确认", day("f9"), "已完成")),
            rows(loaded(records, R.id.recycler, 2)))
    }

    @Test
    fun noConfirmBarOnClosedNoticesAndNoEntryForMen() {
        val notices = notices()
        // Row 3 is the last notice, one that has ended.
        tap(row(loaded(notices, R.id.recycler, 4), 3))
        val closed = follow(notices)
        waitFor { rows(loaded(closed, R.id.recycler_file)).isNotEmpty() }
        // Waiting for the files first makes sure the screen has finished loading before the bar is
        // checked.
        assertTrue(closed.findViewById<View>(R.id.lin_bottom).visibility != View.VISIBLE)

        // Logs in with a second identity card number and name, and the insurance block of the
        // service tab must then hide.
        val main = openTab(R.id.lin_service, "110101199205200013" to "王五")
        waitFor { main.findViewById<View>(R.id.lin_insurance).visibility == View.GONE }
    }

    @Test
    fun noticesAndRecordsLoadMoreAfterAFailureBringTheSamePage() {
        // The seeded four notices plus eight copies give the 12 rows passed, and the seeded two
        // confirmations plus ten copies give 12 records as well.
        copies("insuranceNotices", "in1", 8)
        copies("flows", "f9", 10)
        nextPageAfterAFailure(notices().window.decorView, 12)
        nextPageAfterAFailure(launch(InsuranceRecordActivity::class.java).window.decorView, 12)
    }
}
