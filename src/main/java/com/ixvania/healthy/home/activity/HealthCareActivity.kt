/*
 * Shows a list of health-care entries filled from TestData and rebuilt on every onResume. Tapping
 * an item opens HealthCareHospitalActivity, and a separate image opens
 * MedicalRegistrationActivity.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.utils.TestData
import com.example.basekotlin.utils.startActivity
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.home.adapter.HealthCareAdapter
import kotlinx.android.synthetic.main.activity_health_care.*
import java.util.ArrayList

class HealthCareActivity : BaseActivity(){
    private lateinit var mList : ArrayList<String>
    private lateinit var mAdapter : HealthCareAdapter
    override fun doBusiness() {
        mList = ArrayList<String>()
        mAdapter = HealthCareAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (fastClick())
            startActivity<HealthCareHospitalActivity>()
        }
        iv_medical_registered.onClick {
            startActivity<MedicalRegistrationActivity>()
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading in onResume rebuilds the list each time the screen returns to the foreground,
        // not only when it is created.
        getList()
    }

    private fun getList() {
        // Clearing first stops repeated resumes from stacking entries; each rebuild requests ten
        // strings.
        mList.clear()
        mList.addAll(TestData.getInstance().getStringData(10))
        mAdapter.notifyDataSetChanged()
    }

    override fun initLayout(): Int {
        return R.layout.activity_health_care
    }
}
