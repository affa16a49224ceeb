/*
 * Shows a paged, refreshable list of news items for one category string passed in as the "content"
 * argument. doBusiness reads the argument, connects the adapter to mList, hooks pull-to-refresh
 * and load-more to getList, and loads page 1. getList sends the page, a size of 10 and the
 * category, then fills mList and re-renders the list. The page field is the shared cursor: refresh
 * resets it to 1, load more increments it before the request, and a failed request steps it back.
 * Tapping a row opens a detail screen chosen by the category.
 */
package com.ixvania.healthy.journalism.fragment

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.example.basekotlin.BaseFragment
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.activity.HealthyEducationDetailActivity
import com.ixvania.healthy.journalism.activity.JournalismDetailActivity
import com.ixvania.healthy.journalism.adapter.JournalismListAdapter
import com.ixvania.healthy.journalism.entity.JournalismListData

import java.util.concurrent.ConcurrentHashMap

class JournalismListFragment : BaseFragment() {
    override fun initLayout(): Int {
        return R.layout.include_smart_recycle
    }
    private lateinit var mAdapter: JournalismListAdapter
    private lateinit var mList: ArrayList<JournalismListData>
    private var page = 1
    var content = ""
    /**
     * Builds a new fragment rather than configuring this one. The category travels in the
     * arguments bundle and is read back in doBusiness.
     */
    fun newInstance(content: String): Fragment {
        val fragment = JournalismListFragment()

        val bundle = Bundle().apply {
            putString("content", content)
        }
        fragment.arguments = bundle
        return fragment
    }

    override fun doBusiness() {
        arguments?.let {
            // If the arguments or the key are missing, content stays an empty string, and that
            // empty string is sent as the type filter.
            content = it.getString("content", "")
        }

        mList = arrayListOf()

        // mList is the list given to the adapter. getList changes it in place and then calls
        // notifyDataSetChanged.
        mAdapter = JournalismListAdapter(mList)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advancing page before the request makes getList ask for the next page, and the
                // error branch undoes this step.
                page++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }

        })

        mAdapter.setOnItemClickListener { _, _, position ->
            if (fastClick()) {
                // The "mission" category opens HealthyEducationDetailActivity with only the id.
                // Every other category opens JournalismDetailActivity, which needs both the id and
                // type extras.
                if (content == "mission") {
                    AnkoInternals.internalStartActivity(this@JournalismListFragment.aty, HealthyEducationDetailActivity::class.java, arrayOf("id" to mAdapter.data[position].id))
                }else{
                    AnkoInternals.internalStartActivity(this@JournalismListFragment.aty, JournalismDetailActivity::class.java, arrayOf("id" to mAdapter.data[position].id,"type" to mAdapter.data[position].type))
                }
            }
        }

        page = 1
        getList()
    }

    private fun getList() {
        val data = ConcurrentHashMap<String, Any>(3)

        data.apply {
            this["page"] = page
            this["size"] = 10
            this["type"] = content
        }

        HttpFactory.getInstance().getJournalismList(data)
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Page 1 replaces the list, covering both the first load and a refresh. Later
                // pages append, so page 2 adds up to ten more records after the first ten.
                if (page == 1) {
                    mList.clear()
                    mList.addAll(it.records)
                } else {
                    mList.addAll(it.records)
                }
                // Load more is turned off once the loaded page equals the server's page count; for
                // example, with pages = 3 it turns off after the third page. Any other page turns
                // it back on.
                if (page == it.pages) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                }
                mAdapter.notifyDataSetChanged()
                // Both finishers are called because this one callback serves both the refresh
                // gesture and the load-more gesture.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            }, {
                // Stepping back keeps page at the last page that loaded, so the next load more
                // asks for the same page again. Page 1 is never decremented.
                if (page > 1) page--
                showToast(it.message)
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            })

    }

}
