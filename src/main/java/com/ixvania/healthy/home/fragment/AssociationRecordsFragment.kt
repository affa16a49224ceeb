/*
 * Shows a pull-to-refresh list whose rows come from TestData rather than a server request. The
 * first load happens in onResume, and every pull-to-refresh or load-more calls getList again. Each
 * call replaces the whole list with ten sample strings. Tapping any row opens
 * AssociationRecordsDetailActivity with no extras.
 */
package com.ixvania.healthy.home.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.example.basekotlin.BaseFragment
import com.example.basekotlin.utils.AnkoInternals
import com.example.basekotlin.utils.TestData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.home.adapter.AssociationRecordsAdapter
import com.ixvania.healthy.me.activity.AssociationRecordsDetailActivity

class AssociationRecordsFragment :
    BaseFragment() {
    /**
     * This is the same list object the adapter receives, so changing it and then calling
     * notifyDataSetChanged updates the rows on screen.
     */
    private lateinit var mList: ArrayList<String>
    /**
     * Load-more and refresh change this value, but getList never reads it, so every page shows the
     * same sample data.
     */
    private var page = 1
    private lateinit var mAdapter: AssociationRecordsAdapter
    var content: String = ""

    /**
     * This is an instance method, so callers need an existing object to build a new fragment that
     * carries content in its arguments.
     */
    fun newInstance(
        content: String
    ): Fragment {
        val fragment = AssociationRecordsFragment()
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
            // If the bundle has no "content" key, content falls back to an empty string.
            content = requireArguments().getString("content", "")
        }

        mList = ArrayList()
        mAdapter = AssociationRecordsAdapter(mList)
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

        // fastClick gates the tap so that a quick second tap does not start the detail screen
        // twice.
        mAdapter.setOnItemClickListener { _, _, _ ->
            if (fastClick()) {
                AnkoInternals.internalStartActivity(aty, AssociationRecordsDetailActivity::class.java, arrayOf())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume, including the first, reloads from page 1.
        page = 1
        getList()
    }

    // Fills the list with sample data
    private fun getList() {
        mList.apply {
            clear()
            addAll(TestData.instance.getStringData(10))
        }
        mAdapter.notifyDataSetChanged()
        // Both indicators are finished because this one method serves refresh and load-more alike,
        // and the code does not track which gesture started the load.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
    }
}
