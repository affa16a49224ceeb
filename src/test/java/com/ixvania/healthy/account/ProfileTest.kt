/*
 * Covers the Me-tab screens against the test server: personal info and avatar upload, phone
 * change, address picking, feedback with an image, clearing the cache, and the message list,
 * detail and fragment. Each test reaches its screen through the shared helpers, drives the form,
 * and checks the toast and the changed row in the server's tables. The message tests also check
 * paging: the first page holds ten items, a reload starts again from it, and a page whose load
 * failed is retried.
 */
package com.ixvania.healthy.account

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixvania.healthy.AppTest
import com.ixvania.healthy.MainActivity
import com.ixvania.healthy.R
import com.ixvania.healthy.USER_UNIT_0
import com.ixvania.healthy.follow
import com.ixvania.healthy.lastToast
import com.ixvania.healthy.later
import com.ixvania.healthy.launch
import com.ixvania.healthy.loginAs
import com.ixvania.healthy.settle
import com.ixvania.healthy.me.activity.AddOrChangePhoneActivity
import com.ixvania.healthy.me.activity.FeedBackActivity
import com.ixvania.healthy.me.activity.MeInfoActivity
import com.ixvania.healthy.message.MessageFragment
import com.ixvania.healthy.message.activity.MessageDetailActivity
import com.ixvania.healthy.message.activity.MessageListActivity
import com.ixvania.healthy.message.adapter.MessageAdapter
import com.ixvania.healthy.message.entity.MessageData
import com.ixvania.healthy.tap
import com.ixvania.healthy.texts
import com.ixvania.healthy.waitFor
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Personal info, phone, address, feedback, cache, messages. */
class ProfileTest : AppTest() {
    /**
     * Reads a TextView's current text as a plain string.
     */
    private fun text(v: android.app.Activity, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun personalInfoShownAndAvatarUploaded() {
        val main = meTab()
        tap(main.findViewById(R.id.rl_info))
        val info = follow(main) as MeInfoActivity
        waitFor { text(info, R.id.tv_user_name) == "张三" }
        // The ID keeps its first and last four characters around ten stars, 18 in all. The phone
        // keeps its first three and last four digits.
        assertEquals(listOf("女", "1101**********002X", "138****0001", "综合办公室"),
            listOf(R.id.tv_user_sex, R.id.tv_user_number, R.id.tv_user_phone, R.id.tv_user_company).map { text(info, it) })
        // Reached from MainActivity's Me tab, the info screen hides exit and about-us, which the
        // unit screen shows.
        assertEquals(View.GONE, info.findViewById<View>(R.id.tv_exit).visibility)
        assertEquals(View.GONE, info.findViewById<View>(R.id.tv_about_us).visibility)

        // tv_submit reloads the profile.
        server.table("users")[0]["officeName"] = "工会办公室"
        tap(info.findViewById(R.id.tv_submit))
        waitFor { text(info, R.id.tv_user_company) == "工会办公室" }

        // The avatar tap opens the picture picker. pickPicture answers it with a four-byte file,
        // and the upload finishes the screen.
        tap(info.findViewById(R.id.image))
        pickPicture(info)
        waitFor { info.isFinishing }
        assertEquals("上传成功", lastToast())
        val photo = server.table("users")[0].getString("headPhoto")
        assertTrue(photo.startsWith(server.baseUrl() + "files/u/"))
        // The stored URL points into the server's files, and its content is the picked four bytes.
        assertEquals(listOf(1, 2, 3, 4), java.net.URL(photo).readBytes().map { it.toInt() })
    }

    @Test
    fun changeThePhoneNumberOrAddOne() {
        val settings = openSettings()
        tap(settings.findViewById(R.id.tv_change_phone))
        val phone = follow(settings)
        assertEquals("修改手机号", text(phone, R.id.tv_title))
        // Seven digits fail the phone format check before any request is made.
        type(phone, R.id.et_phone, "1391111")
        tap(phone.findViewById(R.id.btn_submit))
        assertEquals("请输入正确的手机号", lastToast())
        type(phone, R.id.et_phone, "13911112222")
        tap(phone.findViewById(R.id.btn_submit))
        waitFor { phone.isFinishing }
        assertEquals("操作成功", lastToast())
        assertEquals("13911112222", server.table("users")[0]["telephone"])
        // A fresh info screen shows the new number masked, which proves the server row was
        // updated.
        val info = launch(MeInfoActivity::class.java, "type" to "0")
        waitFor { text(info, R.id.tv_user_phone) == "139****2222" }

        // Home's doctor services pass "0" when no phone is bound.
        assertEquals("添加手机号", text(launch(AddOrChangePhoneActivity::class.java, "type" to "0"), R.id.tv_title))
    }

    @Test
    fun setTheAddressWithTheCityPicker() {
        val main = meTab()
        tap(main.findViewById(R.id.tv_change_address))
        val address = follow(main)
        tap(address.findViewById(R.id.tv_submit))
        assertEquals("请选择地区", lastToast())
        tap(address.findViewById(R.id.tv_city))
        // The picker is three dialogs in turn. The first takes item 1 and the next two take item
        // 0, and together they give the shown province, city and district text.
        repeat(3) { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(if (it == 0) 1 else 0) }
        assertEquals("广东省广州市天河区", text(address, R.id.tv_city))
        tap(address.findViewById(R.id.tv_submit))
        assertEquals("请输入详细地址", lastToast())
        type(address, R.id.et_address, "天河路1号")
        tap(address.findViewById(R.id.tv_submit))
        waitFor { address.isFinishing }
        assertEquals("上传成功", lastToast())
        // The server stores the region with hyphens between its parts and a space before the
        // detailed address.
        assertEquals("广东省-广州市-天河区 天河路1号", server.table("users")[0]["region"])
    }

    @Test
    fun sendFeedbackWithAPicture() {
        val settings = openSettings()
        tap(settings.findViewById(R.id.tv_feed_back))
        val feedback = follow(settings) as FeedBackActivity
        // The checks come in order: content, contact, then phone format.
        tap(feedback.findViewById(R.id.bt_submit))
        assertEquals("请输入反馈内容", lastToast())
        type(feedback, R.id.et_context, "步数统计不准")
        // The counter shows the six typed characters out of a 300 limit.
        assertEquals("6/300", text(feedback, R.id.tv_num))
        tap(feedback.findViewById(R.id.bt_submit))
        assertEquals("请输入联系方式", lastToast())
        type(feedback, R.id.et_phone, "1390000")
        tap(feedback.findViewById(R.id.bt_submit))
        assertEquals("请输入正确的手机号", lastToast())

        tap(feedback.findViewById(R.id.iv_add_image))
        pickPicture(feedback)
        // The private photo field is read by reflection, and the wait lasts until the image upload
        // has set it.
        val photo = FeedBackActivity::class.java.getDeclaredField("photo").apply { isAccessible = true }
        waitFor { photo.get(feedback) != "" }
        type(feedback, R.id.et_phone, "13900001111")
        tap(feedback.findViewById(R.id.bt_submit))
        waitFor { feedback.isFinishing }
        assertEquals("提交成功", lastToast())
        val row = server.table("feedback").single()
        // The feedback row's image is the URL of the single uploaded file.
        assertEquals(listOf("步数统计不准", "13900001111", server.table("files").single()["url"]), listOf(row["content"], row["contact"], row["fileImage"]))
    }

    @Test
    fun clearTheCacheInSettings() {
        // Three million bytes in the cache make the shown size large enough to be given in MB.
        val big = File(org.robolectric.RuntimeEnvironment.getApplication().cacheDir, "big.bin").apply { writeBytes(ByteArray(3_000_000)) }
        val settings = openSettings()
        assertTrue(text(settings, R.id.tv_cache).endsWith("MB"))
        tap(settings.findViewById(R.id.rl_cache))
        // Cancelling keeps the file, and only confirming deletes it and shrinks the shown size.
        tapText(dialogView(), "取消")
        assertTrue(big.exists())
        tap(settings.findViewById(R.id.rl_cache))
        tapText(dialogView(), "确定")
        assertFalse(big.exists())
        assertFalse(text(settings, R.id.tv_cache).endsWith("MB"))
    }

    @Test
    fun messagesFromTheHomeIconTheDetailAndTheFragment() {
        loginAs(USER_UNIT_0)
        val main = launch(MainActivity::class.java)
        tap(main.findViewById(R.id.iv_message))
        val list = follow(main) as MessageListActivity
        val recycler = list.findViewById<RecyclerView>(R.id.recycler)
        waitFor { (recycler.adapter as MessageAdapter).data.isNotEmpty() }
        // Three seeded messages are shown in this order, and each row's first text is the creator
        // name.
        assertEquals(listOf("春季健步走活动已开始，快来参加吧", "年度体检报名开始", "您的入会申请已通过"), (recycler.adapter as MessageAdapter).data.map { it.title })
        waitFor { recycler.childCount > 0 }
        assertEquals("系统通知", texts(recycler.getChildAt(0)).first())

        launch(MessageDetailActivity::class.java, "id" to "ms2")
        // Opening the detail of ms2 marks the second messages row as read by u1 on the server.
        waitFor { server.table("messages")[1].getJSONArray("readBy").contains("u1") }

        val fragment = MessageFragment()
        // The fragment is added over the list activity's content to check that it loads the same
        // three messages on its own.
        list.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val inFragment = fragment.requireView().findViewById<RecyclerView>(R.id.recycler)
        waitFor { (inFragment.adapter as MessageAdapter).data.size == 3 }
    }

    @Test
    fun messagesFragmentReloadsFromTheFirstPageOnReturn() {
        loginAs(USER_UNIT_0)
        // The ten added messages are newer than the seeded ones, with createTime falling as the
        // index grows. That puts them first, from 通知0 to 通知9.
        repeat(10) { server.table("messages").add(JSONObject(mapOf("id" to "mx$it", "userId" to "", "title" to "通知$it",
            "createName" to "系统通知", "createTime" to System.currentTimeMillis() - 1000L * it, "readBy" to JSONArray()))) }
        val list = launch(MessageListActivity::class.java)
        val fragment = MessageFragment()
        list.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val data = (fragment.requireView().findViewById<RecyclerView>(R.id.recycler).adapter as MessageAdapter).data
        // Only the first page of ten arrives at first. Load-more then brings the remaining three,
        // for 13 in all.
        waitFor { data.size == 10 }
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore()
        later(3000)
        waitFor { data.size == 13 }
        // The user leaves the screen and comes back: the list starts again from its first page.
        list.supportFragmentManager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow()
        list.supportFragmentManager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow()
        settle()
        // After the reload, only the first page of ten remains, in newest-first order.
        assertEquals((0 until 10).map { "通知$it" }, data.map { (it as MessageData).title })
    }

    @Test
    fun messagesBringTheFailedPageOnTheNextLoadMore() {
        copies("messages", "ms1", 10)
        loginAs(USER_UNIT_0)
        val list = launch(MessageListActivity::class.java)
        // The same check runs on the activity's own list and then on the fragment's, each with 13
        // as the expected count.
        nextPageAfterAFailure(list.window.decorView, 13)
        val fragment = MessageFragment()
        list.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        nextPageAfterAFailure(fragment.requireView(), 13)
    }
}
