/*
 * Covers the user's physical measurements reached from the archives tab. The record list leads to
 * a record's detail, whose rows list each measured item with its verdict and values. Tapping an
 * item name folds or unfolds the values. The ECG row's image opens the picture library's preview
 * on the image URL. The remaining tests page through a longer record list after a failure and
 * check that a recycled row does not keep the previous item's verdict.
 */
package com.ixvania.healthy.medical

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.ixvania.healthy.AppTest
import com.ixvania.healthy.R
import com.ixvania.healthy.USER_UNIT_0
import com.ixvania.healthy.follow
import com.ixvania.healthy.home.activity.HealthyProjectActivity
import com.ixvania.healthy.home.activity.HealthyProjectDetailActivity
import com.ixvania.healthy.launch
import com.ixvania.healthy.loginAs
import com.ixvania.healthy.tap
import com.luck.picture.lib.PictureExternalPreviewActivity
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** My physical measurements from the archives tab: records, a record's items, the ECG preview. */
class PhysicalMeasurementTest : AppTest() {

    @Test
    fun recordsItemsExpandCollapseAndEcgPreview() {
        val main = openTab(R.id.lin_archives)
        tap(main.findViewById(R.id.tv_project))
        val records = follow(main)
        val list = loaded(records, R.id.recycler, 2)
        // Records are listed newest number first, R0002 before R0001.
        assertEquals(listOf("R0002", "R0001"), rows(list).map { it[0] })
        tap(row(list, 0))

        val detail = follow(records)
        val items = loaded(detail, R.id.recycler, 3)
        // Each row lists its texts in view order. The ECG row ends with its image label instead of
        // a value.
        assertEquals(listOf(listOf("血氧", "检测结果：正常血氧", "血氧值", "98", "脉搏", "70"), listOf("体温", "检测结果：正常", "体温值", "36.6"),
            listOf("十二导心电", "检测结果：正常", "心率值", "72", "心电波形图图片")), rows(items))

        // Item rows start expanded, so the first tap hides the values and the second shows them
        // again.
        tap(row(items, 0).findViewById(R.id.tv_item_name))
        assertEquals(View.GONE, row(items, 0).findViewById<View>(R.id.lin_show).visibility)
        tap(row(items, 0).findViewById(R.id.tv_item_name))
        assertEquals(View.VISIBLE, row(items, 0).findViewById<View>(R.id.lin_show).visibility)

        // The ECG row has a nested image recycler, and position 1 holds the waveform image.
        tap(row(row(items, 2).findViewById<RecyclerView>(R.id.rv_healthy), 1).findViewById(R.id.image))
        val preview = shadowOf(detail).nextStartedActivity
        assertEquals(PictureExternalPreviewActivity::class.java.name, preview.component!!.className)
        // The preview receives a one-item list whose path is the image URL under the server's base
        // URL.
        assertEquals(server.baseUrl() + "files/seed/ecg.png", preview.getParcelableArrayListExtra<LocalMedia>("previewSelectList")!!.single().path)
    }

    @Test
    fun aFailedPageOfRecordsComesOnTheNextLoadMore() {
        // The seeded two records plus nine copies give the 11 rows passed.
        copies("physicalRecords", server.table("physicalRecords")[0], 9)
        loginAs(USER_UNIT_0)
        nextPageAfterAFailure(launch(HealthyProjectActivity::class.java).window.decorView, 11)
    }

    @Test
    fun aRecycledItemRowDropsTheVerdictOfTheItemBefore() {
        // Appends a fourth item to R0002 that has an Ua value but no verdict field, so the detail
        // loads four rows.
        server.table("physicalRecords").first { it["recordNo"] == "R0002" }.getJSONArray("items").add(JSONObject.parseObject("{\"itemCode\":\"Ua\",\"value\":{\"Ua\":\"300\"}}"))
        loginAs(USER_UNIT_0)
        val items = loaded(launch(HealthyProjectDetailActivity::class.java, "Data" to "R0002"), R.id.recycler, 4)
        // One holder is created by hand and bound twice, which mimics a row scrolled out and
        // reused.
        val holder = items.adapter!!.createViewHolder(items, items.adapter!!.getItemViewType(0))
        items.adapter!!.bindViewHolder(holder, 0)
        // Row 0 sets a verdict. Binding row 3 into the same holder must show the 尿酸 name and an
        // empty verdict.
        items.adapter!!.bindViewHolder(holder, 3)
        assertEquals("尿酸" to "", holder.itemView.findViewById<TextView>(R.id.tv_health).text.toString() to holder.itemView.findViewById<TextView>(R.id.tv_result).text.toString())
    }
}
