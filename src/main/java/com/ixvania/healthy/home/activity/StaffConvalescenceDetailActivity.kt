/*
 * Shows one convalescence institution's details with a paged list of its evaluations and lets the
 * user enroll. Each getList response does two jobs. setData fills the header and stores the enroll
 * and institution ids. The response's records replace the list on page 1 or are appended on later
 * pages. page is shared by onResume and pull-to-refresh, which reset it to 1, and by load-more,
 * which advances it before calling getList. submit sends the ids captured from the latest
 * response, so it relies on at least one load having succeeded.
 */
package com.ixvania.healthy.home.activity

import android.annotation.SuppressLint
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.qmuiteam.qmui.kotlin.onClick
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.StaffConvalescenceEvaluateAdapter
import com.ixvania.healthy.home.entity.StaffConvalescenceDetailData
import com.ixvania.healthy.utils.GlideUtils
import kotlinx.android.synthetic.main.activity_staff_convalescence_detail.*
import java.util.concurrent.ConcurrentHashMap

class StaffConvalescenceDetailActivity : BaseActivity() {
    private var page = 1
    private var convalescenceId = ""
    private lateinit var mList: ArrayList<StaffConvalescenceDetailData.RecordBean>
    private lateinit var mAdapter: StaffConvalescenceEvaluateAdapter
    private var mEnrollId = ""
    private var mMechanismId = ""
    override fun doBusiness() {
        // A missing "id" extra makes this cast throw.
        convalescenceId = intent.getStringExtra("id") as String
        mList = arrayListOf()
        mAdapter = StaffConvalescenceEvaluateAdapter(mList)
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

        tv_submit.onClick {
            submit()
        }
    }

    private fun submit() {
        HttpFactory.getInstance().getStaffConvalescenceDetailApply(
            mapOf(
                "id" to mEnrollId,
                "mechanismId" to mMechanismId
            )
        )
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Only a result of exactly 1 counts as a successful enrollment and closes the
                // screen.
                if (it != null && it == 1) {
                    showToast("报名成功")
                    finish()
                }
            }, { showToast(it.message) })
    }

    /**
     * Reloads from page 1 on every resume, including the first, so the list is fresh after
     * returning from another screen.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        getList()
    }

    private fun getList() {
        val hashMap = ConcurrentHashMap<String, Any>(3)
        hashMap["page"] = page
        hashMap["size"] = 10
        hashMap["id"] = convalescenceId
        HttpFactory.getInstance()
            .getStaffConvalescenceDetail(hashMap)
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                setData(it)
                if (page == 1) {
                    mList.clear()
                    mList.addAll(it.list.records)
                } else {
                    mList.addAll(it.list.records)
                }
                // Load-more stays enabled until the current page equals the total page count. For
                // example, with pages = 3 the third page's response turns it off, and a refresh
                // back to page 1 turns it on again.
                if (page == it.list.pages) {
                    refresh.setEnableLoadMore(false)
                } else {
                    refresh.setEnableLoadMore(true)
                }
                mAdapter.notifyDataSetChanged()
                // Both indicators are finished because the same callback serves pull-to-refresh
                // and load-more.
                refresh.finishRefresh()
                refresh.finishLoadMore()
            }, {
                // A failed load-more is asked for again on the next one.
                if (page > 1) page--
                showToast(it.message)
                refresh.finishRefresh()
                refresh.finishLoadMore()
            })

    }

    @SuppressLint("SetTextI18n")
    private fun setData(data: StaffConvalescenceDetailData?) {
        if (data != null) {
            mEnrollId = data.enrollId
            mMechanismId = data.mechanismId
            GlideUtils.LoadImageNoHost(
                this@StaffConvalescenceDetailActivity,
                data.recuperateMechanism.img,
                image
            )
            star_bar.setStar(data.recuperateMechanism.star.toFloat())
            tv_title.text = data.recuperateMechanism.name
            // Department name and phone share one view, separated by five spaces.
            tv_departmentName.text =
                data.recuperateNotice.departmentName + "     " + data.recuperateNotice.departmentPhone
            tv_departmentId.text = data.recuperateNotice.departmentIdName
            tv_content.text = data.recuperateNotice.content
            tv_address.text = data.recuperateNotice.address
            // Shows the total evaluation count from the paging data, not the number of records
            // loaded so far.
            tv_evaluate_num.text = data.list.total.toString()
        }
    }

    override fun initLayout() = R.layout.activity_staff_convalescence_detail
}
