/*
 * Covers physical-exam plans: enrolling from the service tab and viewing or cancelling the user's
 * own exams from the archives tab. Enrolments are examEnrolls rows in the fake server. The enrol
 * helper adds one directly, so a test can start from an already enrolled state. The enrolment path
 * goes from the plan list to the plan, the institutions, the institution and then a confirm dialog
 * with a meal and marital status. The dialog's marital row only appears for some users.
 * Failing-server tests check that screens survive errors and that a failed submit leaves the
 * screen open.
 */
package com.ixvania.healthy.medical

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.ixvania.healthy.AppTest
import com.ixvania.healthy.R
import com.ixvania.healthy.USER_UNIT_0
import com.ixvania.healthy.USER_UNIT_1
import com.ixvania.healthy.follow
import com.ixvania.healthy.home.activity.ExaminationHospitalActivity
import com.ixvania.healthy.home.activity.NoticeListActivity
import com.ixvania.healthy.lastToast
import com.ixvania.healthy.launch
import com.ixvania.healthy.loginAs
import com.ixvania.healthy.me.activity.MeExaminationActivity
import com.ixvania.healthy.tap
import com.ixvania.healthy.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Physical-exam plans: enrolling from the service tab, my exams from the archives tab. */
class ExaminationTest : AppTest() {
    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as hidden.
     */
    private fun shown(a: android.app.Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Adds enrolment ee9 for u1. Its createTime is one day (86 400 000 ms) after the first seeded
     * row, so it sorts as the newer exam.
     */
    private fun enrol(planId: String, mechanismId: String) = server.table("examEnrolls").add(JSONObject(mapOf("id" to "ee9", "userId" to "u1",
        "planId" to planId, "mechanismId" to mechanismId, "createTime" to server.table("examEnrolls")[0].getLongValue("createTime") + 86_400_000L)))

    @Test
    fun enrolInPlanFromServiceTab() {
        val main = openTab(R.id.lin_service)
        tap(main.findViewById(R.id.tv_examination))
        val notices = follow(main)
        val list = loaded(notices, R.id.recycler, 2)
        assertEquals(listOf("本年度职工健康体检" to "进行中", "上年度职工健康体检" to "报名已结束"), rows(list).map { it.first() to it.last() })
        tap(row(list, 0))
        val notice = follow(notices)
        // The apply button appears only once the plan has loaded.
        waitFor { shown(notice, R.id.tv_apply) }
        tap(notice.findViewById(R.id.tv_apply))
        // Tapping apply closes the plan screen at once, before the institution list is followed.
        assertTrue(notice.isFinishing)

        val institutions = follow(notice)
        val places = loaded(institutions, R.id.recycler, 2)
        assertEquals(listOf("市第一体检中心", "康宁体检中心"), rows(places).map { it[0] })
        tap(row(places, 0))
        val place = follow(institutions)
        waitFor { shown(place, R.id.tv_submit) }
        assertEquals("血常规、肝功能、心电图", text(place, R.id.tv_itemarr))
        tap(place.findViewById(R.id.tv_submit))
        // The confirm dialog is found by the meal name shown in it.
        val confirm = dialogWith("基础套餐")
        // For the default user the dialog asks for marital status.
        assertTrue(confirm.findViewById<View>(R.id.rl_marriage).visibility == View.VISIBLE)
        // btn_second is the marital choice later stored as maritalStatus 1.
        tap(confirm.findViewById(R.id.btn_second))
        tap(confirm.findViewById(R.id.tv_submit))
        waitFor { place.isFinishing }
        assertEquals("预约成功", lastToast())
        val e = server.table("examEnrolls").last()
        // Records user, plan p1, institution em1, meal meal1 and the chosen status.
        assertEquals(listOf("u1", "p1", "em1", "meal1", 1), listOf(e["userId"], e["planId"], e["mechanismId"], e["mealId"], e["maritalStatus"]))
    }

    @Test
    fun enrolledPlanOffersNoSignUpAndMenAreNotAskedMaritalStatus() {
        enrol("p1", "em2")
        val main = openTab(R.id.lin_service)
        tap(main.findViewById(R.id.tv_examination))
        val notices = follow(main)
        // With ee9 added, the current plan's row shows the enrolled status and its detail hides
        // the apply button.
        assertEquals("已报名", rows(loaded(notices, R.id.recycler, 2))[0].last())
        tap(row(notices.findViewById(R.id.recycler), 0))
        val notice = follow(notices)
        waitFor { text(notice, R.id.tv_title) == "本年度职工健康体检" }
        assertTrue(!shown(notice, R.id.tv_apply))

        // As USER_UNIT_1, the dialog for the other institution hides the marital row.
        loginAs(USER_UNIT_1)
        val place = launch(ExaminationHospitalActivity::class.java, "planId" to "p1", "mechanismId" to "em2")
        waitFor { shown(place, R.id.tv_submit) }
        tap(place.findViewById(R.id.tv_submit))
        assertTrue(dialogWith("全面套餐").findViewById<View>(R.id.rl_marriage).visibility != View.VISIBLE)
    }

    @Test
    fun myExamsShowItemsAndFilesAndCancelOne() {
        enrol("p1", "em2")
        val main = openTab(R.id.lin_archives)
        tap(main.findViewById(R.id.tv_me_examination))
        val mine = follow(main)
        val list = loaded(mine, R.id.recycler, 2)
        // Only the first three texts of each row are compared: institution, status and items; the
        // new enrolment comes first.
        assertEquals(listOf(listOf("康宁体检中心", "已报名", "血常规、B超、胸片、心电图"), listOf("市第一体检中心", "已体检", "血常规、肝功能")),
            rows(list).map { it.take(3) })

        tap(row(list, 1))
        val past = follow(mine)
        val files = loaded(past, R.id.recycler_file, 2)
        assertEquals("血常规、肝功能", text(past, R.id.tv_docexcel))
        assertEquals(listOf("体检报告.pdf", "心电图.png"), rows(files).map { it.single() })
        // A finished exam has no cancel button.
        assertTrue(!shown(past, R.id.tv_cancel))
        tap(row(files, 0))
        val open = shadowOf(past).nextStartedActivity
        // A file row opens an ACTION_VIEW intent on the file's URL under the server's base URL.
        assertEquals(Intent.ACTION_VIEW to server.baseUrl() + "files/seed/report.pdf", open.action to open.dataString)

        tap(row(list, 0))
        val current = follow(mine)
        waitFor { shown(current, R.id.tv_cancel) }
        tap(current.findViewById(R.id.tv_cancel))
        tapText(dialogWith("确定取消预约吗?"), "确定")
        waitFor { current.isFinishing }
        assertEquals("取消成功", lastToast())
        // After cancelling ee9, only the enrolment for plan p2 remains.
        assertEquals(listOf("p2"), server.table("examEnrolls").map { it["planId"] })
    }

    @Test
    fun myExamsAndPlansBringTheFailedPageOnTheNextLoadMore() {
        // One seeded enrolment plus ten copies gives 11, and two plans plus ten copies give 12.
        copies("examEnrolls", server.table("examEnrolls")[0], 10)
        copies("examPlans", "p2", 10)
        loginAs(USER_UNIT_0)
        nextPageAfterAFailure(launch(MeExaminationActivity::class.java).window.decorView, 11)
        nextPageAfterAFailure(launch(NoticeListActivity::class.java).window.decorView, 12)
    }

    @Test
    fun placeScreenBearsAFailingServer() {
        loginAs(USER_UNIT_1)
        // Launching while the server fails must not crash, and a second launch then loads
        // normally.
        failing { launch(ExaminationHospitalActivity::class.java, "planId" to "p1", "mechanismId" to "em2") }
        val place = launch(ExaminationHospitalActivity::class.java, "planId" to "p1", "mechanismId" to "em2")
        waitFor { shown(place, R.id.tv_submit) }
        tap(place.findViewById(R.id.tv_submit))
        val confirm = dialogWith("全面套餐")
        // A failed submit leaves the institution screen open.
        failing { tap(confirm.findViewById(R.id.tv_submit)) }
        assertTrue(!place.isFinishing)
    }
}
