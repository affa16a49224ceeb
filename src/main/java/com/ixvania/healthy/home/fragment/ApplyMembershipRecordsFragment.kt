/*
 * Shows a paged list of membership records from the server, using the same refresh and load-more
 * scheme, in which the listeners and getList share one page counter. doBusiness only binds the
 * adapter and wires the listeners. The first fetch comes from onResume, which reloads page 1 every
 * time the fragment resumes. getList sends the page, a size of 10 and two type filters, then
 * replaces or appends rows and toggles load-more by comparing the page with the server's page
 * count.
 */
package com.ixvania.healthy.home.fragment

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import com.example.basekotlin.BaseFragment
import com.example.basekotlin.http.RetrofitManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.BaseSizeData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.ApplyMembershipRecordsAdapter
import com.ixvania.healthy.home.entity.MembershipRecordsData
import io.reactivex.functions.Consumer
import java.util.concurrent.ConcurrentHashMap

/**
 * A simple [Fragment] subclass.
 * 入会记录
 */
class ApplyMembershipRecordsFragment : BaseFragment() {

    private lateinit var mAdapter: ApplyMembershipRecordsAdapter
    private lateinit var mList: ArrayList<MembershipRecordsData>
    /**
     * 1-based page number; reset to 1 on every resume and on refresh, and incremented before each
     * load-more request (lowered again when that request fails).
     */
    private var page = 1

    @SuppressLint("CheckResult")
    override fun doBusiness() {
        mList = ArrayList()
        mAdapter = ApplyMembershipRecordsAdapter(mList)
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
        // A tap only calls fastClick(); no screen is opened afterwards.
        mAdapter.setOnItemClickListener { _, _, _ ->
            fastClick()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resetting on each resume fetches from the top again, so coming back to this screen drops
        // any pages that load-more had appended.
        page = 1
        getList()
    }

    @SuppressLint("CheckResult")
    private fun getList() {
        val map = ConcurrentHashMap<String, Any>(2)
        map["page"] = page
        map["size"] = 10
        // Two separate filter keys are sent, "type" and "types", each with its own value.
        map["type"] = "association"
        map["types"] = "associationQuit"
        HttpFactory.getInstance().getApplyMembershipRecordsList(map)
            .compose(RetrofitManager.schedulers(getAty()))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer<BaseSizeData<MembershipRecordsData>> { data ->
                if (page == 1) {
                    // Page 1 (from resume or refresh) replaces the rows; later pages add to the
                    // end.
                    mList.clear()
                    mList.addAll(data.records)
                } else {
                    mList.addAll(data.records)
                }
                // When the page equals the server's page count there is nothing more to fetch, so
                // load-more stays off until a response arrives for a page below the total.
                if (page == data.pages) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                }
                mAdapter.notifyDataSetChanged()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            }, Consumer {
                // A failed load-more restores the previous page so that a retry repeats it; a
                // failed page 1 leaves the rows already shown.
                if (page > 1) page--
                showToast(it.message)
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            })
    }

    override fun initLayout(): Int {
        return R.layout.include_smart_recycle
    }

}
