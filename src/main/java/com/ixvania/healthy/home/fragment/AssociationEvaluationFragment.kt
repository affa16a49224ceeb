/*
 * Shows a list of evaluations filled with strings from TestData, while keeping the same refresh
 * and load-more wiring as the other list fragments. onResume, pull-to-refresh and load-more all
 * call getList. Each call replaces the whole list with the result of getStringData(10) and then
 * finishes both refresh indicators.
 */
package com.ixvania.healthy.home.fragment

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import com.example.basekotlin.BaseFragment
import com.example.basekotlin.utils.TestData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.home.adapter.AssociationEvaluationAdapter

/**
 * A simple [Fragment] subclass.
 * 协会评价
 */
class AssociationEvaluationFragment : BaseFragment() {

    private lateinit var mAdapter: AssociationEvaluationAdapter
    private lateinit var mList: ArrayList<String>
    private var page = 1

    @SuppressLint("CheckResult")
    override fun doBusiness() {
        mList = ArrayList()
        mAdapter = AssociationEvaluationAdapter(mList)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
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
        page = 1
        getList()
    }

    @SuppressLint("CheckResult")
    private fun getList() {
        // Clearing before adding means load-more replaces the rows instead of appending, so after
        // any gesture the list holds only what getStringData(10) returns.
        mList.clear()
        mList.addAll(TestData.getInstance().getStringData(10))
        mAdapter.notifyDataSetChanged()
        // Both indicators are finished because either gesture may have started this call.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
    }

    override fun initLayout(): Int {
        return R.layout.include_smart_recycle
    }

}
