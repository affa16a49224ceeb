/*
 * Lists labour application records of one type, given by the content argument, with
 * pull-to-refresh and page-by-page loading from the server. newInstance stores the type in the
 * arguments bundle. doBusiness reads it back and binds the adapter and refresh listener. onResume
 * and both callbacks go through getList, which reads the shared page counter. On success, records
 * either replace or extend the list and load-more is switched on or off; on error, page is rolled
 * back.
 */
package com.ixvania.healthy.home.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.basekotlin.BaseFragment
import com.example.basekotlin.http.RetrofitManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.BaseSizeData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.ApplyLabourRecordsAdapter
import com.ixvania.healthy.home.entity.ApplyLabourRecordsData
import io.reactivex.functions.Consumer
import java.util.concurrent.ConcurrentHashMap
import kotlinx.android.synthetic.main.include_smart_recycle.*

class ApplyLabourRecordsFragment : BaseFragment() {
    private lateinit var mList:ArrayList<ApplyLabourRecordsData>
    private lateinit var mAdapter: ApplyLabourRecordsAdapter
    private var page = 1
    var content:String = ""
    override fun initLayout(): Int {
        return R.layout.include_smart_recycle
    }

    // Called on an existing instance but builds and returns a separate fragment, leaving the
    // caller's own fields untouched.
    fun newInstance(content: String):Fragment{
        val fragment=ApplyLabourRecordsFragment()
        val mBundle=Bundle()
        mBundle.putString("content",content)
        fragment.arguments=mBundle
        return fragment
    }

    override fun doBusiness() {
        if (arguments!=null)
            // Falls back to an empty type when the key is absent from the bundle.
            content=requireArguments().getString("content","")
        mList = arrayListOf()
        mAdapter = ApplyLabourRecordsAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advanced before the request so that getList asks for the next page; the error
                // handler undoes this if the request fails.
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
                fastClick()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        page=1
        getList()
    }

    private fun getList() {
        // The initial capacity of 2 is only a sizing hint; the map still grows to hold its three
        // keys.
        val map = ConcurrentHashMap<String, Any>(2)
        map["page"] = page
        map["size"] = 10
        map["type"] = content
        HttpFactory.getInstance().getRecordList(map)
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe(object : Consumer<BaseSizeData<ApplyLabourRecordsData>>{
                override fun accept(t: BaseSizeData<ApplyLabourRecordsData>) {
                    // Page 1 replaces the list, so a refresh or onResume does not duplicate rows;
                    // later pages append.
                    if (page==1) {
                        mList.clear()
                        mList.addAll(t.records)
                    }else
                        mList.addAll(t.records)
                    // Load-more is turned off once the page just loaded equals the total page
                    // count. For example, with pages = 3 it stops after the third request.
                    if (page==t.pages){
                        refresh.setEnableLoadMore(false)
                    }else{
                        refresh.setEnableLoadMore(true)
                    }
                    mAdapter.notifyDataSetChanged()
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }
            },object :Consumer<Throwable>{
                override fun accept(t: Throwable) {
                    // Steps back a failed load-more so the next attempt retries the same page; a
                    // failed page 1 stays at 1.
                    if (page > 1) page--
                    showToast(t.message)
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }
            })
    }
}
