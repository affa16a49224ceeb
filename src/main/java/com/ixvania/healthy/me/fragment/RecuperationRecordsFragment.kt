/*
 * Shows the user's recuperation records as a paged pull-to-refresh list, and tapping a record
 * opens the evaluation screen for that record. doBusiness builds the adapter over mNoticeList and
 * registers the refresh and load-more callbacks. onResume and those callbacks set page and then
 * call getList. getList replaces or extends the shared list, switches load-more on or off, and
 * stops both loading indicators. getList relies on mNoticeList and mAdapter, which doBusiness
 * initializes.
 */
package com.ixvania.healthy.me.fragment

import androidx.recyclerview.widget.RecyclerView
import com.example.basekotlin.BaseFragment
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.BaseSizeData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.activity.StaffConvalescenceEvaluateActivity
import com.ixvania.healthy.home.adapter.RecuperationRecordsAdapter
import com.ixvania.healthy.home.entity.StaffConvalescenceNoticeListData
import io.reactivex.functions.Consumer
import java.util.concurrent.ConcurrentHashMap

class RecuperationRecordsFragment : BaseFragment() {
    /**
     * The next page to request, counting from 1. The success handler compares it with the server's
     * page count, and the error handler steps it back.
     */
    private var page: Int = 1
    private lateinit var mAdapter: RecuperationRecordsAdapter
    private lateinit var mNoticeList: ArrayList<StaffConvalescenceNoticeListData>

    override fun initLayout(): Int {
        return R.layout.include_smart_recycle
    }

    override fun doBusiness() {
        // The adapter keeps this same list object, so later loads clear and refill it in place
        // rather than assigning a new list.
        mNoticeList = arrayListOf()
        mAdapter = RecuperationRecordsAdapter(mNoticeList)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page goes up before the request so that getList asks for the next one. If
                // the request fails, the error handler takes it back, for example 3 to 4 and back
                // to 3.
                page += 1
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }

        })
        mAdapter.setOnItemClickListener { _, _, position ->
            if (fastClick()) {
                // Runs only when fastClick() returns true. It passes the tapped record's id and
                // mechanismId as extras under these keys.
                AnkoInternals.internalStartActivity(aty, StaffConvalescenceEvaluateActivity::class.java, arrayOf("recuperateEnrollId" to mAdapter.data[position].id, "recuperateMechanismId" to mAdapter.data[position].mechanismId))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen reloads from page 1 and drops any pages appended before.
        page = 1
        getList()
    }

    private fun getList() {
        val map = ConcurrentHashMap<String, Any>(2)
        map["page"] = page
        map["size"] = 10
        // Every request sends isEnroll as 5, together with the page and a fixed size of 10.
        map["isEnroll"] = 5
        HttpFactory.getInstance().getRecuperationRecords(map)
                .compose(RetrofitManager.schedulers(aty))
                .`as`(RetrofitManager.life(this))
                .subscribe(Consumer<BaseSizeData<StaffConvalescenceNoticeListData>> { data ->
                    if (page == 1) {
                        // Page 1 replaces the list and later pages append, so after page 3 it
                        // holds at most 30 records.
                        mNoticeList.clear()
                        mNoticeList.addAll(data.records)
                    } else {
                        mNoticeList.addAll(data.records)
                    }
                    // When the page just loaded equals the server's total page count, load-more is
                    // switched off. For example, with pages = 4 it turns off after page 4 arrives.
                    if (page == data.pages) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                    }
                    mAdapter.notifyDataSetChanged()
                    // Both finish calls run whichever gesture started the request, so the header
                    // and the footer both stop loading.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                }, Consumer { e ->
                    if (page > 1) page--
                    showToast(e.message)
                    // On failure the list is left as it was, and only the indicators are stopped.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                })
    }

}
