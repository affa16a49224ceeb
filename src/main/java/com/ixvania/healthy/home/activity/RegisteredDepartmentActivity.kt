/*
 * Shows the departments of the hospital whose id and name arrive in the intent, and opens the
 * doctors screen for a tapped department. doBusiness reads the extras, builds the adapter over
 * mList and then calls getList. getList loads the departments once and copies them into that same
 * list.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.RegisteredDepartmentAdapter
import com.ixvania.healthy.home.entity.RegisteredDepartmentData
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_registered_department.*

class RegisteredDepartmentActivity : BaseActivity() {

    private var hospitalId=""
    private var mHospitalName=""
    private lateinit var mAdapter: RegisteredDepartmentAdapter
    private lateinit var mList: ArrayList<RegisteredDepartmentData>


    override fun initLayout(): Int = R.layout.activity_registered_department

    override fun doBusiness() {
        // The "Data" extra holds the hospital id; the cast throws if the extra is missing.
        hospitalId= intent.getStringExtra("Data") as String
        mHospitalName= intent.getStringExtra("HospitalName") as String
        mList= arrayListOf()
        mAdapter= RegisteredDepartmentAdapter(mList)
        recycler.adapter=mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        // This runs after the adapter is attached because the success callback writes into mList
        // and notifies mAdapter.
        getList()

        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (fastClick())
            {
                // Passes the hospital id and name along with the tapped row's department name and
                // id; fastClick gates repeated taps.
                AnkoInternals.internalStartActivity(this,DoctorsActivity::class.java, arrayOf(
                    "hospitalId" to hospitalId,
                    "HospitalName" to mHospitalName,
                    "depName" to mAdapter.data[position].DepName,
                    "depId" to mAdapter.data[position].DepId))
            }
        }

    }
    private fun getList()
    {
        HttpFactory.getInstance().getRegisteredDepartmentList(hospitalId)
            .compose(RetrofitManager.schedulers(getAty()))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer {
                // Clearing and refilling keeps the list instance the adapter was built with, so
                // notifyDataSetChanged shows the new rows.
                mList.clear()
                mList.addAll(it)
                mAdapter.notifyDataSetChanged()
            },Consumer {
                // On failure the list stays as it was and only the error message is shown.
                showToast(it.message)
            })
    }

}
