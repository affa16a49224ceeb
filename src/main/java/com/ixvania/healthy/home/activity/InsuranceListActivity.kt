/*
 * Shows a paged list of insurance items from the server, with pull-to-refresh and load-more, and
 * opens a detail screen for a tapped item or a record screen from tv_record. doBusiness builds
 * mList and the adapter over it, wires the listeners, then starts the first load. getList requests
 * the current page and, on success, replaces or extends mList before notifying the adapter. The
 * page field is the shared state: listeners set it before calling getList, and the error handler
 * rolls it back.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.InsuranceListAdapter
import com.ixvania.healthy.home.entity.InsuranceListData
import kotlinx.android.synthetic.main.activity_insurance_list.*
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class InsuranceListActivity : BaseActivity() {
    override fun initLayout(): Int = R.layout.activity_insurance_list
    private lateinit var mList: ArrayList<InsuranceListData>
    private lateinit var mAdapter: InsuranceListAdapter
    /**
     * 1-based page number sent with each request. It is reset to 1 on refresh and raised by one
     * before each load-more, and lowered again when that load-more fails.
     */
    private var page = 1
    override fun doBusiness() {
        tv_record.onClick {
            AnkoInternals.internalStartActivity(this, InsuranceRecordActivity::class.java, arrayOf())
        }
        // mList is created before the adapter, which is built from it; getList later changes this
        // same list in place and then notifies the adapter.
        mList = arrayListOf()
        mAdapter = InsuranceListAdapter(mList)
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
        // The id is read from mAdapter.data at the tapped position, and the detail screen opens
        // only when fastClick() returns true.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (fastClick()) {
                AnkoInternals.internalStartActivity(
                    this, InsuranceDetailActivity::class.java,
                    arrayOf("id" to mAdapter.data[position].id)
                )
            }
        }
        // The first load runs with page 1 without waiting for a pull gesture.
        getList()
    }

    /**
     * Sends the current page and a fixed size of 10; both callbacks end by finishing refresh and
     * load-more, so the indicator stops whichever gesture started the call.
     */
    private fun getList() {
        val map = ConcurrentHashMap<String, Any>(3)
        map["page"] = page
        map["size"] = 10
        HttpFactory.getInstance().getInsuranceList(map).compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe(
                { data ->
                    if (page == 1) {
                        // Page 1 replaces the rows and later pages append: after pages 1 and 2,
                        // mList holds up to 20 rows, and a refresh brings it back to 10.
                        mList.clear()
                        mList.addAll(data.records)
                    } else {
                        mList.addAll(data.records)
                    }
                    // stop loading more once the last page has arrived
                    if (page == data.pages) {
                        refresh.setEnableLoadMore(false)
                    } else {
                        refresh.setEnableLoadMore(true)
                    }
                    // The adapter is notified only after mList holds the new rows.
                    mAdapter.notifyDataSetChanged()
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                },
                { e ->
                    if (page > 1) page--
                    showToast(e.message)
                    // Because of the rollback above, a failed load-more of page 3 returns page to
                    // 2, so the next load-more asks for page 3 again.
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }
            )
    }

}
