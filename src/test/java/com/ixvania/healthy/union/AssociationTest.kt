/*
 * Drives the association screens under Robolectric against the test server's tables: browsing and
 * applying to join, resending a rejected application, my associations with their members and
 * quitting, the application records, and paging after a failed load. Each test logs in, launches
 * GuildAssociationActivity, switches tabs with openTab and reads rows through pageList and
 * waitRow, then follows taps into details and form screens. Form tests fill EditTexts, pick a
 * photo through a faked picker result and dialog items through tapInDialog, and end by checking
 * the flows row the submit wrote. The tall h2000dp screen matters because rows reads only laid-out
 * children.
 */
package com.ixvania.healthy.union

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvania.healthy.AppTest
import com.ixvania.healthy.R
import com.ixvania.healthy.USER_UNIT_0
import com.ixvania.healthy.USER_UNIT_1
import com.ixvania.healthy.follow
import com.ixvania.healthy.home.activity.AssociationDetailsActivity
import com.ixvania.healthy.home.activity.AssociationRecordsActivity
import com.ixvania.healthy.home.activity.GuildAssociationActivity
import com.ixvania.healthy.home.activity.MeAssociationBackActivity
import com.ixvania.healthy.home.activity.MembershipAgreeActivity
import com.ixvania.healthy.home.activity.SubmitAssociationActivity
import com.ixvania.healthy.home.fragment.ApplyMembershipFragment
import com.ixvania.healthy.home.fragment.ApplyMembershipRecordsFragment
import com.ixvania.healthy.home.fragment.AssociationRecordsFragment
import com.ixvania.healthy.home.fragment.MeAssociationDetailsActivity
import com.ixvania.healthy.home.fragment.MeAssociationPeopleActivity
import com.ixvania.healthy.home.fragment.MeMembershipFragment
import com.ixvania.healthy.lastToast
import com.ixvania.healthy.launch
import com.ixvania.healthy.loginAs
import com.ixvania.healthy.me.activity.AssociationRecordsDetailActivity
import com.ixvania.healthy.me.activity.MeAssociationRecordsActivity
import com.ixvania.healthy.tap
import com.ixvania.healthy.texts
import com.ixvania.healthy.waitFor
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Association jobs: browse and apply, my associations and quitting, application records. */
@Config(qualifiers = "h2000dp")
class AssociationTest : AppTest() {
    /**
     * Shortcuts over this activity's views.
     */
    private fun Activity.list() = findViewById<RecyclerView>(R.id.recycler)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * type sets an EditText's text directly, which still reaches text watchers such as the quit
     * screen's length counter.
     */
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)

    /** From the association list to the form of [name] (its details screen checked on the way). */
    private fun openForm(guild: GuildAssociationActivity, name: String): Pair<AssociationDetailsActivity, SubmitAssociationActivity> {
        // The row is found by its text on the apply tab; the details title appearing shows its
        // data has loaded before its submit button is tapped.
        tapRow(guild.pageList<ApplyMembershipFragment>(), name)
        val details = follow(guild) as AssociationDetailsActivity
        waitFor { details.text(R.id.tv_title) == name }
        tap(details.findViewById(R.id.tv_submit))
        // Both screens are returned, so a test can check the details' officer list and then fill
        // the form.
        return details to follow(details) as SubmitAssociationActivity
    }

    /** Picks a photo as the picker hands it back; the screen then uploads it. */
    private fun pickPhoto(form: SubmitAssociationActivity) {
        // image_1 starts the picker for a result, and the shadow hands that request back so a
        // result can be delivered to it.
        tap(form.findViewById(R.id.image_1))
        val picker = shadowOf(form).nextStartedActivityForResult
        // A three-byte temporary file is the picked image; it is deleted when the JVM exits.
        val file = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        // The result intent is built by PictureSelector itself, holding one LocalMedia whose
        // compressPath is the file, so the form reads it as a real pick.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { compressPath = file.path })))
        // Nothing on screen tells the upload's end: the form then holds the file's address.
        val photo = SubmitAssociationActivity::class.java.getDeclaredField("photo").apply { isAccessible = true }
        // Reflection reaches the private field photo, which is polled until it is no longer the
        // empty string.
        waitFor { photo.get(form) != "" }
    }

    @Test
    fun browseAndApplyToJoin() {
        loginAs(USER_UNIT_1)
        val guild = launch(GuildAssociationActivity::class.java)
        val list = guild.pageList<ApplyMembershipFragment>()
        // The row holding 摄影协会 shows exactly two texts, the name and one more.
        assertEquals(listOf("摄影协会", "职工活动中心三楼"), waitRow(list, "摄影协会"))
        val (details, form) = openForm(guild, "羽毛球协会")
        // The details list their officers, each row a role with name and a phone number.
        assertEquals(listOf("会长: 刘一", "13900000001"), waitRow(details.list(), "会长: 刘一"))
        // tv_phone joins the leader's name and number with five spaces.
        assertEquals("刘一     13900000001", details.text(R.id.tv_phone))

        assertEquals("《 羽毛球协会 》", form.text(R.id.tv_name))
        // The form frames the association name and prefills the user's name and sex; the wait on
        // the name covers the profile's arrival.
        waitFor { form.text(R.id.tv_user_name) == "李四" }
        assertEquals("男", form.text(R.id.tv_user_sex))
        // Tapping the name opens the membership agreement, whose content arrives after start.
        tap(form.findViewById(R.id.tv_name))
        val agree = follow(form) as MembershipAgreeActivity
        waitFor { agree.text(R.id.tv_content) == "遵守协会章程，按时参加活动。" }
        assertEquals("羽毛球协会", agree.text(R.id.tv_title))

        // Each submit stops at the first missing field with its own toast: ethnic first, then,
        // once height and weight are filled, shoe size, then the photo.
        tap(form.findViewById(R.id.tv_submit))
        assertEquals("请输入民族", lastToast())
        form.type(R.id.et_ethnic, "汉族"); form.type(R.id.et_height, "175"); form.type(R.id.et_weight, "70")
        tap(form.findViewById(R.id.tv_submit))
        assertEquals("请输入运动鞋码", lastToast())
        form.type(R.id.et_shoe_size, "42"); form.type(R.id.et_specialty, "双打")
        tap(form.findViewById(R.id.tv_submit))
        assertEquals("请上传一寸彩色近照", lastToast())
        // After the photo, level and agreed work are picked from dialogs; the stored row shows 二级
        // as 2 and 是 as 0.
        pickPhoto(form)
        tap(form.findViewById(R.id.tv_member_level)); tapInDialog("二级")
        tap(form.findViewById(R.id.tv_agreed_work)); tapInDialog("是")
        tap(form.findViewById(R.id.tv_submit))
        // The form closes itself on success, and the toast is read only after that.
        waitFor { form.isFinishing }
        assertEquals("提交成功", lastToast())
        // Exactly one association flow for u2 must exist, pending (flowStatus 0) with refId a1,
        // and its photo must equal the url of the only file the server stored.
        val row = server.table("flows").single { it["userId"] == "u2" && it["type"] == "association" }
        assertEquals(listOf("a1", "0", "汉族", "175", "42", "双打", 2, 0, server.table("files").single()["url"]),
            listOf("refId", "flowStatus", "ethnic", "height", "shoeSize", "specialty", "memberLevel", "agreedWork", "photo").map { row[it] })

        // Opened again, the pending application hides the button; the records tab lists it.
        tapRow(guild.pageList<ApplyMembershipFragment>(), "羽毛球协会")
        // The guild screen is still open under the finished form, so its list leads straight back
        // to the details.
        val again = follow(guild)
        waitFor { again.text(R.id.tv_title) == "羽毛球协会" }
        assertEquals(View.GONE, again.findViewById<View>(R.id.tv_submit).visibility)
        guild.openTab("申请记录")
        assertTrue(waitRow(guild.pageList<ApplyMembershipRecordsFragment>(), "申请加入羽毛球协会").contains("进行中"))
    }

    @Test
    fun rejectedApplicationIsSentAgainUnderItsId() {
        loginAs(USER_UNIT_0)
        // Seeded flow f7 is marked with flowStatus 2, so the form for 摄影协会 opens as a resend of
        // it.
        server.table("flows").single { it["id"] == "f7" }["flowStatus"] = "2"
        val guild = launch(GuildAssociationActivity::class.java)
        val (_, form) = openForm(guild, "摄影协会")
        // The rejected flow's id reaches the form as the sourceId extra.
        assertEquals("f7", form.intent.getStringExtra("sourceId"))
        // Specialty and both dialog choices are left empty, and the submit still passes.
        form.type(R.id.et_ethnic, "回族"); form.type(R.id.et_height, "160"); form.type(R.id.et_weight, "50"); form.type(R.id.et_shoe_size, "37")
        pickPhoto(form)
        tap(form.findViewById(R.id.tv_submit))
        waitFor { form.isFinishing }
        val mine = server.table("flows").filter { it["userId"] == "u1" && it["refId"] == "a2" }
        // There is still a single flow for u1 and a2: the resend rewrote f7, back to pending, with
        // the new ethnic and an empty memberLevel.
        assertEquals(listOf("f7", "0", "回族", ""), listOf("id", "flowStatus", "ethnic", "memberLevel").map { mine.single()[it] })
    }

    @Test
    fun myAssociationsMembersAndQuitting() {
        loginAs(USER_UNIT_0)
        val guild = launch(GuildAssociationActivity::class.java)
        guild.openTab("我的协会")
        val mine = guild.pageList<MeMembershipFragment>()
        // Two joined associations, in this order.
        waitRow(mine, "书法协会")
        assertEquals(listOf("羽毛球协会", "书法协会"), rows(mine).map { it[0] })
        tapRow(mine, "羽毛球协会")
        val details = follow(guild) as MeAssociationDetailsActivity
        waitFor { details.text(R.id.tv_title) == "羽毛球协会" }
        waitRow(details.list(), "秘书长: 郑九")

        // tv_more opens the full member list; roles come in the order shown, officers before
        // members.
        tap(details.findViewById(R.id.tv_more))
        val people = follow(details) as MeAssociationPeopleActivity
        waitRow(people.list(), "会员: 王五")
        assertEquals(listOf("会长: 刘一", "秘书长: 郑九", "会员: 张三", "会员: 王五"), rows(people.list()).map { it[0] })

        // Quitting finishes the details screen at once and opens the feedback form.
        tap(details.findViewById(R.id.tv_submit))
        assertTrue(details.isFinishing)
        val back = follow(details) as MeAssociationBackActivity
        tap(back.findViewById(R.id.bt_submit))
        // An empty reason is refused with a toast.
        assertEquals("请输入反馈内容", lastToast())
        back.type(R.id.et_context, "工作调动")
        // The counter shows the typed length, four characters, over 300.
        assertEquals("4/300", back.text(R.id.tv_num))
        tap(back.findViewById(R.id.bt_submit))
        // The submit asks for confirmation in a dialog, and only 确定 sends it.
        tapInDialog("确定")
        waitFor { back.isFinishing }
        assertEquals("提交成功", lastToast())
        val quit = server.table("flows").single { it["type"] == "associationQuit" }
        // One associationQuit flow, pending, from u1 for a1 and carrying the reason.
        assertEquals(listOf("u1", "a1", "0", "工作调动"), listOf("userId", "refId", "flowStatus", "reason").map { quit[it] })

        // Once approved, the association leaves my list.
        quit["flowStatus"] = "1"
        // Switching away and back makes the tab load again; with the quit approved only 书法协会
        // remains.
        guild.openTab("入会申请"); guild.openTab("我的协会")
        waitFor { rows(guild.pageList<MeMembershipFragment>()).map { it[0] } == listOf("书法协会") }
    }

    @Test
    fun applicationRecordsAndTheRecordScreens() {
        loginAs(USER_UNIT_0)
        val guild = launch(GuildAssociationActivity::class.java)
        guild.openTab("申请记录")
        val list = guild.pageList<ApplyMembershipRecordsFragment>()
        waitRow(list, "申请加入羽毛球协会")
        // Texts starting with 20 are the dates, dropped so the check does not hang on them; row 0
        // is the 摄影协会 application, in progress.
        assertEquals(listOf("申请加入摄影协会", "进行中"), rows(list)[0].filter { !it.startsWith("20") })
        assertEquals("已完成", rows(list)[2].last())

        // The record button: TestData tabs, each row opening the (empty) record detail.
        tap(guild.findViewById(R.id.tv_record))
        val records = follow(guild) as AssociationRecordsActivity
        val rowsShown = records.pageList<AssociationRecordsFragment>()
        waitRow(rowsShown, "入会申请记录")
        // The records screen's adapter holds ten items.
        assertEquals(10, rowsShown.adapter!!.itemCount)
        tapRow(rowsShown, "入会申请记录")
        // A row opens the record detail screen.
        assertTrue(follow(records) is AssociationRecordsDetailActivity)

        // The "me" record screen passes each tab its own kind.
        val me = launch(MeAssociationRecordsActivity::class.java)
        me.openTab("场地申请记录")
        // Selecting that tab gives its page the argument content 3; page finds the one resumed
        // fragment.
        assertEquals("3", me.page<AssociationRecordsFragment>().requireArguments().getString("content"))
        assertFalse(texts(me.window.decorView).isEmpty())
    }

    @Test
    fun aFailedPageComesOnTheNextLoadMore() {
        // Nine associations copied from a1 and seven officers copied from ao1 push these lists
        // past one page.
        copies("associations", "a1", 9)
        copies("assOfficers", "ao1", 7)
        // A joined record for each new association.
        val flows = server.table("flows")
        val joined = flows.first { it["id"] == "f5" }
        // Each copy of f5 gets a new id, y0 to y8, and a refId, a1-0 to a1-8; copying into a
        // HashMap leaves the seeded f5 row unchanged.
        repeat(9) { flows.add(com.alibaba.fastjson.JSONObject(HashMap(joined)).fluentPut("id", "y$it").fluentPut("refId", "a1-$it")) }
        loginAs(USER_UNIT_0)
        val guild = launch(GuildAssociationActivity::class.java)
        // Each tab is checked after openTab has made its page the resumed one; the member list is
        // launched directly with association id a1.
        nextPageAfterAFailure(guild.page<ApplyMembershipFragment>().requireView(), 12)
        guild.openTab("我的协会")
        nextPageAfterAFailure(guild.page<MeMembershipFragment>().requireView(), 11)
        guild.openTab("申请记录")
        nextPageAfterAFailure(guild.page<ApplyMembershipRecordsFragment>().requireView(), 12)
        nextPageAfterAFailure(launch(MeAssociationPeopleActivity::class.java, "id" to "a1").window.decorView, 11)
    }
}
