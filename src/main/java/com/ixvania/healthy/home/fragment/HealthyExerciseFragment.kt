/*
 * Loads healthy-exercise records from the server one page at a time into a pull-to-refresh list.
 * Each request sends page, size 10 and the type taken from the "content" argument. A
 * pull-to-refresh or onResume sets page to 1 and replaces the list, while load-more increments
 * page and appends the new records. Load-more is turned off once the page just loaded equals the
 * reported page count. A failed request steps the page back, and tapping a row opens the detail
 * screen with that record's id.
 */
package com.ixvania.healthy.home.fragment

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
import com.ixvania.healthy.home.activity.HealthyExerciseDetailActivity
import com.ixvania.healthy.home.adapter.HealthyExerciseAdapter
import com.ixvania.healthy.home.entity.HealthyExerciseListData
import java.util.concurrent.ConcurrentHashMap

class HealthyExerciseFragment :
    BaseFragment() {
    /**
     * The adapter holds this same list, so appending here and then calling notifyDataSetChanged is
     * enough to show new rows.
     */
    private lateinit var mList: ArrayList<HealthyExerciseListData>
    /**
     * Holds the 1-based page number. It is incremented before a load-more request and decremented
     * again if that request fails.
     */
    private var page = 1
    private lateinit var mAdapter: HealthyExerciseAdapter
    var content: String = ""

    fun newInstance(
        content: String
    ): Fragment {
        val fragment = HealthyExerciseFragment()
        fragment.arguments = Bundle().apply {
            putString("content", content)
        }
        return fragment
    }

    override fun initLayout(): Int {
        return R.layout.include_smart_recycle
    }

    override fun doBusiness() {
        arguments?.let {
            // If the bundle has no "content" key, content falls back to an empty string, and that
            // value is sent as the "type" parameter.
            content = requireArguments().getString("content", "")
        }

        mList = ArrayList()
        mAdapter = HealthyExerciseAdapter(mList)
        view!!.findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    page += 1
                    getList()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    getList()
                }
            })

        // The position indexes mAdapter.data, which is mList, so the id passed to the detail
        // screen comes from the tapped record.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (fastClick()) {
                AnkoInternals.internalStartActivity(
                    aty, HealthyExerciseDetailActivity::class.java,
                    arrayOf("id" to mAdapter.data[position].id)
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resuming always reloads from the first page and drops any records appended by earlier
        // load-more calls.
        page = 1
        getList()
    }

    private fun getList() {
        // The initial capacity of 3 matches the three keys put into the map.
        val params = ConcurrentHashMap<String, Any>(3)
        params["page"] = page
        params["size"] = 10
        params["type"] = content
        HttpFactory.getInstance().getHealthyExercise(params)
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // For example, after a refresh page is 1, so the list is cleared and refilled.
                // After one load-more page is 2, so records 11 to 20 are appended after the
                // existing ten.
                if (page == 1) {
                    mList.apply {
                        clear()
                        addAll(it.records)
                    }
                } else {
                    mList.addAll(it.records)
                }
                // No more loading once the last page has arrived
                if (page == it.pages)
                // For example, with pages = 3, loading page 3 disables load-more, and the next
                // refresh re-enables it. When the result has no pages, pages is 0, so page 1 does
                // not match and load-more stays enabled.
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false) else  view!!.findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                mAdapter.notifyDataSetChanged()
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            }, {
                // Stepping back means the next load-more asks for the same page again. Page 1 is
                // never lowered below 1.
                if (page > 1) page--
                showToast(it.message)
                // Both indicators are stopped on failure too, so neither spinner is left running.
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            })
    }
}
