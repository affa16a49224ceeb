/*
 * Shows a paged list of health courseware and reloads the first page on every onResume. Refresh
 * resets page to 1, and load-more increments it; both then call getList, which requests ten
 * records for the current page. Page 1 replaces mList and later pages append to it. The adapter
 * wraps that same list, so each response ends with notifyDataSetChanged. Clicking an item opens
 * HealthCourseWareDetailActivity with that item's id.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.HealthCourseWareAdapter
import com.ixvania.healthy.home.entity.HealthCourseWareData
import kotlinx.android.synthetic.main.activity_health_course_ware.*

import java.util.concurrent.ConcurrentHashMap

class HealthCourseWareActivity : BaseActivity() {
    /**
     * The adapter is built over this same list, so changes here show only after a notify call.
     */
    private lateinit var mList: ArrayList<HealthCourseWareData>
    private lateinit var mAdapter: HealthCourseWareAdapter
    /**
     * 1-based page number that getList reads, and the only record of how far the list has loaded.
     */
    private var page: Int = 1

    override fun initLayout(): Int {
        return R.layout.activity_health_course_ware
    }

    override fun doBusiness() {
        mList = ArrayList();
        mAdapter = HealthCourseWareAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        refresh.apply {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // page advances before the request so getList asks for the next page; a
                    // failed request moves it back.
                    page++
                    getList()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page =1
                    getList()
                }
            })
        }

        // fastClick gates the click, and the item is read from the adapter's data, which is the
        // list held in mList.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (fastClick()) {
                AnkoInternals.internalStartActivity(this, HealthCourseWareDetailActivity::class.java, arrayOf("id" to mAdapter.data[position].id))
            }
        }
    }

    /**
     * Coming back to this screen always restarts from page 1 and replaces what was loaded.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        getList()
    }

    private fun getList() {
        // The request sends pageNo and pageSize ten. For example, page 3 asks for records 21 to
        // 30.
        val map = ConcurrentHashMap<String, Any>(2)
        map["pageNo"] = page
        map["pageSize"] = 10
        HttpFactory.getInstance().getHealthCourseWare(map)
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe({
               // Page 1 replaces the list, so a refresh or resume drops the appended pages. Later
               // pages append their records.
               if (page == 1){
                   mList.clear()
                   mList.addAll(it.records)
               }else{
                   mList.addAll(it.records)
               }

                // no more pages once the last one has been loaded
                if (page == it.pages){
                      refresh.setEnableLoadMore(false)
                }else{
                    refresh.setEnableLoadMore(true)
                }
                mAdapter.notifyDataSetChanged()
                // One callback serves refresh, load-more and onResume, so both indicators are
                // finished whichever one started the call.
                refresh.finishRefresh()
                refresh.finishLoadMore()

            },{
                // A failed load-more moves page back one, so the next attempt retries the same
                // page. Page 1 is never decremented.
                if (page > 1) page--
                showToast(it.message)
                refresh.finishRefresh()
                refresh.finishLoadMore()
            })
    }

}
