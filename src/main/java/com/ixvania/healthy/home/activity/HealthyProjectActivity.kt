/*
 * Shows the user's physical test records as a paged list, ten records per request. Pull-to-refresh
 * and load-more both go through getList, which reads the shared page counter. The adapter holds
 * the same mList that getList clears and fills, so the list changes only become visible after
 * notifyDataSetChanged. Tapping an item, or its btn_click child, opens
 * HealthyProjectDetailActivity with the record's recordNo under the "Data" key.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.HealthyProjectAdapter
import com.ixvania.healthy.home.entity.HealthyProjectData
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.functions.Consumer
import java.util.concurrent.ConcurrentHashMap

/**
 * 体测信息
 *
 */
class HealthyProjectActivity : BaseActivity() {


    /**
     * Page numbers start at 1. Refresh resets to 1 and load-more increments before the request;
     * a failed load-more lowers it again.
     */
    private var page = 1

    private lateinit var mAdapter: HealthyProjectAdapter
    /**
     * The adapter is built on this exact list instance, so it must be changed in place and never
     * reassigned.
     */
    private lateinit var mList:ArrayList<HealthyProjectData>


    override fun doBusiness() {
        mList = ArrayList()

        mAdapter = HealthyProjectAdapter(mList)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter

        findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)

        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The counter goes up before the request, so getList asks for the next page.
                page++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }
        })

        //点击
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (fastClick())
                AnkoInternals.internalStartActivity(
                    this,
                    HealthyProjectDetailActivity::class.java,
                    arrayOf("Data" to mAdapter.data[position].recordNo)
                )
        }
        // The child listener below only fires after this registration.
        mAdapter.addChildClickViewIds(R.id.btn_click)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (fastClick())
                AnkoInternals.internalStartActivity(
                    this,
                    HealthyProjectDetailActivity::class.java,
                    arrayOf("Data" to mAdapter.data[position].recordNo)
                )
        }

        // Loads page 1 when the screen is first shown.
        getList()
    }

    private fun getList() {
        val map = ConcurrentHashMap<String, Any>(3)
        map["page"] = page
        map["size"] = 10
        HttpFactory.getInstance().getPhysicalRecordByUserId(map)
            .compose(
                RetrofitManager.schedulers(aty)
            ).`as`(
                RetrofitManager.life(this)
            )
            .subscribe(Consumer { data ->
                if (page == 1) {
                    // Page 1 replaces the list, and later pages are appended. For example,
                    // refreshing after three pages leaves only the first ten records.
                    mList.clear()
                    mList.addAll(data.records)
                } else {
                    mList.addAll(data.records)
                }
                // Load-more is turned off once the page just loaded equals data.pages. For
                // example, with pages = 3 it stops after page 3.
                if (page == data.pages) {
                    findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                }
                mAdapter.notifyDataSetChanged()
                // Both finish calls are made because the same request serves refresh and
                // load-more, and either one may be in progress.
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            }, Consumer { throwable ->
                if (page > 1) page--
                showToast(throwable.message)
                // On failure the list keeps its previous contents, and the indicators are still
                // stopped.
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            })
    }


    override fun initLayout(): Int {
        return R.layout.activity_healthy_project
    }

}
