/*
 * Shows a paged list of medical assistance entries, with a button that opens the application
 * record screen and taps that open an entry's detail screen. doBusiness binds the adapter to mList
 * and sets the refresh callbacks. Those callbacks, like onResume, only set page and call getList.
 * getList requests that page at size 10, then replaces or extends mList and decides whether
 * load-more stays on.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.BaseSizeData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.MedicalAssistanceAAdapter
import com.ixvania.healthy.home.entity.MedicalAssistanceData
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_medical_assistance.*
import java.util.concurrent.ConcurrentHashMap

/**
 * 医疗救助
 */
class MedicalAssistanceActivity : BaseActivity(){
    private lateinit var mAdapter: MedicalAssistanceAAdapter
    private lateinit var mList: ArrayList<MedicalAssistanceData>
    private var page = 1
    override fun doBusiness() {
        tv_apply_record.onClick {
            AnkoInternals.internalStartActivity(this, MedicalAssistanceApplyRecordActivity::class.java, arrayOf())
        }
        mList = ArrayList()
        // The adapter shares this list object, so getList edits mList in place and then calls
        // notifyDataSetChanged.
        mAdapter = MedicalAssistanceAAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                ++page
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }

        })
        mAdapter.setOnItemClickListener { _, _, i ->
            if (fastClick())
            AnkoInternals.internalStartActivity(this, MedicalAssistanceDetailActivity::class.java, arrayOf("id" to mAdapter.data[i].id))
        }

    }

    override fun onResume() {
        super.onResume()
        // Loading here means each return to this screen reloads from page 1.
        page = 1
        getList()
    }
    private fun getList(){
        val map = ConcurrentHashMap<String, Any>(2)
        map["page"] = page
        map["size"] = 10
        HttpFactory.getInstance().getMedicalAssistanceList(map)
                .compose(RetrofitManager.schedulers(getAty()))
                .`as`(RetrofitManager.life(this))
                .subscribe(Consumer { data: BaseSizeData<MedicalAssistanceData> ->
                    if (page == 1) {
                        // Page 1 replaces the rows: after three pages of 10, a refresh leaves only
                        // the 10 new ones.
                        mList.clear()
                        mList.addAll(data.records)
                    } else {
                        mList.addAll(data.records)
                    }
                    // Load-more turns off only when page equals data.pages: with pages = 3, page 3
                    // disables it, and the next refresh back to page 1 enables it again.
                    if (page == data.pages){
                        refresh.setEnableLoadMore(false)
                    }else{
                        refresh.setEnableLoadMore(true)
                    }
                    mAdapter.notifyDataSetChanged()
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }, Consumer<Throwable> { e ->
                    // A failed load-more is asked for again on the next one.
                    if (page > 1) page--
                    showToast(e.message)
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                })
    }
    override fun initLayout(): Int {
        return R.layout.activity_medical_assistance
    }
}
