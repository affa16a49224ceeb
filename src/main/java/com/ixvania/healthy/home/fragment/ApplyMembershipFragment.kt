/*
 * Shows a paged list of membership entries fetched from the server, with pull-to-refresh and
 * load-more both driving one shared page counter. doBusiness binds the adapter to mList and wires
 * the refresh listeners. It also sets up the item click that opens AssociationDetailsActivity,
 * then requests page 1. getList sends the page, a size of 10 and an empty name filter. On success,
 * page 1 replaces mList, later pages append, and load-more is disabled once the page equals the
 * reported page count; on either outcome both refresh indicators are finished.
 */
package com.ixvania.healthy.home.fragment

import android.annotation.SuppressLint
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
import com.ixvania.healthy.home.activity.AssociationDetailsActivity
import com.ixvania.healthy.home.adapter.ApplyMembershipAdapter
import com.ixvania.healthy.home.entity.MembershipData
import io.reactivex.functions.Consumer
import java.util.concurrent.ConcurrentHashMap

/**
 * A simple [Fragment] subclass.
 * 申请入会
 */
class ApplyMembershipFragment : BaseFragment() {

    /**
     * Built on mList in doBusiness; getList edits mList in place and then calls
     * notifyDataSetChanged so the rows redraw.
     */
    private lateinit var mAdapter: ApplyMembershipAdapter
    /**
     * Created only in doBusiness; getList clears it for page 1 and appends to it for any later
     * page.
     */
    private lateinit var mList: ArrayList<MembershipData>
    /**
     * 1-based page number sent with each request; refresh resets it to 1 and load-more increments
     * it before fetching, and lowers it again when that fetch fails.
     */
    private var page = 1

    @SuppressLint("CheckResult")
    override fun doBusiness() {
        mList = ArrayList()
        mAdapter = ApplyMembershipAdapter(mList)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        // This view appears when the list has no rows, for example after a page-1 response with no
        // records.
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the fetch so getList asks for the next page, e.g. 2 after
                // page 1; the error path lowers it back.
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
                // Navigation happens only when fastClick() returns true, and the tapped row's id
                // and photo are passed along as extras.
                AnkoInternals.internalStartActivity(getAty(), AssociationDetailsActivity::class.java, arrayOf("id" to mAdapter.data[position].id, "photo" to mAdapter.data[position].photo))
            }
        }
        // Reset here so every doBusiness call starts from the first page.
        page = 1
        getList()
    }

    @SuppressLint("CheckResult")
    private fun getList() {
        val map = ConcurrentHashMap<String, Any>(2)
        map["page"] = page
        map["size"] = 10
        map["name"] = ""
        HttpFactory.getInstance().getApplyMembershipList(map)
            .compose(RetrofitManager.schedulers(getAty()))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer<BaseSizeData<MembershipData>> { data ->
                if (page == 1) {
                    // Page 1 (first load or refresh) replaces the rows; any other page appends, so
                    // pages 1 and 2 at size 10 give up to 20 rows.
                    mList.clear()
                    mList.addAll(data.records)
                } else {
                    mList.addAll(data.records)
                }
                // Reaching the last page, e.g. page 3 of 3, disables load-more; any other page
                // re-enables it, which also restores it after a refresh.
                if (page == data.pages) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                }
                mAdapter.notifyDataSetChanged()
                // Both finish calls run because getList does not know whether a refresh or a
                // load-more started the request.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            }, Consumer {
                // Rolls back a failed load-more so the next attempt asks for the same page; page 1
                // stays 1.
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
