/*
 * Collects ten star ratings and a free-text comment and posts them with recuperateEnrollId and
 * recuperateMechanismId in one request. doBusiness reads both ids from the launching intent and
 * gives each rating bar a listener that copies its latest value into the matching field. The
 * submit view calls submit, which reads all fields as they are at that moment. The screen closes
 * only when the server answers 1.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager.life
import com.example.basekotlin.http.RetrofitManager.schedulers
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.utils.RatingBar
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_staff_convalescence_evaluate.*
import java.util.concurrent.ConcurrentHashMap

class StaffConvalescenceEvaluateActivity : BaseActivity() {

    override fun initLayout(): Int = R.layout.activity_staff_convalescence_evaluate

    /**
     * Each rating starts at 0f and changes only through its bar's listener, so a bar the user
     * never touched is sent as 0.
     */
    private var alls = 0f
    private var schedules = 0f
    private var quarterage = 0f
    private var catering = 0f
    private var healthCare = 0f
    private var trafficFacilities = 0f

    private var serviceAttitude = 0f
    private var serviceLevel = 0f
    private var thingSkills = 0f
    private var driverService = 0f
    private var recuperateEnrollId = ""//康养意向单id
    private var recuperateMechanismId = ""//康养机构id

    override fun doBusiness() {
        // getStringExtra returns null when the extra is absent, and the cast to String then
        // throws, so the launching screen must put both ids in the intent.
        recuperateEnrollId = intent.getStringExtra("recuperateEnrollId") as String
        recuperateMechanismId = intent.getStringExtra("recuperateMechanismId") as String
        // Each listener only stores the value. Nothing is validated or sent until submit runs.
        star_bar_alls.setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(f: Float) {
                alls = f
            }
        })
        star_bar_schedules.setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(f: Float) {
                schedules = f
            }
        })
        star_bar_quarterage.setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(f: Float) {
                quarterage = f
            }
        })
        star_bar_catering.setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(f: Float) {
                catering = f
            }
        })
        star_bar_healthCare.setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(f: Float) {
                healthCare = f
            }
        })
        star_bar_trafficFacilities.setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(f: Float) {
                trafficFacilities = f
            }
        })

        star_bar_serviceAttitude.setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(f: Float) {
                serviceAttitude = f
            }
        })
        star_bar_serviceLevel.setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(f: Float) {
                serviceLevel = f
            }
        })
        star_bar_thingSkills.setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(f: Float) {
                thingSkills = f
            }
        })
        star_bar_driverService.setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(f: Float) {
                driverService = f
            }
        })

        // Every tap builds a fresh map from the current field values.
        tv_submit.onClick {
            submit()
        }
    }


    private fun submit() {
        // The map carries 13 entries: the two ids, the ten Float ratings and the comment text.
        val map = ConcurrentHashMap<String, Any>(13)
        map.put("recuperateEnrollId", recuperateEnrollId)
        map.put("recuperateMechanismId", recuperateMechanismId)
        map.put("alls", alls)
        map.put("schedules", schedules)
        map.put("quarterage", quarterage)
        map.put("catering", catering)
        map.put("healthCare", healthCare)
        map.put("trafficFacilities", trafficFacilities)
        map.put("serviceAttitude", serviceAttitude)
        map.put("serviceLevel", serviceLevel)
        map.put("thingSkills", thingSkills)
        map.put("driverService", driverService)
        // The text is read when submit runs. An empty field is sent as an empty string.
        map.put("evaluateContent", et_content.text.toString())
        showLog(map.toString())
        // The request is composed with schedulers() and converted with life(this) before
        // subscribing, as the other screens here do.
        HttpFactory.getInstance()
                .getStaffConvalescenceEvaluateSubmit(map)
                .compose(schedulers())
                .`as`(life(this))
                .subscribe(Consumer {
                    // Only a result of 1 shows the toast and finishes. Any other value leaves the
                    // screen open and shows nothing.
                    if (it == 1) {
                        showToast("评价成功")
                        finish()
                    }
                }, Consumer {
                    // On error, the throwable's message is shown and the screen stays open, so the
                    // user can tap submit again.
                    showToast(it.message)
                })
    }
}
