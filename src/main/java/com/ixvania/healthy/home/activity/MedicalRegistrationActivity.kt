/*
 * Shows the recommended hospitals for the cached area and sends taps to other screens. doBusiness
 * builds mList and mAdapter and sets the click handlers, and getList needs that done before it
 * runs. onResume then calls getList on every return to the screen: it asks for the first 10
 * recommended hospitals and refills mList in place. A failed request only shows a toast and keeps
 * the rows already shown.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.BaseSizeData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.MedicalRegistrationAdapter
import com.ixvania.healthy.home.entity.RegistrationRecordHospitalData
import com.ixvania.healthy.me.activity.MeRegistrationRecordActivity

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_medical_registration.*

import java.util.concurrent.ConcurrentHashMap

class MedicalRegistrationActivity : BaseActivity() {

    private lateinit var mList: ArrayList<RegistrationRecordHospitalData>
    private lateinit var mAdapter: MedicalRegistrationAdapter

    override fun initLayout(): Int = R.layout.activity_medical_registration

    override fun doBusiness() {
        mList = ArrayList()
        mAdapter = MedicalRegistrationAdapter(mList)

        recycler.adapter = mAdapter//列表
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        // 本人挂号记录
        rl_treatment.onClick {
            AnkoInternals.internalStartActivity(this, MeRegistrationRecordActivity::class.java, arrayOf())
        }

        // 按医院
        lin_registered_hospital.onClick {
            AnkoInternals.internalStartActivity(this, RegistrationRecordHospitalActivity::class.java, arrayOf())
        }
        // 按科室
        lin_registered_department.onClick {
            showToast("按科室挂号")
        }

        // Opens the hospital screen with the tapped row's hospitalId under the key "Data".
        mAdapter.setOnItemClickListener { adapter, view, position ->
            AnkoInternals.internalStartActivity(this, HealthCareHospitalActivity::class.java,
                arrayOf("Data" to mAdapter.data[position].hospitalId))
        }
        // 当前地区
        tv_city.onClick {
            // The city picker gets "Data" set to "1"; the same key carries a hospital id in the
            // item handler above.
            AnkoInternals.internalStartActivity(this, ProvincesAndCityActivity::class.java,
                arrayOf("Data" to "1"))
        }
    }

    override fun onResume() {
        super.onResume()
        // AppDiskCache.cityId is read on each call, so an area changed while away is used on
        // return.
        getList()
    }

    /** 医院列表数据 */
    private fun getList() {
        // Every parameter is fixed, so only page 1 of size 10 is ever loaded and there is no
        // paging.
        val paramMap = ConcurrentHashMap<String, Any>(4)
        paramMap["page"] = 1
        paramMap["size"] = 10
        paramMap["areacode"] = AppDiskCache.cityId
        paramMap["recommend"] = 1
        val request = HttpFactory.getInstance().getRegistrationRecordHospitalList(paramMap)
            .compose(RetrofitManager.schedulers(aty)).`as`(RetrofitManager.life(this))
        request.subscribe(Consumer<BaseSizeData<RegistrationRecordHospitalData>> {
            // The list object stays the same and is cleared and refilled, so notifyDataSetChanged
            // shows the new rows in place of the old.
            mList.clear()
            mList.addAll(it.records)
            mAdapter.notifyDataSetChanged()
        }, Consumer<Throwable> { showToast(it.message) })
    }

}
