/*
 * Shows a paged list of integral detail records, loaded 10 per request, and lets the user pull to
 * refresh or scroll for more. A single page counter is shared by the refresh, load-more, resume
 * and reshow paths, and all of them go through getList. getList either replaces or extends mList,
 * then tells the adapter and the refresh layout. getList relies on mList and mAdapter having been
 * set by doBusiness.
 */
package com.ixvania.healthy.me.fragment

import com.example.basekotlin.BaseFragment
import com.example.basekotlin.http.RetrofitManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.uber.autodispose.ObservableSubscribeProxy
import com.ixvania.healthy.R
import com.ixvania.healthy.common.BaseSizeData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.me.adapter.IntegralDetailedAdapter
import com.ixvania.healthy.me.entity.IntegralDetailedData
import kotlinx.android.synthetic.main.include_smart_recycle.*
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class IntegralDetailedFragment : BaseFragment() {
    private lateinit var mList: ArrayList<IntegralDetailedData>
    private lateinit var mAdapter: IntegralDetailedAdapter
    /**
     * Page numbers start at 1. The counter is advanced before a load-more request and stepped back
     * if that request fails.
     */
    private var page = 1
    override fun initLayout(): Int {
        return R.layout.include_smart_recycle
    }

    override fun doBusiness() {
        mList = ArrayList()
        mAdapter = IntegralDetailedAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The counter is raised before the request is sent. The error handler in getList
                // undoes this if the load fails.
                page++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads from page 1, so the first response replaces the whole list.
        page = 1
        getList()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            page = 1
            getList()
        }
    }

    private fun getList() {
        // The request asks for the current page and a fixed size of 10.
        val map = ConcurrentHashMap<String, Any>(2)
        map["page"] = page
        map["size"] = 10
        HttpFactory.getInstance().getIntegralDetailedList(map)
            .compose(RetrofitManager.schedulers(aty))
            .`as`<ObservableSubscribeProxy<BaseSizeData<IntegralDetailedData>>>(
                RetrofitManager.life<BaseSizeData<IntegralDetailedData>>(this)
            )
            .subscribe({

                // Page 1 replaces the list and later pages append to it. For example, page 3 adds
                // records 21 to 30 after the 20 already shown.
                if (page == 1) {
                    mList.clear()
                    mList.addAll(it.records)
                } else
                    mList.addAll(it.records)

                // Load-more is turned off once the current page equals the total page count. With
                // pages = 3, it is disabled after page 3 arrives.
                if (page == it.pages)
                    refresh.setEnableLoadMore(false)
                else
                    refresh.setEnableLoadMore(true)

                mAdapter.notifyDataSetChanged()
                // Both finish calls run because one handler serves both refresh and load-more.
                refresh.finishRefresh()
                refresh.finishLoadMore()

            },
                {
                    // Stepping back means the next load-more asks for the same page again. Page 1
                    // is never lowered.
                    if (page > 1) page--
                    showToast(it.message)
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                })
    }
}
