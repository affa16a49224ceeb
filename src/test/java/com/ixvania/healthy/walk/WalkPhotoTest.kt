/*
 * Tests the walk photo wall, the user's own photos, deletion, paging after a failed load and
 * posting a new photo against the server's walkPhotos table. Each test launches a screen, polls
 * until its BaseQuickAdapter holds the expected number of photos, then checks row texts, started
 * intents, toasts and the stored rows. The deletion and paging tests add rows to the table before
 * the screens load. A one-second sleep comes before taps that the screens guard against repeats.
 */
package com.ixvania.healthy.walk

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvania.healthy.AppTest
import com.ixvania.healthy.R
import com.ixvania.healthy.USER_UNIT_0
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.follow
import com.ixvania.healthy.lastToast
import com.ixvania.healthy.launch
import com.ixvania.healthy.loginAs
import com.ixvania.healthy.tap
import com.ixvania.healthy.texts
import com.ixvania.healthy.waitFor
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The photo wall, my photos and posting a photo. */
class WalkPhotoTest : AppTest() {
    /**
     * One bound row view for each adapter item, in adapter order.
     */
    private fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { row(list, it) }
    /**
     * The adapter's backing list, whatever the item type.
     */
    private fun photos(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data

    @Test
    fun photoWallByUnitWithPreview() {
        loginAs(USER_UNIT_0)
        val wall = launch(WalkPhotoListActivity::class.java)
        val list = wall.findViewById<RecyclerView>(R.id.recycler)
        waitFor { photos(list).size == 3 }
        val first = rows(list)[0]
        assertEquals(listOf("作者: 赵六", "介绍: 清晨健步走"), texts(first).filter { it.startsWith("作者") || it.startsWith("介绍") })
        assertEquals(listOf("作者: 王五", "作者: 张三"), rows(list).drop(1).map { texts(it).first { t -> t.startsWith("作者") } })

        tap(first.findViewById(R.id.image_content))
        // Tapping a picture starts the picture library's external preview and sets
        // AppDiskCache.isChat.
        assertEquals("com.luck.picture.lib.PictureExternalPreviewActivity", shadowOf(wall).nextStartedActivity.component!!.className)
        assertTrue(AppDiskCache.isChat)

        Thread.sleep(1100)
        tap(wall.findViewById(R.id.btn_yes))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        pick("第一分公司")
        // Filtering to that company leaves two of the three photos.
        waitFor { photos(list).size == 2 }
        assertEquals("第一分公司", wall.findViewById<TextView>(R.id.btn_yes).text)
        assertEquals(listOf("作者: 王五", "作者: 张三"), rows(list).map { texts(it).first { t -> t.startsWith("作者") } })
    }

    @Test
    fun myPhotosDeleteOnlyUnranked() {
        loginAs(USER_UNIT_0)
        // An unranked photo of u1 created now; the destructuring below expects it as the first
        // row.
        server.table("walkPhotos").add(JSON.parseObject("""{"id":"wpx","userId":"u1","content":"傍晚散步","picture":"${server.baseUrl()}files/seed/x.png","rankStatus":0,"createTime":${System.currentTimeMillis()}}"""))
        val wall = launch(WalkPhotoListActivity::class.java)
        tap(wall.findViewById(R.id.tv_photo))
        val mine = follow(wall) as WalkPhotoMeListActivity
        val list = mine.findViewById<RecyclerView>(R.id.recycler)
        waitFor { photos(list).size == 2 }
        // Unranked comes first and ranked second.
        val (unranked, ranked) = rows(list)
        assertEquals(listOf("删除", "介绍: 傍晚散步"), texts(unranked).filter { it.startsWith("介绍") || it == "删除" })
        assertTrue(texts(ranked).contains("已上榜"))

        // A ranked photo offers no delete.
        tap(ranked.findViewById(R.id.tv_del))
        // Delete on a ranked photo opens no dialog at all.
        assertEquals(null, ShadowDialog.getLatestDialog())
        Thread.sleep(1100)
        tap(unranked.findViewById(R.id.tv_del))
        pick("取消")
        // Cancelling leaves both of u1's photos on the server.
        assertEquals(2, server.table("walkPhotos").count { it["userId"] == "u1" })
        Thread.sleep(1100)
        tap(unranked.findViewById(R.id.tv_del))
        pick("确定")
        waitFor { photos(list).size == 1 }
        assertEquals("删除成功", lastToast())
        // Only the seeded ranked photo of u1 is left.
        assertEquals(listOf("wp3"), server.table("walkPhotos").filter { it["userId"] == "u1" }.map { it["id"] })
    }

    @Test
    fun loadMoreAfterAFailureBringsTheSamePage() {
        loginAs(USER_UNIT_0)
        // Ten more of mine: thirteen on the wall, eleven of mine.
        val mine = server.table("walkPhotos").first { it["userId"] == "u1" }
        // Ten copies of a u1 photo with new ids, giving 13 on the wall and 11 of u1's.
        repeat(10) { server.table("walkPhotos").add(JSONObject(mine).fluentPut("id", "x$it")) }
        // Each screen with its full count: the first page shows ten, and the rest must still
        // arrive after a failed load.
        for ((cls, all) in listOf(WalkPhotoListActivity::class.java to 13, WalkPhotoMeListActivity::class.java to 11)) {
            val screen = launch(cls)
            val list = screen.findViewById<RecyclerView>(R.id.recycler)
            waitFor { photos(list).size == 10 }
            loadMoreAfterAFailure(screen.findViewById(R.id.refresh))
            waitFor { photos(list).size == all }
        }
    }

    @Test
    fun postAPhotoWithACaption() {
        loginAs(USER_UNIT_0)
        val mine = launch(WalkPhotoMeListActivity::class.java)
        tap(mine.findViewById(R.id.ib_photo))
        val push = follow(mine) as WalkPhotoPushActivity
        tap(push.findViewById(R.id.tv_submit))
        // Submitting with no image only toasts.
        assertEquals("请上传图片", lastToast())

        tap(push.findViewById(R.id.iv_add_image))
        val picker = shadowOf(push).nextStartedActivityForResult
        val file = File.createTempFile("walk", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        // Answers the picker with one LocalMedia whose compressPath is a three-byte temp file.
        shadowOf(push).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { compressPath = file.path })))
        push.findViewById<EditText>(R.id.et_context).setText("湖边健步走")
        // The counter shows the caption's length over 500: five characters.
        assertEquals("5/500", push.findViewById<TextView>(R.id.tv_num).text)
        tap(push.findViewById(R.id.tv_submit))
        waitFor { push.isFinishing }
        assertEquals("发布成功", lastToast())
        val posted = server.table("walkPhotos").last()
        assertEquals(listOf("u1", "湖边健步走", 0), listOf(posted["userId"], posted["content"], posted["rankStatus"]))
        // The uploaded picture is stored under the server's files/u/ path.
        assertTrue(posted.getString("picture").startsWith(server.baseUrl() + "files/u/"))

        // My photos show it first.
        val list = launch(WalkPhotoMeListActivity::class.java).findViewById<RecyclerView>(R.id.recycler)
        // The seeded photo and the new one, with the new one first.
        waitFor { photos(list).size == 2 }
        assertTrue(texts(rows(list)[0]).contains("介绍: 湖边健步走"))
    }
}
