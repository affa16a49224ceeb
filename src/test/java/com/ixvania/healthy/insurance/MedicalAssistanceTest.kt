/*
 * Covers medical assistance from the service tab: the plan list, a plan's detail, the apply form
 * and the user's own applications. The apply test fills the form one field at a time. It taps
 * submit after each step and checks the toast, so the order of validation is pinned down. Only the
 * complete form reaches the server, which then holds a helpApply flow with comma-joined file urls.
 * The other tests cover a user without a union, the read-only detail of a past application, and
 * paging after one failed load.
 */
package com.ixvania.healthy.insurance

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.ixvania.healthy.AppTest
import com.ixvania.healthy.R
import com.ixvania.healthy.USER_UNIT_0
import com.ixvania.healthy.USER_UNIT_1
import com.ixvania.healthy.follow
import com.ixvania.healthy.home.activity.MedicalAssistanceActivity
import com.ixvania.healthy.home.activity.MedicalAssistanceApplyRecordActivity
import com.ixvania.healthy.home.activity.MedicalAssistanceDetailActivity
import com.ixvania.healthy.lastToast
import com.ixvania.healthy.launch
import com.ixvania.healthy.loginAs
import com.ixvania.healthy.medical.awaitNext
import com.ixvania.healthy.medical.dialogWith
import com.ixvania.healthy.medical.loaded
import com.ixvania.healthy.medical.openTab
import com.ixvania.healthy.medical.pickImages
import com.ixvania.healthy.medical.row
import com.ixvania.healthy.medical.rows
import com.ixvania.healthy.medical.tapText
import com.ixvania.healthy.tap
import com.ixvania.healthy.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Medical assistance from the service tab: plans, applying, my applications. */
class MedicalAssistanceTest : AppTest() {
    /**
     * Reads the text of a TextView as a String, for comparing with plain strings.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Opens the plan list through the service tab and returns it.
     */
    private fun plans(): Activity {
        val main = openTab(R.id.lin_service)
        tap(main.findViewById(R.id.tv_help))
        return follow(main)
    }

    @Test
    fun applyWithBankCardCadreAndPhotos() {
        val plans = plans()
        val list = loaded(plans, R.id.recycler, 3)
        assertEquals(listOf("本年度职工医疗救助" to "进行中", "大病专项救助" to "已结束", "上年度职工医疗救助" to "已结束"), rows(list).map { it.first() to it.last() })
        tap(row(list, 0))
        val plan = follow(plans)
        waitFor { plan.findViewById<View>(R.id.tv_sign_up).visibility == View.VISIBLE }
        // The plan shows one item in its main recycler and one attached document.
        assertEquals(1, loaded(plan, R.id.recycler).adapter!!.itemCount)
        assertEquals(listOf(listOf("救助办法.doc")), rows(loaded(plan, R.id.recycler_file)))
        assertTrue(shadowOf(plan.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data.contains("因病困难职工可申请"))
        tap(plan.findViewById(R.id.tv_sign_up))

        val form = awaitNext(plan)
        waitFor { text(form, R.id.tv_user_name) == "张三" }
        // Taps submit and asserts the toast that follows, so each call checks that the form
        // stopped at the expected rule.
        val submit = { message: String -> tap(form.findViewById(R.id.tv_submit)); assertEquals(message, lastToast()) }
        submit("请输入银行卡号")
        form.findViewById<EditText>(R.id.et_card_no).setText("622200000")
        // A nine-digit number is refused by the format check, while the sixteen-digit one below
        // passes.
        submit("请输入正确的银行卡号")
        form.findViewById<EditText>(R.id.et_card_no).setText("6222000000000009")
        submit("请输入开户行")
        form.findViewById<EditText>(R.id.et_bank_name).setText("建设银行")
        submit("请选择是否是高级或初级以上干部")
        tap(form.findViewById(R.id.tv_select_year))
        // Opens the cadre choice and picks "是", which is later stored as isCadre 1.
        tapText(dialogWith("否"), "是")
        submit("请上传住院结算单和医疗费用收据")
        // Pairs each photo group with the number of images to pick: two fee photos, then one each
        // for identity, bank card and proof.
        val groups = listOf(R.id.recycler_fee to 2, R.id.recycler_identity to 1, R.id.recycler_bank_card to 1, R.id.recycler_prove to 1)
        groups.forEachIndexed { k, (id, n) ->
            if (k == 1) submit("请上传参互人身份证")
            if (k == 2) submit("请上传参互人银行借记卡")
            // The first tile of each group opens the picker.
            tap(row(loaded(form, id), 0))
            pickImages(form, n)
        }
        // After two fee photos are picked, the fee recycler holds three items.
        assertEquals(3, loaded(form, R.id.recycler_fee).adapter!!.itemCount)
        tap(form.findViewById(R.id.tv_submit))
        waitFor { form.isFinishing }
        assertEquals("提交成功", lastToast())

        val f = server.table("flows").last()
        // The flow links to plan h1 and keeps the bank fields as typed.
        assertEquals(listOf("helpApply", "h1", "6222000000000009", "建设银行", 1), listOf(f["type"], f["refId"], f["bankCard"], f["openBank"], f["isCadre"]))
        // Each file field holds comma-joined urls, so splitting gives the photo count per group:
        // 2, 1, 1 and 1.
        assertEquals(listOf(2, 1, 1, 1), listOf("medicalFile", "idCardFile", "bankCardFile", "proveFile").map { f.getString(it).split(",").size })
        // The five uploads are 2 + 1 + 1 + 1 photos, one files row each.
        assertEquals(5, server.table("files").size)
    }

    @Test
    fun applyingNeedsAUnion() {
        // USER_UNIT_1 is the login for which signing up must end in the union toast.
        loginAs(USER_UNIT_1)
        val plan = launch(MedicalAssistanceDetailActivity::class.java, "id" to "h1")
        waitFor { plan.findViewById<View>(R.id.tv_sign_up).visibility == View.VISIBLE }
        tap(plan.findViewById(R.id.tv_sign_up))
        // The toast comes after a server answer, so the test polls for it instead of reading it at
        // once.
        waitFor { lastToast() == "请先加入工会" }
    }

    @Test
    fun myApplicationsAndTheirPhotos() {
        val plans = plans()
        tap(plans.findViewById(R.id.tv_apply_record))
        val records = follow(plans)
        val list = loaded(records, R.id.recycler, 2)
        // Only two applications belong to the user, newest first: one rejected, one completed.
        assertEquals(listOf("大病专项救助" to "驳回", "上年度职工医疗救助" to "已完成"), rows(list).map { it.first() to it.last() })
        tap(row(list, 1))
        val detail = follow(records)
        waitFor { text(detail, R.id.tv_name) == "张三" }
        assertEquals(listOf("否", "6222000000000001", "工商银行"), listOf(R.id.tv_is_cadre, R.id.tv_card_num, R.id.tv_bank_name).map { text(detail, it) })
        // The past application has one photo each for fees, identity and bank card and none for
        // proof.
        assertEquals(listOf(1, 1, 1, 0), listOf(R.id.recycler_fee, R.id.recycler_identity, R.id.recycler_bank_card, R.id.recycler_prove)
            .map { detail.findViewById<androidx.recyclerview.widget.RecyclerView>(it).adapter!!.itemCount })
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_die).visibility)
    }

    @Test
    fun plansAndApplicationsLoadMoreAfterAFailure() {
        // The seeded three plans plus nine copies and two applications plus ten copies both make
        // the 12 rows passed.
        copies("helpPlans", "h2", 9)
        copies("flows", "f11", 10)
        loginAs(USER_UNIT_0)
        nextPageAfterAFailure(launch(MedicalAssistanceActivity::class.java).window.decorView, 12)
        nextPageAfterAFailure(launch(MedicalAssistanceApplyRecordActivity::class.java).window.decorView, 12)
    }
}
