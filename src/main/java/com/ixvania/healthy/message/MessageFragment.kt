/*
 * Shows the user's messages as a pull-to-refresh list that loads 10 records per page. doBusiness
 * builds the adapter over mList and registers the callbacks. onResume, refresh and load-more set
 * page and then call getList. getList replaces or extends mList, decides whether more pages
 * remain, and stops the loading indicators on both success and failure.
 */
package com.ixvania.healthy.message

import androidx.recyclerview.widget.RecyclerView
import com.example.basekotlin.BaseFragment
import com.example.basekotlin.http.RetrofitManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.BaseSizeData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.message.adapter.MessageAdapter
import com.ixvania.healthy.message.entity.MessageData
import io.reactivex.functions.Consumer
import java.util.concurrent.ConcurrentHashMap

class MessageFragment : BaseFragment() {
    /**
     * The current page number. On success it is compared with the server's total pages to decide
     * whether load-more stays available.
     */
    private var page: Int = 1
    private lateinit var mAdapter: MessageAdapter
    private lateinit var mList: ArrayList<MessageData>
    override fun initLayout(): Int {
        return R.layout.fragment_message
    }

    override fun doBusiness() {
        // The adapter holds this exact list, so getList changes it in place and then notifies the
        // adapter.
        mList = arrayListOf()
        mAdapter = MessageAdapter(mList)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Moves to the next page before requesting. The error handler undoes this step if
                // the load fails.
                page += 1
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }

        })
        mAdapter.setOnItemClickListener { _, _, _ ->
            fastClick()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every return reloads from page 1, replacing the pages loaded before.
        page = 1
        getList()
    }

    /**
     * 获取消息列表
     */
    private fun getList() {
        val map = ConcurrentHashMap<String, Any>(3)
        // Pages count from 1. A refresh sets page back to 1, and load-more adds 1 before
        // requesting and takes it back if the request fails.
        map["page"] = page
        // Only page and size are sent, so each page brings back at most 10 messages.
        map["size"] = 10
        HttpFactory.getInstance().getMessage(map)
                .compose(RetrofitManager.schedulers(aty))
                .`as`(RetrofitManager.life(this))
                .subscribe(Consumer { data: BaseSizeData<MessageData> ->
                    if (page == 1) {
                        // A first-page result replaces everything shown. Later pages are appended,
                        // so two loads give up to 20 messages.
                        mList.clear()
                        mList.addAll(data.records)
                    } else {
                        mList.addAll(data.records)
                    }
                    // Reaching the last page disables load-more. For example, with pages = 2,
                    // loading page 2 turns it off, while page 1 keeps it on.
                    if (page == data.pages) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                    }
                    mAdapter.notifyDataSetChanged()
                    // Both indicators are finished, because the same handler serves both refresh
                    // and load-more.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()


                }, Consumer { e ->
                    if (page > 1) page--
                    showToast(e.message)
                    // On failure the shown messages stay unchanged, and only the indicators are
                    // stopped after the error toast.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                })
    }

}
