/*
 * Shows notices a page of 10 at a time, with pull-to-refresh, load-more and a detail screen on
 * tap. The shared page field drives everything: resume and refresh set it to 1, and load-more
 * increments it before calling getList. getList replaces mList for page 1 and appends to it for
 * any later page. It turns load-more off once page equals the server's pages value. On failure
 * page is stepped back so the next load-more asks for the same page again.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.BaseSizeData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.NoticeListAdapter
import com.ixvania.healthy.home.entity.NoticeListData

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_notice_list.*

import java.util.concurrent.ConcurrentHashMap

class NoticeListActivity : BaseActivity() {

    /**
     * One-based page of the last request, lowered again when a load-more fails; refresh and resume
     * reset it to 1.
     */
    private var page = 1
    private lateinit var mList: ArrayList<NoticeListData>
    private lateinit var mAdapter: NoticeListAdapter

    override fun initLayout(): Int = R.layout.activity_notice_list

    override fun doBusiness() {
        mList = ArrayList()
        mAdapter = NoticeListAdapter(mList)

        recycler.adapter = mAdapter//列表
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request, so from page 2 this asks for page 3; if that
                // fails, the error handler puts page back to 2.
                page++
                getList()
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }
        })

        mAdapter.setOnItemClickListener { _, _, position ->
            if (fastClick()){
                AnkoInternals.internalStartActivity(this, NoticeListDetailActivity::class.java,
                    arrayOf("id" to mAdapter.data[position].id))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resets to the first page so a return to the screen replaces the list instead of
        // appending to it.
        page = 1
        getList()
    }

    private fun getList() {
        val paramMap = ConcurrentHashMap<String, Any>(2)
        paramMap["page"] = page
        paramMap["size"] = 10
        val request = HttpFactory.getInstance().getNoticeList(paramMap)
            .compose(RetrofitManager.schedulers(aty)).`as`(RetrofitManager.life(this))
        request.subscribe(Consumer<BaseSizeData<NoticeListData>> {
            when (page) {
                1 -> {
                    mList.clear()
                    mList.addAll(it.records)
                }
                else -> {
                    mList.addAll(it.records)
                }
            }
            // If it.pages is 3, the response for page 3 disables load-more and pages 1 and 2 leave
            // it on; a pages value of 0 never matches, so load-more stays on.
            if (page == it.pages) {
                refresh.setEnableLoadMore(false)
            }else{
                refresh.setEnableLoadMore(true)
            }
            mAdapter.notifyDataSetChanged()
            // Both finish calls run because nothing records whether a refresh or a load-more
            // started the request.
            refresh.finishRefresh()
            refresh.finishLoadMore()
        }, Consumer<Throwable> {
            // The guard keeps page from going below 1.
            if (page > 1) page--
            showToast(it.message)
            refresh.finishRefresh()
            refresh.finishLoadMore()
        })
    }
}
