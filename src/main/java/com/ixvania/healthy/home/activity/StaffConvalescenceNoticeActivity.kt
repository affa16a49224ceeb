/*
 * Shows a paged list of notices, fetched ten per page with the fixed filters planType 2 and
 * planStatus 1. The activity owns mNoticeList and hands it to the adapter, so getList changes it
 * in place and then calls notifyDataSetChanged. Refresh, load-more and every onResume all go
 * through getList, which uses page to choose between replacing and appending. A tap on a row or on
 * its tv_status view opens one of two screens, chosen by isEnroll.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager.life
import com.example.basekotlin.http.RetrofitManager.schedulers
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.StaffConvalescenceNoticeAdapter
import com.ixvania.healthy.home.entity.StaffConvalescenceNoticeListData
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_staff_convalescence_notice.*
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class StaffConvalescenceNoticeActivity : BaseActivity() {

    override fun initLayout(): Int = R.layout.activity_staff_convalescence_notice

    /**
     * Pages are 1-based. The page resets to 1 on refresh and on every resume, and steps back when a
     * load-more fails.
     */
    private var page = 1
    /**
     * This one instance is shared with the adapter. It is only cleared and appended, never
     * reassigned, or the adapter would keep showing the old list.
     */
    private lateinit var mNoticeList: ArrayList<StaffConvalescenceNoticeListData>
    private lateinit var mAdapter: StaffConvalescenceNoticeAdapter

    override fun doBusiness() {

        tv_record.onClick {
            AnkoInternals.internalStartActivity(this, RecuperationRecordsActivity::class.java, arrayOf())
        }

        mNoticeList = ArrayList()
        mAdapter = StaffConvalescenceNoticeAdapter(mNoticeList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        // onLoadMore raises page before calling getList, and onRefresh sets it back to 1, because
        // getList reads page to build its request.
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }
        })


        // Taps count only when fastClick() returns true. isEnroll "0" or "7" opens the detail
        // screen, "8" opens StaffConvalescenceActivity, and any other value does nothing. Both
        // screens receive the row's id.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            if (fastClick()){
                if (mAdapter.data[i].isEnroll == "0" || mAdapter.data[i].isEnroll == "7") {
                    AnkoInternals.internalStartActivity(this, StaffConvalescenceNoticeDetailActivity::class.java, arrayOf("id" to mAdapter.data[i].id))
                } else if (mAdapter.data[i].isEnroll == "8") {
                    AnkoInternals.internalStartActivity(this, StaffConvalescenceActivity::class.java, arrayOf("id" to mAdapter.data[i].id))
                }
            }
        }
        // Registering tv_status sends taps on it to the child listener, which routes them the same
        // way as a row tap.
        mAdapter.addChildClickViewIds(R.id.tv_status)
        mAdapter.setOnItemChildClickListener{adapter, view, i ->
            if (fastClick()){
                if (mAdapter.data[i].isEnroll == "0" || mAdapter.data[i].isEnroll == "7") {
                    AnkoInternals.internalStartActivity(this, StaffConvalescenceNoticeDetailActivity::class.java, arrayOf("id" to mAdapter.data[i].id))
                } else if (mAdapter.data[i].isEnroll == "8") {
                    AnkoInternals.internalStartActivity(this, StaffConvalescenceActivity::class.java, arrayOf("id" to mAdapter.data[i].id))
                }
            }
        }



    }

    /**
     * The list reloads from page 1 each time the screen comes back to the front, so pages loaded
     * earlier are dropped.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        getList()
    }


    private fun getList() {
        val map = ConcurrentHashMap<String, Any>(2)
        map.put("page", page)
        map.put("size", 10)
        map.put("planType", 2)
        map.put("planStatus", 1)
        HttpFactory
                .getInstance()
                .getStaffConvalescenceNoticeList(map)
                .compose(schedulers(aty))
                .`as`(life(this))
                .subscribe(Consumer {
                    // Page 1 replaces the list and later pages append, so a refresh never leaves
                    // stale rows above the new ones.
                    if (page == 1) {
                        mNoticeList.clear()
                        mNoticeList.addAll(it.records)
                    } else {
                        mNoticeList.addAll(it.records)
                    }
                    // Load-more stays on until page reaches the server's page count. For example,
                    // with pages = 3 it turns off once page 3 has loaded.
                    if (page == it.pages) {
                        refresh.setEnableLoadMore(false)
                    } else {
                        refresh.setEnableLoadMore(true)
                    }
                    mAdapter.notifyDataSetChanged()
                    // Both finish calls run whichever gesture started the request, so any active
                    // indicator stops.
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }, Consumer {
                    // Stepping back means the next load-more asks for the same page again.
                    if (page > 1) page--
                    showToast(it.message)
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                })
    }
}
