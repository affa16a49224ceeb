/*
 * Loads the user's watch history in pages of ten from HttpFactory.getWatchHistory and shows it in
 * a pull-to-refresh list. The page field is shared state: refresh, load-more and onResume each set
 * it and then call getList. The success handler of getList reads page to decide whether to replace
 * or append to mList. Tapping a row opens HealthyEducationDetailActivity for that entry's eduId.
 */
package com.ixvania.healthy.me.activity

import android.annotation.SuppressLint
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.activity.HealthyEducationDetailActivity
import com.ixvania.healthy.home.adapter.WatchHistoryAdapter
import com.ixvania.healthy.journalism.entity.JournalismListData
import kotlinx.android.synthetic.main.activity_watch_history.*
import java.util.concurrent.ConcurrentHashMap

/**
 *@describe 观看历史
 *
 */
class WatchHistoryActivity : BaseActivity() {

    /**
     * 1-based page index. Refresh and resume reset it to 1, and load-more increments it before
     * each fetch and lowers it again when that fetch fails.
     */
    private var page = 1
    /**
     * Backing list handed to WatchHistoryAdapter; getList changes it in place and then notifies
     * the adapter, so it has to stay the same instance the adapter was built with.
     */
    private lateinit var mList: ArrayList<JournalismListData>
    private lateinit var mAdapter: WatchHistoryAdapter

    override fun initLayout(): Int {
        return R.layout.activity_watch_history
    }

    override fun doBusiness() {
        mList = ArrayList()
        mAdapter = WatchHistoryAdapter(mList)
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
        // fastClick() filters out rapid repeat taps, and the tapped row's eduId is passed to the
        // detail screen as the "id" extra.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (fastClick()) {
                AnkoInternals.internalStartActivity(
                    getAty(),
                    HealthyEducationDetailActivity::class.java,
                    arrayOf("id" to mAdapter.data[position].eduId)
                )


            }
        }
    }


    /**
     * Every time the screen becomes visible it reloads from page 1, so the list is replaced rather
     * than extended.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        getList()
    }

    @SuppressLint("CheckResult")
    private fun getList() {
        val map = ConcurrentHashMap<String, Any>(2)
        map["page"] = page
        map["size"] = 10

        HttpFactory.getInstance().getWatchHistory(map)
            .compose(RetrofitManager.schedulers(getAty()))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Page 1 replaces the list and later pages append to it. For example, a refresh
                // returning 10 records followed by a load-more returning 4 leaves 14 items in
                // mList.
                if (page == 1) {
                    mList.clear()
                    mList.addAll(it.records)
                } else {
                    mList.addAll(it.records)
                }
                // Load-more is switched off once the requested page equals the total page count
                // the response reports. With pages = 3, it stays on after pages 1 and 2 and is
                // disabled after page 3.
                if (page == it.pages) {
                    refresh.setEnableLoadMore(false)
                } else {
                    refresh.setEnableLoadMore(true)
                }
                mAdapter.notifyDataSetChanged()
                // Both indicators are finished because this one handler serves refresh and
                // load-more alike and does not record which of them started the request.
                refresh.finishRefresh()
                refresh.finishLoadMore()
            }, {
                // This undoes the increment from onLoadMore, so the next load-more asks for the
                // same page again. Page is never lowered below 1.
                if (page > 1) page--
                showToast(it.message)
                refresh.finishRefresh()
                refresh.finishLoadMore()
            })
    }

}
