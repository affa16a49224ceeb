/*
 * Walks the service tab's health-service entry through the states of one flow row held by the fake
 * server. The first visit opens the apply form. The form is checked for empty content, given one
 * photo and submitted, which adds the flow row. The test then edits that row's flowStatus and the
 * user's telephone in place. Each later tap on an entry reads the current state again and lands on
 * a different screen: the read-only form, the form with its submit button, the web pages, or the
 * phone screen.
 */
package com.ixvania.healthy.insurance

import android.view.View
import android.widget.EditText
import com.ixvania.healthy.AppTest
import com.ixvania.healthy.R
import com.ixvania.healthy.common.BaseWebViewActivity
import com.ixvania.healthy.home.activity.HealthServiceApplyActivity
import com.ixvania.healthy.lastToast
import com.ixvania.healthy.me.activity.AddOrChangePhoneActivity
import com.ixvania.healthy.medical.awaitNext
import com.ixvania.healthy.medical.openTab
import com.ixvania.healthy.medical.pickImages
import com.ixvania.healthy.tap
import com.ixvania.healthy.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The online doctor and psychology services of the service tab, as the service status decides. */
class HealthServiceTest : AppTest() {

    @Test
    fun applyThenReEditThenOpenTheServicePages() {
        val main = openTab(R.id.lin_service)
        // Taps an entry of the main screen and returns the activity it starts, so every call
        // reflects whatever the server rows hold at that moment.
        val open = { id: Int -> tap(main.findViewById(id)); awaitNext(main) }

        val apply = open(R.id.tv_service) as HealthServiceApplyActivity
        // Submitting with no content must stop at the validation toast before anything is sent.
        tap(apply.findViewById(R.id.bt_submit))
        assertEquals("请输入反馈内容", lastToast())
        apply.findViewById<EditText>(R.id.et_context).setText("想咨询失眠问题")
        tap(apply.findViewById(R.id.iv_add_image))
        pickImages(apply, 1)
        // Nothing on screen tells the upload's end: the form then holds the file's address.
        val photo = HealthServiceApplyActivity::class.java.getDeclaredField("photo").apply { isAccessible = true }
        // An empty string means no upload has finished yet, so submitting earlier would send a
        // flow without an attachment.
        waitFor { photo.get(apply) != "" }
        tap(apply.findViewById(R.id.bt_submit))
        waitFor { apply.isFinishing }
        assertEquals("提交成功", lastToast())
        val flow = server.table("flows").last()
        // The attachment is compared with the url of the first row of the files table, the photo
        // picked above.
        assertEquals(listOf("healthService", "想咨询失眠问题", server.table("files")[0]["url"]), listOf(flow["type"], flow["description"], flow["attachment"]))

        // With the flow just created, the same entry now reopens the form filled with the sent
        // text and without its submit button.
        val pending = open(R.id.tv_service)
        assertEquals("想咨询失眠问题", pending.findViewById<EditText>(R.id.et_context).text.toString())
        assertEquals(View.GONE, pending.findViewById<View>(R.id.bt_submit).visibility)
        // Editing the row in place is enough, because the next open fetches it again.
        flow["flowStatus"] = "2"
        assertEquals(View.VISIBLE, open(R.id.tv_service).findViewById<View>(R.id.bt_submit).visibility)

        flow["flowStatus"] = "1"
        val service = open(R.id.tv_service)
        assertTrue(service is BaseWebViewActivity)
        assertEquals(server.table("settings")[0]["hdfUrl"], service.intent.getStringExtra("url"))
        assertEquals(server.table("settings")[0]["psychologyUrl"], open(R.id.tv_psychology).intent.getStringExtra("url"))

        // Blanking the telephone sends the service entry to the phone screen, while the psychology
        // entry still opens with a type extra of "0".
        server.table("users").first { it["id"] == "u1" }["telephone"] = ""
        assertTrue(open(R.id.tv_service) is AddOrChangePhoneActivity)
        assertEquals("0", open(R.id.tv_psychology).intent.getStringExtra("type"))
    }
}
