/*
 * Lists the doctors of one hospital department and opens a doctor's detail screen when a row is
 * tapped. doBusiness reads four string extras, attaches the adapter to mList, then calls getList,
 * which swaps in the server's response and refreshes the adapter. The tap handler passes the same
 * four extras on, plus the tapped doctor's DocId.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.DoctorsAdapter
import com.ixvania.healthy.home.entity.DoctorsListData

import io.reactivex.functions.Consumer

import java.util.concurrent.ConcurrentHashMap

import kotlinx.android.synthetic.main.activity_doctors.*

/**
 * 医生列表
 */
class DoctorsActivity : BaseActivity() {
    private var hospitalId = ""
    private var depId = ""
    private var mHospitalName = ""
    private var mDepName = ""
    private lateinit var mAdapter : DoctorsAdapter
    private lateinit var mList : ArrayList<DoctorsListData>
    override fun doBusiness() {
        // getStringExtra returns null for a missing key, so each of these casts throws if the
        // caller left out that extra.
        hospitalId = intent.getStringExtra("hospitalId") as String
        depId = intent.getStringExtra("depId") as String
        mHospitalName = intent.getStringExtra("HospitalName") as String
        mDepName = intent.getStringExtra("depName") as String
        mList = ArrayList()
        mAdapter = DoctorsAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        getList()
        mAdapter.setOnItemClickListener { adapter, view, position ->

            if (fastClick()){
                AnkoInternals.internalStartActivity(this@DoctorsActivity, DoctorDetailActivity::class.java,
                    arrayOf("hospitalId" to hospitalId,
                    "depId" to depId, "HospitalName" to mHospitalName, "depName" to mDepName,
                    "docId" to mAdapter.data[position].DocId))
            }


        }
    }

    private fun getList(){


        // An initial capacity of 3 fits the three keys put below.
        val map = ConcurrentHashMap<String, Any>(3)
        map["DepId"] = depId
        map["SchemeDate"] = ""
        map["HospitalId"] = hospitalId
        HttpFactory.getInstance().getDoctorsList(map).compose(RetrofitManager.schedulers(aty)).`as`(RetrofitManager.life(this@DoctorsActivity))
            .subscribe(Consumer {
                // Clearing before addAll replaces the rows, so repeating the request never
                // duplicates them.
                mList.clear()
                mList.addAll(it)
                mAdapter.notifyDataSetChanged()
            }, Consumer {
                // On failure mList keeps its earlier contents, so an error on the first load
                // leaves the list empty.
                showToast(it.message)
        })
    }

    override fun initLayout(): Int = R.layout.activity_doctors
}
