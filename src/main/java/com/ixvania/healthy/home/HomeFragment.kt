/*
 * Builds the home screen. Each entry view, when tapped, opens its own activity. On every resume
 * the fragment fetches the home news list and feeds its titles to the scrolling marquee. The
 * medical entry reads `AppDiskCache.cityId` to choose between the city picker and registration.
 * The news request is composed with `RetrofitManager`'s scheduler and lifecycle helpers, and any
 * error's message is shown as a toast.
 */
package com.ixvania.healthy.home

import android.annotation.SuppressLint
import com.example.basekotlin.BaseFragment
import com.example.basekotlin.http.RetrofitManager
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.activity.GuildAssociationActivity
import com.ixvania.healthy.home.activity.HealthEducationActivity
import com.ixvania.healthy.home.activity.HealthyExerciseActivity
import com.ixvania.healthy.home.activity.MedicalAssistanceActivity
import com.ixvania.healthy.home.activity.MedicalRegistrationActivity
import com.ixvania.healthy.home.activity.NoticeListActivity
import com.ixvania.healthy.home.activity.ProvincesAndCityActivity
import com.ixvania.healthy.home.activity.StaffConvalescenceNoticeActivity
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment  : BaseFragment() {
    // Holds only the news titles, in the order the server returns them. It is replaced with a
    // fresh list on each `getList` call, so titles never pile up across resumes.
    private lateinit var mNoticeList: ArrayList<String>
    override fun initLayout(): Int = R.layout.fragment_home

    override fun doBusiness() {
        ic_home_examination.onClick {
            startActivity<NoticeListActivity>()
        }
        ic_home_medical.onClick {
            // Without a chosen city, the city picker is shown first
            if (AppDiskCache.cityId.isBlank()) {
                startActivity<ProvincesAndCityActivity>("Data" to "0")
            } else {
                startActivity<MedicalRegistrationActivity>()
            }
        }
        tv_home_convalescence.onClick {
            startActivity<StaffConvalescenceNoticeActivity>()
        }
        tv_home_movement.onClick {
            startActivity<HealthyExerciseActivity>()
        }
        tv_home_association.onClick {
            startActivity<GuildAssociationActivity>()
        }
        tv_home_education.onClick {
            startActivity<HealthEducationActivity>()
        }
        tv_help.onClick {
            startActivity<MedicalAssistanceActivity>()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in `doBusiness` refreshes the marquee whenever the fragment
        // comes back to the foreground, for example after returning from any activity started
        // above.
        getList()
    }

    @SuppressLint("CheckResult")
    private fun getList() {
        mNoticeList = ArrayList()
        mNoticeList!!.clear()
        // On success the titles are copied into `mNoticeList` and passed to the marquee. On
        // failure nothing on screen changes apart from the toast.
        HttpFactory.getInstance().getHomeNewsList()
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                for (data in it){
                    mNoticeList!!.add(data.title)
                }
                // The whole list is handed over at once. If the server returns no items, the
                // marquee receives an empty list.
                marqueeView.startWithList(mNoticeList)
                marqueeView.setOnItemClickListener{
                    position, textView ->
                }
            },{
                showToast(it.message)
            })
    }
}
