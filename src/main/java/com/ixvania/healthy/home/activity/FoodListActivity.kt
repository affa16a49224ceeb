/*
 * Shows a paged list of diet items with pull-to-refresh and load-more. The page field is shared
 * between the listeners and getList: refresh resets it to 1, load-more raises it, and the response
 * handler reads it to decide whether to replace or append to mList, the list given to the adapter.
 * Tapping an item opens FoodDetailActivity with that item's id.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.startActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.BaseSizeData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.FoodListAdapter
import com.ixvania.healthy.home.entity.FoodListData
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_food_list.*
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class FoodListActivity : BaseActivity(){
    private var page = 1
    private lateinit var mList:ArrayList<FoodListData>
    private lateinit var mAdapter: FoodListAdapter

    override fun doBusiness() {
        // mList is the list handed to the adapter, and later changes to it are announced with
        // notifyDataSetChanged.
        mList = ArrayList()
        mAdapter = FoodListAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // page is raised before the request, because the response handler reads it to
                // choose between replacing and appending; a failed request lowers it again.
                page++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }
        })
        // The id comes from the adapter's data at the tapped position.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity<FoodDetailActivity>("id" to mAdapter.data[position].id)
        }
        // The first load uses page 1, before any refresh gesture.
        getList()
    }

    private fun getList() {
        val map = ConcurrentHashMap<String,Any>(3)
        map["page"] = page
        // Each request asks for a fixed page of 10 items.
        map["size"] = 10
        map["type"] = "diet"
        HttpFactory.getInstance().getFoodList(map)
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer<BaseSizeData<FoodListData>> {
                // Page 1 replaces the list, so a refresh drops old items; any later page is
                // appended.
                if (page == 1) {
                    mList.clear()
                    mList.addAll(it.records)
                } else {
                    mList.addAll(it.records)
                }
                // Load-more is turned off when the page just loaded equals the total page count,
                // for example page 3 when pages is 3. Otherwise it stays available.
                if (page == it.pages) {
                    refresh.setEnableLoadMore(false)
                } else {
                    refresh.setEnableLoadMore(true)
                }
                mAdapter.notifyDataSetChanged()
                // Both indicators are finished whichever gesture started the request, so neither
                // is left spinning.
                refresh.finishRefresh()
                refresh.finishLoadMore()
            }, Consumer<Throwable> {
                // Lowering page lets the next load-more ask for the same page again. Page 1 is
                // never lowered.
                if (page > 1) page--
                showToast(it.message)
                refresh.finishRefresh()
                refresh.finishLoadMore()
            })
    }

    override fun initLayout(): Int {
        return R.layout.activity_food_list
    }
}
