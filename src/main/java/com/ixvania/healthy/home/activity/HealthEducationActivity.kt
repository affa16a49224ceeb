/*
 * Lists health-education entries in a pull-to-refresh list and links to a watch history screen and
 * a detail screen. Every path into getList, whether onResume, refresh or load-more, clears the
 * list, fills it with ten strings from TestData, then closes both the refresh and load-more
 * indicators. page is reset to 1 on resume and refresh and increased by one on load-more.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.utils.AnkoInternals
import com.example.basekotlin.utils.TestData
import com.qmuiteam.qmui.kotlin.onClick
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.home.adapter.HealthEducationAdapter
import com.ixvania.healthy.me.activity.WatchHistoryActivity
import kotlinx.android.synthetic.main.activity_health_education.*

class HealthEducationActivity : BaseActivity() {

    private lateinit var mList: ArrayList<String>
    private lateinit var mAdapter: HealthEducationAdapter

    private var page = 1

    override fun doBusiness() {
        // Opens WatchHistoryActivity with no extras.
        tv_record.onClick {
            AnkoInternals.internalStartActivity(this, WatchHistoryActivity::class.java, arrayOf())
        }

        mList = ArrayList()
        mAdapter = HealthEducationAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)

        // Shown while the list has no items.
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

        mAdapter.setOnItemClickListener { _, _, _ ->
            if (fastClick()) {
                // The detail screen starts only when fastClick() returns true, and without extras,
                // so every entry opens the same screen.
                AnkoInternals.internalStartActivity(this, HealthEducationDetailActivity::class.java, arrayOf())
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to the screen, so the list is reloaded then too.
        page = 1
        getList()
    }


    private fun getList() {
        // Clearing first means load-more replaces the items instead of appending to them.
        mList.clear()
        mList.addAll(TestData.getInstance().getStringData(10))
        mAdapter.notifyDataSetChanged()
        // Both finish calls are made so whichever gesture started the load stops its indicator.
        refresh.finishRefresh()
        refresh.finishLoadMore()
    }

    override fun initLayout(): Int {
        return R.layout.activity_health_education
    }
}
