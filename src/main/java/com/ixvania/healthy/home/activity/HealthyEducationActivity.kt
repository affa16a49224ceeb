/*
 * Shows a paged list of "mission"-type journalism entries with pull-to-refresh and load-more, and
 * opens HealthyEducationDetailActivity with the tapped entry's id. The page field links the
 * pieces: refresh resets it to 1, load-more raises it, and getList reads it both when building the
 * request and when the response arrives. mList is the adapter's backing list, so getList edits it
 * in place and then notifies the adapter.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.journalism.adapter.JournalismListAdapter
import com.ixvania.healthy.journalism.entity.JournalismListData
import kotlinx.android.synthetic.main.activity_healthy_education.*
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class HealthyEducationActivity : BaseActivity() {
    /**
     * Shared with the adapter; it is only cleared and appended, never replaced.
     */
    private lateinit var mList: ArrayList<JournalismListData>
    /**
     * 1-based page number of the latest request.
     */
    private var page = 1
    private lateinit var mAdapter: JournalismListAdapter
    override fun initLayout(): Int {
        return R.layout.activity_healthy_education
    }

    override fun doBusiness() {
        mList = arrayListOf()
        mAdapter = JournalismListAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // page goes up before the request and comes back down if the request fails.
                page++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes the response handler replace the old items instead of
                // appending.
                page = 1
                getList()
            }

        })
        mAdapter.setOnItemClickListener { _, _, position ->
            if (fastClick()) {
                val data = mAdapter.data[position]
                AnkoInternals.internalStartActivity(this, HealthyEducationDetailActivity::class.java,
                        arrayOf(
                                Pair("id", data.id)
                        ))
            }
        }
        // Initial load of page 1.
        getList()
    }

    private fun getList() {
        val map = ConcurrentHashMap<String, Any>(3)
        map["page"] = page
        map["size"] = 10
        map["type"] = "mission"
        HttpFactory.getInstance()
                .getJournalismList(map)
                .compose(RetrofitManager.schedulers(aty))
                .`as`(RetrofitManager.life(this@HealthyEducationActivity))
                .subscribe({
                    // Page 1 replaces the contents; any later page is appended to them.
                    if (page == 1) {
                        mList.clear()
                        mList.addAll(it.records)
                    } else {
                        mList.addAll(it.records)
                    }
                    // Load-more turns off once the page equals the total pages in the reply, e.g.
                    // page 3 of pages 3.
                    if (page == it.pages) {
                        refresh.setEnableLoadMore(false)
                    } else {
                        refresh.setEnableLoadMore(true)
                    }
                    mAdapter.notifyDataSetChanged()
                    // Both finish calls always run because the handler cannot tell which gesture
                    // started the request.
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }, {
                    // Undoes the increment made in onLoadMore; page 1 is left unchanged.
                    if (page > 1) page--
                    showToast(it.message)
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                })
    }
}
