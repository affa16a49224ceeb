/*
 * Shows a paged list of insurance records, refreshed by pulling down and extended by load-more.
 * doBusiness sets up the adapter over mList and the listeners, then loads page 1. Each request in
 * getList carries the page field, and its result either replaces mList or is appended to it.
 * Load-more is switched on or off after each success, depending on whether the last page was
 * reached.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.InsuranceRecordAdapter
import com.ixvania.healthy.home.entity.InsuranceRecordData
import kotlinx.android.synthetic.main.activity_insurance_record.*
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class InsuranceRecordActivity : BaseActivity() {
    override fun initLayout(): Int = R.layout.activity_insurance_record
    private lateinit var mList: ArrayList<InsuranceRecordData>
    private lateinit var mAdapter: InsuranceRecordAdapter
    /**
     * 1-based page number. It is reset on refresh and raised before each load-more request, and
     * lowered again when that request fails.
     */
    private var page = 1
    override fun doBusiness() {
        // The list is created first because the adapter is built from it, and getList fills it in
        // place.
        mList = arrayListOf()
        mAdapter = InsuranceRecordAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getList()
            }
        })
        // Loads page 1 at start, before any gesture.
        getList()
    }

    /**
     * Requests ten records for the current page and finishes both refresh and load-more in either
     * callback, so neither indicator keeps spinning.
     */
    private fun getList() {
        val map = ConcurrentHashMap<String, Any>(2)
        map["page"] = page
        map["size"] = 10
        HttpFactory.getInstance().getInsuranceRecord(map).compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe(
                { data ->
                    if (page == 1) {
                        // Clearing happens only for page 1, so a refresh drops the old rows while
                        // each load-more keeps them.
                        mList.clear()
                        mList.addAll(data.records)
                    } else {
                        mList.addAll(data.records)
                    }
                    // stop loading more once the last page has arrived
                    if (page == data.pages) {
                        // With data.pages equal to 3, the load of page 3 turns load-more off; a
                        // later refresh to page 1 turns it back on.
                        refresh.setEnableLoadMore(false)
                    } else {
                        refresh.setEnableLoadMore(true)
                    }
                    mAdapter.notifyDataSetChanged()
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                },
                { e ->
                    if (page > 1) page--
                    showToast(e.message)
                    // Once the error handler has rolled back the page, the next load-more requests
                    // the same page again.
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }
            )
    }

}
