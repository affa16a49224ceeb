/*
 * Shows a paged list of the user's examination bookings, fetched 10 records per request.
 * doBusiness binds the adapter to mList and hooks pull-to-refresh and load-more, which both move
 * the shared page counter and then call getList. onResume also resets to page 1, so the list
 * reloads whenever the screen comes back. getList replaces the list for page 1 and appends for
 * later pages, turns load-more on or off from the total page count, and on failure steps the page
 * back. Tapping a row opens the detail screen with that row's id and planId.
 */
package com.ixvania.healthy.me.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.BaseSizeData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.me.adapter.MeExaminationAdapter
import com.ixvania.healthy.me.entity.MeExaminationListData
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_me_examination.*
import java.util.concurrent.ConcurrentHashMap

class MeExaminationActivity : BaseActivity() {

    /**
     * 1-based page number, shared by the listeners, onResume and getList; it is changed before the
     * request is sent.
     */
    private var page = 1
    private lateinit var mAdapter: MeExaminationAdapter
    private lateinit var mList: ArrayList<MeExaminationListData>
    override fun initLayout(): Int {
        return R.layout.activity_me_examination
    }

    override fun doBusiness() {
        mList = ArrayList<MeExaminationListData>()
        mAdapter = MeExaminationAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advanced before fetching, so a failed load relies on the error branch below to
                // step it back.
                page++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }
        })
        // The detail screen opens only when fastClick() returns true.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (fastClick())
            AnkoInternals.internalStartActivity(this, MeExaminationDetailActivity::class.java, arrayOf("id" to mAdapter.data[position].id,"planId" to mAdapter.data[position].planId ))
        }

    }

    override fun onResume() {
        super.onResume()
        // Coming back from the detail screen, for example after a cancellation finishes it, shows
        // fresh data from the first page.
        page = 1
        getList()
    }

    private fun getList() {
        val map = ConcurrentHashMap<String, Any>(2)
        map["page"] = page;
        map["size"] = 10;
        HttpFactory.getInstance().getMeExaminationList(map)
            .compose(
                RetrofitManager.schedulers(
                    aty
                )
            ).`as`(
            RetrofitManager.life(
                this
            )
        )
            .subscribe(Consumer<BaseSizeData<MeExaminationListData>> {
                // Page 1 replaces the list, so a refresh never duplicates rows already shown.
                if (page == 1) {
                    mList.clear()
                    mList.addAll(it.records)
                } else {
                    mList.addAll(it.records)
                }
                // no further pages once the last one is loaded
                if (page == it.pages) {
                    // Equality test: with pages = 3, loading page 3 disables load-more, while
                    // pages 1 and 2 keep it enabled.
                    refresh.setEnableLoadMore(false)
                } else {
                    refresh.setEnableLoadMore(true)
                }
                mAdapter.notifyDataSetChanged()
                // Both are finished on every response, because either gesture may have started the
                // request.
                refresh.finishRefresh()
                refresh.finishLoadMore()
            }, Consumer {
                // A failed page 3 load returns page to 2, so the next load-more requests page 3
                // again; page 1 is never lowered.
                if (page > 1) page--
                showToast(it.message)
                refresh.finishRefresh()
                refresh.finishLoadMore()
            })
    }


}
