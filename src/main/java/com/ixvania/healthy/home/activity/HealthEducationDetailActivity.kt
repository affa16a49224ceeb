/*
 * Shows a detail list fed by TestData, with pull-to-refresh and load-more. onResume, refresh and
 * load-more all call getList, which swaps in ten fresh test strings and ends both indicators. page
 * is reset to 1 on resume and refresh and increased by one on load-more.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.utils.TestData
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.home.adapter.HealthEducationDetailAdapter
import kotlinx.android.synthetic.main.activity_health_education_detail.*

class HealthEducationDetailActivity : BaseActivity() {

    private lateinit var mList: ArrayList<String>
    private lateinit var mAdapter: HealthEducationDetailAdapter

    private var page = 1

    override fun doBusiness() {

        mList = ArrayList()
        mAdapter = HealthEducationDetailAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)

        // Layout shown while the list has no items.
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }
        })

        // Taps call fastClick() and nothing else, so no screen opens from an entry.
        mAdapter.setOnItemClickListener { _, _, _ ->
            fastClick()
        }

    }

    override fun onResume() {
        super.onResume()
        page = 1
        getList()
    }


    private fun getList() {
        // Clearing first makes load-more replace the list instead of growing it.
        mList.clear()
        mList.addAll(TestData.getInstance().getStringData(10))
        mAdapter.notifyDataSetChanged()
        // Both indicators are finished on every load, whichever gesture started it.
        refresh.finishRefresh()
        refresh.finishLoadMore()
    }

    override fun initLayout(): Int {
        return R.layout.activity_health_education_detail
    }
}
