/*
 * Shows a paged hospital list for the city in AppDiskCache.cityId, filtered by hospital level and
 * nature. doBusiness wires the clicks, the refresh and load-more listener, and one dropdown,
 * recycler_select, that shows either filter's options. page, hospitalLevel and code are shared
 * state that getList sends with each request. Each filter change resets page to 1 before calling
 * getList. onResume reloads the first page and fetches the filter options into mData.
 */
package com.ixvania.healthy.home.activity

import android.view.View
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.RegistrationRecordHospitalAdapter
import com.ixvania.healthy.home.adapter.RegistrationRecordHospitalLevelAdapter
import com.ixvania.healthy.home.adapter.RegistrationRecordHospitalQuaAdapter
import com.ixvania.healthy.home.entity.NatureListData
import com.ixvania.healthy.home.entity.RegistrationRecordHospitalData
import com.ixvania.healthy.me.activity.MeRegistrationRecordActivity
import kotlinx.android.synthetic.main.activity_registration_record_hospital.*
import java.util.concurrent.ConcurrentHashMap

class RegistrationRecordHospitalActivity : BaseActivity() {

    private lateinit var mList: ArrayList<RegistrationRecordHospitalData>

    private lateinit var mAdapter: RegistrationRecordHospitalAdapter

    /**
     * This is 1-based. getList replaces the list only when it is 1 and appends otherwise, so every
     * filter change must reset it to 1 first.
     */
    private var page = 1

    lateinit var mLevelList : ArrayList<NatureListData.LevelListData>
    lateinit var mQuaList : ArrayList<NatureListData.QuaListData>

    lateinit var mData : NatureListData

    lateinit var mLevelAdapter : RegistrationRecordHospitalLevelAdapter
    lateinit var mQuaAdapter : RegistrationRecordHospitalQuaAdapter

    /**
     * Reset to empty by tv_comprehensive and sent unchanged in every getList request, together
     * with code.
     */
    var hospitalLevel = ""
    var code = ""

    override fun initLayout(): Int {
        return R.layout.activity_registration_record_hospital
    }

    override fun doBusiness() {
        tv_city.onClick {
            AnkoInternals.internalStartActivity(this, ProvincesAndCityActivity::class.java, arrayOf("Data" to "1"))
        }
        tv_record.onClick {
            AnkoInternals.internalStartActivity(this, MeRegistrationRecordActivity::class.java, arrayOf())
        }
        mLevelList = ArrayList()
        mQuaList = ArrayList()
        mList = ArrayList()
        mQuaAdapter = RegistrationRecordHospitalQuaAdapter(mQuaList)
        mLevelAdapter = RegistrationRecordHospitalLevelAdapter(mLevelList)
        mAdapter = RegistrationRecordHospitalAdapter(mList)

        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request. If it fails, getList's error branch
                // lowers it again, so the next load-more asks for the same page.
                page++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }

        })
        mAdapter.setOnItemClickListener { _, view, i ->
            if (fastClick())
                // The click uses the adapter's own data list, which is mList, so index i matches
                // the row that was tapped.
                AnkoInternals.internalStartActivity(this, HealthCareHospitalActivity::class.java, arrayOf("Data" to mAdapter.data[i].hospitalId))
        }
        // Clears both filters and their labels, hides the dropdown and reloads from page 1.
        tv_comprehensive.onClick {
            recycler_select.visibility = View.GONE
            hospitalLevel = ""
            code = ""
            tv_nature.text = "医院性质"
            tv_grade.text = "医院等级"
            page = 1
            getList()
        }
        tv_grade.onClick {
            // Nothing to choose until getNatureList has answered.
            if (!::mData.isInitialized) return@onClick
            recycler_select.visibility = View.VISIBLE
            // The dropdown is shared with tv_nature, so the adapter is swapped on each open. The
            // item listener is set again on each click, replacing the earlier one.
            recycler_select.adapter = mLevelAdapter
            recycler_select.setHasFixedSize(true)
            mLevelList.clear()
            // The options are copied from mData on each open, so a newer getNatureList answer
            // shows up the next time the list is opened.
            mLevelList.addAll(mData.levelList)
            mLevelAdapter.notifyDataSetChanged()
            mLevelAdapter.setOnItemClickListener { _, view, i ->
                hospitalLevel = mLevelAdapter.data[i].hospitalLevel
                tv_grade.text = mLevelAdapter.data[i].hospitalLevel
                page = 1
                getList()
                recycler_select.visibility = View.GONE
            }
        }
        tv_nature.onClick {
            if (!::mData.isInitialized) return@onClick
            recycler_select.visibility = View.VISIBLE
            recycler_select.adapter = mQuaAdapter
            recycler_select.setHasFixedSize(true)
            mQuaList.clear()
            mQuaList.addAll(mData.quaList)
            mQuaAdapter.notifyDataSetChanged()
            mQuaAdapter.setOnItemClickListener { _, view, i ->
                code = mQuaAdapter.data[i].code
                tv_nature.text = mQuaAdapter.data[i].name
                page = 1
                getList()
                recycler_select.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so each time a fresh first page is requested with
        // the current AppDiskCache.cityId.
        page = 1
        getList()
        getNatureList()
    }

    //获取医院性质等级
    private fun getNatureList(){
        HttpFactory.getInstance()
            .getNatureList()
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                run {
                    // mData is replaced on each resume. Before the first answer, the grade and
                    // nature clicks return early because mData is not yet initialized.
                    mData = it
                }
            }) { e -> showToast(e.message) }
    }
    fun getList() {
        // Six parameters, which matches the initial capacity. size 10 means each page holds at
        // most 10 records.
        val map = ConcurrentHashMap<String, Any>(6)
        map["page"] = page
        map["size"] = 10
        map["areacode"] = AppDiskCache.cityId
        map["recommend"] = 0
        map["hospitalLevel"] = hospitalLevel
        map["code"] = code
        HttpFactory.getInstance()
            .getRegistrationRecordHospitalList(map)
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe({ data ->
                run {
                    // For example, a result for page 1 replaces the whole list, while a result for
                    // page 3 appends its records to the 20 already loaded.
                    if (page == 1) {
                        mList.clear()
                        mList.addAll(data.records)
                    } else {
                        mList.addAll(data.records)
                    }
                    // With data.pages = 3, load-more stays on after pages 1 and 2 and is switched
                    // off once page 3 arrives.
                    if (page == data.pages)
                        refresh.setEnableLoadMore(false)
                    else
                        refresh.setEnableLoadMore(true)
                    mAdapter.notifyDataSetChanged()
                    // Both finish calls are made because this one callback serves both the refresh
                    // and the load-more gesture.
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }
            }) { e -> run {
                // A failed load-more is asked for again on the next one.
                if (page > 1) page--
                showToast(e.message)
                // Both indicators are stopped on failure too, so a spinner is not left running.
                refresh.finishRefresh()
                refresh.finishLoadMore()
            } }
    }
}
