/*
 * Lists recuperation application records page by page in a pull-to-refresh RecyclerView and opens
 * a notice detail screen for a tapped record. doBusiness builds mNoticeList and its adapter and
 * wires the gestures. onResume and both gestures set page and call getList, which requests that
 * page with a size of 10. Page 1 replaces the list and later pages append, and load-more is turned
 * off once page reaches the reported page count. getList depends on doBusiness having set up
 * mNoticeList, mAdapter and refresh.
 */
package com.ixvania.healthy.me.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.basekotlin.BaseFragment
import com.example.basekotlin.http.RetrofitManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.BaseSizeData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.StaffConvalescenceNoticeAdapter
import com.ixvania.healthy.home.entity.StaffConvalescenceNoticeListData
import com.ixvania.healthy.home.activity.StaffConvalescenceNoticeDetailActivity
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.include_smart_recycle.*
import java.util.concurrent.ConcurrentHashMap

class RecuperationApplyRecordsFragment : BaseFragment() {
    override fun doBusiness() {
        mNoticeList = ArrayList()
        mAdapter = StaffConvalescenceNoticeAdapter(mNoticeList)
        view!!.findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        refresh!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }
        })
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (fastClick()) {
                    // The detail screen is passed the record's recuperateId under the "id" key.
                    startActivity<StaffConvalescenceNoticeDetailActivity>("id" to mAdapter.data[position].recuperateId)
                }

            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Reloading from page 1 on every resume rebuilds the list after returning from the detail
        // screen.
        page = 1
        getList()
    }

    private lateinit var mNoticeList: ArrayList<StaffConvalescenceNoticeListData>
    private lateinit var mAdapter: StaffConvalescenceNoticeAdapter
    private  var page = 1
    private fun getList() {
        // Only page and size are sent, so the capacity of 2 fits both keys.
        val map = ConcurrentHashMap<String,Any>(2)
        map["page"] = page
        map["size"] = 10
        HttpFactory.getInstance().getRecuperationApplyRecords(map).compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this)).subscribe(Consumer<BaseSizeData<StaffConvalescenceNoticeListData>> {
                if (page == 1) {
                    mNoticeList.clear()
                    mNoticeList.addAll(it.records)
                } else {
                    mNoticeList.addAll(it.records)
                }
                // With pages = 4, page 4 turns load-more off, and pages before it keep it on.
                if (page == it.pages) {
                    refresh!!.setEnableLoadMore(false)
                } else {
                    refresh!!.setEnableLoadMore(true)
                }
                mAdapter.notifyDataSetChanged()
                refresh!!.finishRefresh()
                refresh!!.finishLoadMore()

            },Consumer<Throwable>{
                // Rolling page back lets the next load-more request the failed page again; a
                // failure on page 2 leaves page at 1, so the retry asks for 2.
                if (page > 1) page--
                showToast(it.message)
                refresh!!.finishRefresh()
                refresh!!.finishLoadMore()
            })
    }

    override fun initLayout(): Int {
        return R.layout.include_smart_recycle
    }

}
