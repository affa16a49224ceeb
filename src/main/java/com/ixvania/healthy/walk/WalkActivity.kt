/*
 * Shows a walking challenge screen. It reads the challenge details passed in the intent and wires
 * buttons to the photo list, ranking, rule and level screens. It then fetches the user's rank,
 * step count and the top three walkers to fill a three-slot podium. Network calls run through
 * RetrofitManager.schedulers and are bound with RetrofitManager.life(this). doBusiness must run
 * before any button is tapped, since the click handlers read mData.
 */
package com.ixvania.healthy.walk

import android.view.View
import com.blankj.utilcode.util.StringUtils
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.step.StepUtil
import com.ixvania.healthy.utils.GlideUtils
import com.ixvania.healthy.walk.entity.WalkDetailData
import kotlinx.android.synthetic.main.activity_walk.*
import java.text.DecimalFormat

class WalkActivity : BaseActivity() {
    /**
     * Starts as an empty WalkDetailData and is replaced in doBusiness by the intent's "Data"
     * extra.
     */
    private var mData = WalkDetailData()
    override fun initLayout(): Int {
        return R.layout.activity_walk
    }

    override fun doBusiness() {
        // Callers must put a WalkDetailData under "Data"; a missing extra makes this non-null cast
        // throw.
        mData= intent.getSerializableExtra("Data") as WalkDetailData
        tv_photo.onClick {
            AnkoInternals.internalStartActivity(this, WalkPhotoListActivity::class.java, emptyArray())
        }
        btn_ranking.onClick {
            // The ranking and level screens receive only the id, while the rule screen receives
            // the whole object.
            AnkoInternals.internalStartActivity(this, WalkRankingActivity::class.java, arrayOf("id" to mData.id))
        }
        btn_rule.onClick {
            AnkoInternals.internalStartActivity(this, WalkRuleActivity::class.java, arrayOf("Data" to mData))
        }
        btn_level.onClick {
            AnkoInternals.internalStartActivity(this, WalkLevelActivity2::class.java, arrayOf("id" to mData.id))
        }
        selectTop()
    }


    /**
     * 获取当前排名
     */
    private fun selectTop() {
        HttpFactory.getInstance().selectTop()
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({ data ->
                tv_ranking.text = data.ranking.toInt().toString()

                // A null step shows "0"; the today and total step labels always get the same
                // value.
                tv_today_step.text = if (data.step == null) "0" else data.step.toInt().toString()
                tv_step.text = if (data.step == null) "0" else data.step.toInt().toString()

                // Each branch fills podium slots in rank order and makes them visible; entries
                // past the third are ignored, so five entries fill all three slots.
                if (data.topThree.size > 2) {
                    lin_one.visibility = View.VISIBLE
                    lin_two.visibility = View.VISIBLE
                    lin_three.visibility = View.VISIBLE
                    GlideUtils.LoadImageNoHost(getAty(),data.topThree[0].headPhoto,image_one)
                    GlideUtils.LoadImageNoHost(getAty(),data.topThree[1].headPhoto,image_two)
                    GlideUtils.LoadImageNoHost(getAty(),data.topThree[2].headPhoto,image_three)
                    tv_one_name.text = data.topThree[0].username
                    tv_two_name.text = data.topThree[1].username
                    tv_three_name.text = data.topThree[2].username
                    tv_one_step.text = data.topThree[0].step.toInt().toString()
                    tv_two_step.text = data.topThree[1].step.toInt().toString()
                    tv_three_step.text = data.topThree[2].step.toInt().toString()
                } else if (data.topThree.size > 1) {
                    lin_one.visibility = View.VISIBLE
                    lin_two.visibility = View.VISIBLE
                    GlideUtils.LoadImageNoHost(getAty(),data.topThree[0].headPhoto,image_one)
                    GlideUtils.LoadImageNoHost(getAty(),data.topThree[1].headPhoto,image_two)
                    tv_one_name.text = data.topThree[0].username
                    tv_two_name.text = data.topThree[1].username
                    tv_one_step.text = data.topThree[0].step.toInt().toString()
                    tv_two_step.text = data.topThree[1].step.toInt().toString()
                } else if (data.topThree.size > 0) {
                    lin_one.visibility = View.VISIBLE
                    GlideUtils.LoadImageNoHost(getAty(),data.topThree[0].headPhoto,image_one)
                    tv_one_name.text = data.topThree[0].username
                    tv_one_step.text = data.topThree[0].step.toInt().toString()
                } else {
                    // With no top entries, all three podium slots are hidden.
                    lin_one.visibility = View.GONE
                    lin_two.visibility = View.GONE
                    lin_three.visibility = View.GONE
                }
            }, { e -> showToast(e.message) })
    }


    /**
     * 获取当天走路的步数等
     */
    private fun totalStep() {
        // A null or blank todayStep shows "0"; otherwise the server string is shown as given.
        HttpFactory.getInstance().totalStep()
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({ data ->
                tv_today_step.text = if (data.todayStep.isNullOrBlank()) "0" else data.todayStep
            }, { e -> showToast(e.message) })
    }


    /**
     * 上传步数
     */
    fun upStep(lastCount: Int) {
        // Uploads only when a refresh token is stored, the count is positive and
        // StepUtil.isUploadStep() allows it; otherwise nothing is sent. Success and failure are
        // only logged.
        if (AppDiskCache.refresh_token.isNotBlank()) {
            if (lastCount > 0) {
                if (StepUtil.isUploadStep()) {
                    HttpFactory.getInstance().upSetUp(lastCount)
                        .compose(RetrofitManager.schedulers(this))
                        .`as`(RetrofitManager.life(this))
                        .subscribe({ data ->
                            showLog(data)
                        }, { e -> showLog(e) })
                }
            }
        }
    }


    /** 处理大额数字 */
    fun formatBigNum2(num: String): String {
        // Values below 1000 are returned as given. Values from 1000 up to 10000 are divided by
        // 1000, given two decimals and the suffix 千; larger values are divided by 10000 with 万.
        // For example, "2500" gives "2.50千" and "123456" gives "12.35万".
        val decimalFormat = DecimalFormat("0.00")
        val result: String
        if (StringUtils.isEmpty(num)) {
            return "0"
        }
        val number = num.toDouble()
        if (number < 1000) {
            // The original string is returned, so "12.345" keeps all its digits instead of the
            // two-decimal form.
            result = num
        } else if (1000 <= number && number < 10000) {
            result = (decimalFormat.format(number / 1000)).toString() + "千"
        } else {
            result = (decimalFormat.format(number / 10000)).toString() + "万"
        }
        return result
    }

}
