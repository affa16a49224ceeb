/*
 * Shows a pull-to-refresh list of strings in a RecyclerView and opens
 * ApplicationDescriptionActivity when an item is tapped. doBusiness binds the adapter to mList and
 * attaches the refresh and load-more listener. onResume and both listener callbacks all go through
 * getList, which refills mList and ends both refresh animations.
 */
package com.ixvania.healthy.home.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.basekotlin.BaseFragment
import com.example.basekotlin.utils.AnkoInternals
import com.example.basekotlin.utils.TestData
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.home.activity.ApplicationDescriptionActivity
import com.ixvania.healthy.home.adapter.ApplicationSiteAdapter
import kotlinx.android.synthetic.main.include_smart_recycle.*

class ApplicationSiteFragment : BaseFragment() {
    private var page = 1
    private lateinit var mList:ArrayList<String>
    private lateinit var mAdapter: ApplicationSiteAdapter
    override fun initLayout(): Int {
        return R.layout.include_smart_recycle
    }

    override fun doBusiness() {
        mList = arrayListOf()
        mAdapter = ApplicationSiteAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // getList does not read page, so a load-more replaces the list with the same ten
                // test items rather than appending to it.
                page++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }
        })
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // fastClick gates the navigation: the activity starts only when it returns true,
                // and it is given no extras.
                if (fastClick()) {
                    AnkoInternals.internalStartActivity(aty, ApplicationDescriptionActivity::class.java, arrayOf())
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        page=1
        getList()
    }

    // Clears and refills mList in place because the adapter holds that same list instance.
    // notifyDataSetChanged then redraws the list, and the two finish calls stop whichever of the
    // refresh or load-more animations is running.
    private fun getList() {
        mList.clear()
        mList.addAll(TestData.getInstance().getStringData(10))
        mAdapter.notifyDataSetChanged()
        refresh.finishRefresh()
        refresh.finishLoadMore()
    }
}
