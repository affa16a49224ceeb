/*
 * Shows membership records in a pull-to-refresh list, ten per request. Pull-to-refresh, load-more
 * and onResume each set page and then call getList, which fetches that page and either replaces or
 * extends mList before notifying the adapter. getList relies on doBusiness having already created
 * mList and mAdapter. Tapping a row opens MeAssociationDetailsActivity with that row's association
 * id and photo.
 */
package com.ixvania.healthy.home.fragment

import com.example.basekotlin.BaseFragment
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.MeMembershipAdapter
import com.ixvania.healthy.home.entity.MeMembershipData
import kotlinx.android.synthetic.main.include_smart_recycle.*
import java.util.concurrent.ConcurrentHashMap

class MeMembershipFragment : BaseFragment() {

    /**
     * Page number sent to the server, starting at 1; refresh and onResume reset it to 1, load-more
     * advances it, and a failed load-more steps it back.
     */
    private var page = 1
    private lateinit var mAdapter: MeMembershipAdapter
    private lateinit var mList: ArrayList<MeMembershipData>

    override fun initLayout(): Int = R.layout.include_smart_recycle

    override fun doBusiness() {
        mList = ArrayList()

        // mList is handed to the adapter here; getList later clears or appends to mList and then
        // calls notifyDataSetChanged.
        mAdapter = MeMembershipAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)

        mAdapter.setEmptyView(R.layout.empty_no_data_layout)


        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advance before fetching, so with page at 2 this requests page 3.
                page++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }


        })

        // Reads the tapped record through mAdapter.data, and does nothing while fastClick()
        // returns false.
        mAdapter.setOnItemClickListener { _, _, position ->

            if (fastClick()) {
                AnkoInternals.internalStartActivity(
                    getAty(),
                    MeAssociationDetailsActivity::class.java,
                    arrayOf(
                        "id" to mAdapter.data[position].associationId,
                        "photo" to mAdapter.data[position].assPhoto
                    )
                )
            }

        }

    }

    /**
     * Every resume refetches page 1, so pages that were appended before are dropped.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        getList()
    }


    private fun getList() {

        val map = ConcurrentHashMap<String, Any>(2)
        map["page"] = page
        map["size"] = 10
        map["name"] = ""

        HttpFactory.getInstance().getMeMembershipList(map)
            .compose(RetrofitManager.schedulers(getAty()))
            .`as`(RetrofitManager.life(this))
            .subscribe(
                { data ->

                    if (page == 1) {
                        // Page 1 replaces the list; later pages append, so page 3 adds records 21
                        // to 30 after the existing 20.
                        mList.clear()
                        mList.addAll(data.records)
                    } else {
                        mList.addAll(data.records)
                    }

                    // With pages = 3, loading page 3 turns load-more off, and any earlier page
                    // turns it back on.
                    if (page == data.pages) {
                        refresh.setEnableLoadMore(false)
                    } else {
                        refresh.setEnableLoadMore(true)
                    }

                    mAdapter.notifyDataSetChanged()
                    // Both indicators are stopped, because the request may have come from a
                    // refresh, a load-more or onResume.
                    refresh.finishRefresh()
                    refresh.finishLoadMore()

                },
                { e ->
                    if (page > 1) page--
                    showToast(e.message)
                    // page was stepped back above, so the next load-more asks for the same page
                    // again; page 1 stays at 1.
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }
            )
    }


}
