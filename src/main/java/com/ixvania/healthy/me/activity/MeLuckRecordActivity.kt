/*
 * Shows the user's luck records as a paged list, ten per request, with pull-to-refresh and
 * load-more. doBusiness sets up the list, adapter and refresh listener, then loads the first page.
 * Both gestures set the shared page counter before calling getList. getList replaces the rows for
 * page 1 and appends them for later pages, and turns load-more off once the last server page has
 * arrived.
 */
package com.ixvania.healthy.me.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.me.adapter.LuckRecordAdapter
import com.ixvania.healthy.me.entity.LuckRecordData

import kotlinx.android.synthetic.main.activity_me_luck_record.*

import java.util.concurrent.ConcurrentHashMap

class MeLuckRecordActivity : BaseActivity() {

    /**
     * The adapter holds this same list instance, so getList changes it in place and then notifies
     * the adapter; assigning a new list here would leave the adapter showing the old one.
     */
    private lateinit var mList:ArrayList<LuckRecordData>
    private lateinit var mAdapter: LuckRecordAdapter
    /**
     * One-based number of the page requested most recently.
     */
    private var page = 1

    override fun initLayout(): Int = R.layout.activity_me_luck_record

    override fun doBusiness() {

        mList = ArrayList()
        mAdapter = LuckRecordAdapter(mList)
        recycler.adapter = mAdapter

        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The counter is raised before the request, and the error handler lowers it again
                // if the request fails.
                ++page
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }
        })

        getList()
    }

    private fun getList(){
        val map = ConcurrentHashMap<String, Any>(2)
        map["page"] = page
        map["size"] = 10
        HttpFactory.getInstance()
            .getLuckRecord(map)
            .compose(RetrofitManager.schedulers(this@MeLuckRecordActivity.getAty()))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                    // Page 1 comes from a refresh or the first load, so old rows are cleared
                    // rather than kept.
                    if (page == 1) {
                        mList.clear()
                        mList.addAll(it.records)
                    } else {
                        mList.addAll(it.records)
                    }
                    // Example: with pages = 3, receiving page 3 disables load-more, while pages 1
                    // and 2 leave it enabled.
                    if (page == it.pages) {
                        refresh.setEnableLoadMore(false)
                    } else {
                        refresh.setEnableLoadMore(true)
                    }
                    mAdapter.notifyDataSetChanged()
                    // Both finish calls run because either gesture may have started this request.
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
            },{
                // Example: if page 3 fails, page goes back to 2, so the next load-more asks for
                // page 3 again; page never drops below 1.
                if (page > 1) page--
                showToast(it.message)
                refresh.finishRefresh()
                refresh.finishLoadMore()
            })
    }

}
