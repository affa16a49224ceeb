/*
 * Shows messages as a paged list of ten per page. onResume and pull-to-refresh reload page 1,
 * load-more fetches the next page, and each response replaces or extends the mList that
 * MessageAdapter renders. getList's callbacks read page, so page must be set before each call.
 * Load-more is switched off once the last page arrives.
 */
package com.ixvania.healthy.message.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.message.adapter.MessageAdapter
import com.ixvania.healthy.message.entity.MessageData
import kotlinx.android.synthetic.main.activity_message_list.*
import java.util.concurrent.ConcurrentHashMap

class MessageListActivity:BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_message_list
    }

    /**
     * 1-based page index: refresh and onResume reset it to 1, and load-more advances it by one
     * (taken back when that load fails).
     */
    private var page = 1
    private lateinit var mAdapter: MessageAdapter
    /**
     * This is the same list instance given to the adapter, so it is changed in place and then
     * notified rather than replaced.
     */
    private lateinit var mList:ArrayList<MessageData>
    override fun doBusiness() {
        mList = ArrayList()
        mAdapter = MessageAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page += 1
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }
        })

        mAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                fastClick()
            }
        })
    }

    /**
     * Each time the screen resumes, including the first time, the list is rebuilt from page 1.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        getList()
    }

    private fun getList() {
        val map = ConcurrentHashMap<String, Any>(3)
        map.put("page",page)
        map.put("size",10)
        HttpFactory.getInstance().getMessage(map)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Page 1 replaces the contents and later pages append. For example, after pages 1
                // and 2 of ten records each, mList holds 20.
                if (page == 1){
                    mList.clear()
                    mList.addAll(it.records)
                }else{
                    mList.addAll(it.records)
                }
                // it.pages is compared as the last page number. With pages = 3, loading page 3
                // disables load-more.
                if (page == it.pages){
                    refresh.setEnableLoadMore(false)
                }else{
                    refresh.setEnableLoadMore(true)
                }
                mAdapter.notifyDataSetChanged()
                // Both finish calls run whichever gesture started the request, so neither
                // indicator keeps spinning.
                refresh.finishRefresh()
                refresh.finishLoadMore()
            },{
                // This takes back the load-more increment so the next attempt asks for the same
                // page. Page 1 is never lowered.
                if (page > 1) page--
                showToast(it.message)
                refresh.finishRefresh()
                refresh.finishLoadMore()
            })
    }
}
