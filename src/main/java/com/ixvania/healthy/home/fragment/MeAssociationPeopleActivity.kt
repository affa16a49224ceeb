/*
 * Lists the members of one association ten per page, with pull-to-refresh and load-more. The page
 * counter is the shared state: refresh resets it to 1 and load-more raises it. getList sends that
 * page with the association id, then replaces or appends the results depending on the page.
 * Load-more is switched off once the response's page count is reached.
 */
package com.ixvania.healthy.home.fragment

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.MeAssociationDetailsAdapter
import com.ixvania.healthy.home.entity.MeAssociationDetailData
import kotlinx.android.synthetic.main.activity_me_association_people.*
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class MeAssociationPeopleActivity : BaseActivity() {
    private lateinit var mList: ArrayList<MeAssociationDetailData>
    private lateinit var mAdapter: MeAssociationDetailsAdapter

    private var page = 1
    private var id = ""
    override fun initLayout(): Int {
        return R.layout.activity_me_association_people
    }

    override fun doBusiness() {
        id = intent.getStringExtra("id") as String
        mList = arrayListOf()
        mAdapter = MeAssociationDetailsAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getList()
            }
        })
        // The first load goes through the same path as a pull refresh, starting from page 1.
        page = 1
        getList()
    }

    private fun getList() {
        // A capacity of 3 fits the three query parameters. This map type rejects null values, and
        // id is never null here because it comes from a cast String.
        val map = ConcurrentHashMap<String, Any>(3)
        map["page"] = page
        map["size"] = 10
        map["assId"] = id
        HttpFactory.getInstance().selectUserByAssId(map)
            .compose(RetrofitManager.schedulers(getAty()))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                if (page == 1) {
                    mList.clear()
                    mList.addAll(it.records)
                } else {
                    mList.addAll(it.records)
                }
                // Stop offering more pages once the last one is loaded
                if (page == it.pages) {
                    refresh.setEnableLoadMore(false)
                } else {
                    refresh.setEnableLoadMore(true)
                }
                mAdapter.notifyDataSetChanged()

                // Both are finished because the same callback serves refresh and load-more.
                refresh.finishRefresh()
                refresh.finishLoadMore()
            }, {
                // This undoes the increment from onLoadMore, so the next pull asks for the same
                // page again. Page 1 is never lowered.
                if (page > 1) page--
                showToast(it.message)
                refresh.finishRefresh()
                refresh.finishLoadMore()
            })
    }
}
