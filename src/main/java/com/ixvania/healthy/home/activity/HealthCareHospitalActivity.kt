/*
 * Shows one hospital's details, fetched by the id from the intent's "Data" extra. getDetail passes
 * a successful result to setData, which fills the views and stores the hospital name; an error
 * only shows a toast. The submit button then passes both the id and that name on to
 * RegisteredDepartmentActivity.
 */
package com.ixvania.healthy.home.activity

import android.view.View

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.entity.HealthCareHospitalData
import com.ixvania.healthy.utils.GlideUtils
import kotlinx.android.synthetic.main.activity_health_care_hospital.*

class HealthCareHospitalActivity : BaseActivity() {
    private var hospitalId: String = ""
    private var mHospitalName: String = ""

    override fun doBusiness() {
        // The "Data" extra must be present, because the cast fails on null.
        hospitalId = intent.getStringExtra("Data") as String
        getDetail()
        // Until getDetail succeeds, mHospitalName is still the empty string, so a tap before then
        // sends an empty name.
        tv_submit.onClick {
            AnkoInternals.internalStartActivity(this, RegisteredDepartmentActivity::class.java, arrayOf("Data" to hospitalId,"HospitalName" to mHospitalName))
        }
    }

    private fun getDetail(){
        HttpFactory.getInstance().getHealthCareHospital(hospitalId)
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                setData(it)
            },{
                showToast(it.message)
            })
    }

    // A null result changes nothing, so view_1 stays visible.
    private fun setData(data: HealthCareHospitalData?) {
        data?.also {
            view_1.visibility = View.GONE
            GlideUtils.LoadImageNoHost(this, it.PhotoUrl,image)
            tv_title.text = it.HospitalName
            // Kept in a field so the submit click can pass the name on.
            mHospitalName = it.HospitalName
            tv_level.text = it.HospitalLevel
            // HospitalQuality codes map to the ownership type shown to the user
            tv_quality.text = "医院性质:"+when(it.HospitalQuality){
                "0"->"公立"
                "1"->"民营"
                "2"->"合资"
                "3"->"外资"
                else->"其他"
            }
            tv_content.text = it.Summary
            tv_phone.text = it.HospitalTele
            tv_address.text = it.HospitalAddr
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_health_care_hospital
    }
}
