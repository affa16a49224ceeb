/*
 * Lists medical assistance application records page by page and opens a detail screen for a tapped
 * record. doBusiness binds the adapter to mList and installs the refresh and load-more callbacks.
 * Those callbacks and onResume move page and call getList. getList sends pageNo and pageSize 10,
 * replaces mList on page 1 or appends otherwise, and turns load-more off on the last page.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.BaseSizeData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.MedicalAssistanceApplyRecordAdapter
import com.ixvania.healthy.home.entity.MedicalAssistanceApplyRecordData
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_medical_assistance_apply_record.*
import java.util.concurrent.ConcurrentHashMap

/**
 * 申请记录
 */
class MedicalAssistanceApplyRecordActivity : BaseActivity(){
    private lateinit var mAdapter: MedicalAssistanceApplyRecordAdapter
    private lateinit var mList: ArrayList<MedicalAssistanceApplyRecordData>
    /**
     * Current page number, shared by the callbacks, by getList's result handling and by the error
     * handler that steps it back.
     */
    private var page = 1
    override fun doBusiness() {
        mList = ArrayList()
        mAdapter = MedicalAssistanceApplyRecordAdapter(mList)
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
                // Runs only when fastClick() returns true, and passes the record's id under "id"
                // to the detail screen.
                AnkoInternals.internalStartActivity(this, MedicalAssistanceApplyRecordDetailActivity::class.java, arrayOf("id" to mAdapter.data[i].id))
        }

    }

    override fun onResume() {
        super.onResume()
        page = 1
        // Every resume restarts from page 1, so the list is rebuilt after returning from a detail
        // screen.
        getList()
    }
    private fun getList(){
        val map = ConcurrentHashMap<String, Any>(2)
        // This request names its paging fields pageNo and pageSize, unlike the plain page and size
        // used by the assistance list.
        map["pageNo"] = page
        map["pageSize"] = 10
        HttpFactory.getInstance().getMedicalAssistanceApplyRecord(map)
                .compose(RetrofitManager.schedulers(getAty()))
                .`as`(RetrofitManager.life(this))
                .subscribe(Consumer { data: BaseSizeData<MedicalAssistanceApplyRecordData> ->
                    if (page == 1) {
                        mList.clear()
                        mList.addAll(data.records)
                    } else {
                        // Later pages append: page 2's records follow the 10 already shown.
                        mList.addAll(data.records)
                    }
                    if (page == data.pages){
                        refresh.setEnableLoadMore(false)
                    }else{
                        refresh.setEnableLoadMore(true)
                    }
                    // The adapter holds mList itself, so this full notify is what makes the
                    // in-place edits visible.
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
        return R.layout.activity_medical_assistance_apply_record
    }
}
