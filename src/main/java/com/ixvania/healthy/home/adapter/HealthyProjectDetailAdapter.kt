/*
 * Binds one expandable row per health check item: a title and a verdict picked from the item's
 * code and Result, plus an inner list of the item's key-value readings. convert sets the expand
 * state from isShow, then chooses the title and verdict, then splits the raw itemValue string into
 * pairs. Those pairs fill a fresh child adapter for the row's inner RecyclerView. Tapping an image
 * in the child rows opens a preview of the item's ECG image, and findActivity is used to reach the
 * hosting Activity from the adapter's context.
 */
package com.ixvania.healthy.home.adapter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.basekotlin.utils.BCPhotoUtils
import com.luck.picture.lib.entity.LocalMedia
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.HealthyProjectDetailChildBean
import com.ixvania.healthy.home.entity.HealthyProjectDetailData

/**
 * The two lateinit fields are reassigned on every bind, so between binds they hold the child
 * adapter and list of whichever row was bound last.
 */
class HealthyProjectDetailAdapter(data: ArrayList<HealthyProjectDetailData>) : BaseQuickAdapter<HealthyProjectDetailData, BaseViewHolder>(R.layout.item_healthy_project_detail_layout, data) {
    private lateinit var mAdapter: HealthyProjectDetailChildAdapter
    private lateinit var mList: ArrayList<HealthyProjectDetailChildBean>

    override fun convert(holder: BaseViewHolder, item: HealthyProjectDetailData) {
        // Both branches set visibility and icon, so a recycled row never keeps the previous item's
        // expand state; setGone with false makes lin_show visible.
        if (item.isShow) {
            holder.setGone(R.id.lin_show, false)
            holder.getView<TextView>(R.id.tv_health).setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(context.resources, R.mipmap.icon_drop_down1, null), null)
        } else {
            holder.setGone(R.id.lin_show, true)
            holder.getView<TextView>(R.id.tv_health).setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(context.resources, R.mipmap.icon_more, null), null)
        }
        // A recycled row may still show another item's verdict: cleared first.
        holder.setText(R.id.tv_result, "")
        // Unlisted itemCode values, not only the ECG one, fall to the else branch and get its
        // title and three-way scale.
        when (item.itemCode) {
            "BloodPressure" -> {
                holder.setText(R.id.tv_health, "血压")
                // A Result code outside the listed values leaves tv_result blank.
                when (item.value.Result) {
                    "-1" -> {
                        holder.setText(R.id.tv_result, "检测结果：低压")
                    }
                    "0" -> holder.setText(R.id.tv_result, "检测结果：正常")
                    "1" -> holder.setText(R.id.tv_result, "检测结果：正常高压")
                    "2" -> holder.setText(R.id.tv_result, "检测结果：轻度高压")
                    "3" -> holder.setText(R.id.tv_result, "检测结果：中度高压")
                    "4" -> holder.setText(R.id.tv_result, "检测结果：重度高压")
                }
            }
            "Ua" -> {
                holder.setText(R.id.tv_health, "尿酸")
                when (item.value.Result) {
                    "-1" -> {
                        holder.setText(R.id.tv_result, "检测结果：低")
                    }
                    "0" -> {
                        holder.setText(R.id.tv_result, "检测结果：正常")
                    }
                    "1" -> {
                        holder.setText(R.id.tv_result, "检测结果：高")
                    }
                }
            }
            "Hb" -> {
                holder.setText(R.id.tv_health, "血红蛋白")
                when (item.value.Result) {
                    "-1" -> {
                        holder.setText(R.id.tv_result, "检测结果：偏低")
                    }
                    "0" -> {
                        holder.setText(R.id.tv_result, "检测结果：正常")
                    }
                    "1" -> {
                        holder.setText(R.id.tv_result, "检测结果：偏高")
                    }
                }
            }
            "BloodSugar" -> {
                holder.setText(R.id.tv_health, "血糖")
                when (item.value.Result) {
                    "-1" -> {
                        holder.setText(R.id.tv_result, "检测结果：低血糖")
                    }
                    "0" -> {
                        holder.setText(R.id.tv_result, "检测结果：正常")
                    }
                    "1" -> {
                        holder.setText(R.id.tv_result, "检测结果：偏高")
                    }
                }
            }
            "Chol" -> {
                holder.setText(R.id.tv_health, "总胆固醇")
                when (item.value.Result) {
                    "-1" -> {
                        holder.setText(R.id.tv_result, "检测结果：低")
                    }
                    "0" -> {
                        holder.setText(R.id.tv_result, "检测结果：正常")
                    }
                    "1" -> {
                        holder.setText(R.id.tv_result, "检测结果：高")
                    }
                }
            }
            "Bo" -> {
                holder.setText(R.id.tv_health, "血氧")
                // Only "0" counts as normal here; any other Result, including an empty one, gives
                // the second label.
                holder.setText(R.id.tv_result, "检测结果：${if (item.value.Result == "0") "正常血氧" else "低血氧"}")
            }
            "Vision" -> {
                holder.setText(R.id.tv_health, "视力筛查")
                // Vision, Tooth and Urinalysis skip the Result lookup and always show the same
                // fixed verdict.
                holder.setText(R.id.tv_result, "检测结果：医生建议为主")
            }
            "Tooth" -> {
                holder.setText(R.id.tv_health, "牙齿状况")
                holder.setText(R.id.tv_result, "检测结果：医生建议为主")
            }
            "Temperature" -> {
                holder.setText(R.id.tv_health, "体温")
                when (item.value.Result) {
                    "-1" -> {
                        holder.setText(R.id.tv_result, "检测结果：低温")
                    }
                    "0" -> {
                        holder.setText(R.id.tv_result, "检测结果：正常")
                    }
                    "1" -> {
                        holder.setText(R.id.tv_result, "检测结果：高温")
                    }
                }

            }
            "Whr" -> {
                holder.setText(R.id.tv_health, "腰臀比")
                // Same two-way test as Bo: every Result except "0" is shown with the second label.
                holder.setText(R.id.tv_result, "检测结果：${if (item.value.Result == "0") "正常" else "中心性肥胖"}")
            }
            "Height" -> {
                holder.setText(R.id.tv_health, "身高体重")
                when (item.value.Result) {
                    "-1" -> {
                        holder.setText(R.id.tv_result, "检测结果：偏瘦")
                    }
                    "0" -> {
                        holder.setText(R.id.tv_result, "检测结果：正常")
                    }
                    "1" -> {
                        holder.setText(R.id.tv_result, "检测结果：偏胖")
                    }
                }
            }
            "Urinalysis" -> {
                holder.setText(R.id.tv_health, "尿液分析")
                holder.setText(R.id.tv_result, "检测结果：医生建议为主")
            }
            else -> {
                holder.setText(R.id.tv_health, "十二导心电")
                when (item.value.Result) {
                    "-1" -> {
                        holder.setText(R.id.tv_result, "检测结果：偏缓")
                    }
                    "0" -> {
                        holder.setText(R.id.tv_result, "检测结果：正常")
                    }
                    "1" -> {
                        holder.setText(R.id.tv_result, "检测结果：过高")
                    }
                }
            }
        }

        // itemValue holds JSON-like "key":"value" pairs, split by hand
        var pairs = ArrayList<String>()
        // Tooth is kept out of the split because its whole itemValue becomes one child row further
        // down. A null or blank itemValue leaves pairs empty, so no parsed rows are added.
        if (item.itemValue != null && !item.itemValue.isBlank() && item.itemCode != "Tooth") {
            // Splitting on "," cuts {"a":"1","b":"2"} into {"a":"1 and b":"2"}; only the first and
            // last pieces still carry braces.
            pairs =
                (item.itemValue.split("\",\"")).mapTo(ArrayList()) { it }
        }
        mList = ArrayList()
        // A new child adapter on each bind keeps rows from sharing one list. It gets mList before
        // any rows are added, which is why the notify call comes after the loop.
        mAdapter = HealthyProjectDetailChildAdapter(mList)
        holder.getView<RecyclerView>(R.id.rv_healthy).layoutManager =
            LinearLayoutManager(context)
        val mRecycleView = holder.getView<RecyclerView>(R.id.rv_healthy)
        mRecycleView.adapter = mAdapter
        mList.clear()
        pairs.forEach { pair ->
            val mItem = pair.replace("{\"", "").replace("\"}", "")
            // Key is the text before the first ":" separator. Each piece must contain that
            // separator, because an index of -1 would make this substring throw.
            val mKey = mItem.substring(0, mItem.indexOf("\":\""))
            // Skips the key plus the three separator characters. For a":"1 the key length is 1, so
            // the value starts at index 4 and is 1.
            val mValue = mItem.substring(mKey.length + 3, mItem.length)
            // Result is left out because it already drives tv_result. EcgImg takes its value from
            // item.value.EcgImg instead of the parsed text.
            if (mKey != "EcgImg") {
                if (mKey != "Result") {
                    mList.add(HealthyProjectDetailChildBean(mKey, mValue))
                }
            } else {
                mList.add(HealthyProjectDetailChildBean("EcgImg", item.value.EcgImg))
            }
        }
        // Tooth's raw itemValue becomes one unparsed row. Its Result lookup is skipped above, so
        // that row carries all of its detail.
        if (item.itemCode == "Tooth") {
            mList.add(HealthyProjectDetailChildBean("Tooth", item.itemValue))
        }
        mAdapter.notifyDataSetChanged()
        // The listener fires for R.id.image in any child row. It ignores which row was tapped and
        // always previews item.value.EcgImg as the only picture, at index 0.
        mAdapter.addChildClickViewIds(R.id.image)
        mAdapter.setOnItemChildClickListener { _, _, _ ->
            val mLocalMedia = ArrayList<LocalMedia>()
            mLocalMedia.add(LocalMedia(item.value.EcgImg, 0L, 1, "image/jpeg"))
            // findActivity returns null when the adapter's context does not lead to an Activity.
            BCPhotoUtils.getInstance().previewImg(findActivity(context), 0, mLocalMedia)
        }

    }

    /**
     * Walks the ContextWrapper chain through baseContext until an Activity appears. A
     * ContextThemeWrapper around an Activity resolves in one recursive step. A chain that ends in
     * a context that is neither an Activity nor a ContextWrapper returns null.
     */
    fun findActivity(context: Context): Activity? {
        return when (context) {
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> null
        }
    }
}
