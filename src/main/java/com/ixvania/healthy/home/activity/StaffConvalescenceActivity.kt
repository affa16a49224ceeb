/*
 * Lists convalescence entries for the notice id from the intent, ten per page, with
 * pull-to-refresh, load-more and a detail screen for a tapped row. The page field is shared state.
 * Refresh and onResume reset it to 1, and load-more increments it before calling getList. The
 * response callback then reads page to decide whether to replace or append rows and whether
 * load-more stays enabled.
 */
package com.ixvania.healthy.home.activity

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.StaffConvalescenceAdapter
import com.ixvania.healthy.home.entity.StaffConvalescenceListData
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_staff_convalescence.*
import java.util.concurrent.ConcurrentHashMap

class StaffConvalescenceActivity : BaseActivity() {

    /**
     * This is the 1-based page number of the next request; callers set it before getList runs.
     */
    private var page=1
    private lateinit var mList: ArrayList<StaffConvalescenceListData>
    private lateinit var mAdapter: StaffConvalescenceAdapter
    private var noticeId=""

    override fun initLayout(): Int = R.layout.activity_staff_convalescence

    override fun doBusiness() {
        noticeId= intent.getStringExtra("id") as String
        tv_record.onClick {
            // Opens the records screen with no extras.
            AnkoInternals.internalStartActivity(this,RecuperationRecordsActivity::class.java, arrayOf())
        }
        mList= arrayListOf()
        mAdapter= StaffConvalescenceAdapter(mList)
        recycler.adapter=mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is incremented before the request, and the error callback steps it
                // back, so a failed load-more is retried on the same page.
                page++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page=1
                getList()
            }

        })

        mAdapter.setOnItemClickListener { _, _, position ->
            AnkoInternals.internalStartActivity(this,StaffConvalescenceDetailActivity::class.java, arrayOf(
                "id" to mAdapter.data[position].id))
        }
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Matches the send, search and done IME actions or an Enter key-down; returning
                // true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                    || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action
                ) {
                    //点击搜素要干的事
                    showToast("搜索")

                    return true

                }
                return false
            }

        })

    }
    override fun onResume() {
        super.onResume()
        // The first page is reloaded every time the activity resumes, so the list refreshes after
        // returning from the detail screen.
        page=1
        getList()

    }
    private fun getList()
    {
        // Ten rows per page.
        val map=ConcurrentHashMap<String,Any>(3)
        map["page"]=page
        map["size"]=10
        // The server filters rows by this notice id, with page and size selecting the slice.
        map["noticeId"]=noticeId
        HttpFactory.getInstance().getStaffConvalescenceList(map)
            .compose(RetrofitManager.schedulers(getAty()))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer {

                // Page 1 replaces the rows, and later pages append; for example, page 3 adds rows
                // 21 to 30 after the existing 20.
                if (page==1)
                {
                    mList.clear()
                    mList.addAll(it.records)
                }else{
                    mList.addAll(it.records)
                }
                // Load-more is switched off once the current page equals the total pages reported;
                // for example, with pages = 3 it stops after page 3.
                if (page==it.pages)
                {
                    refresh.setEnableLoadMore(false)
                }else{
                    refresh.setEnableLoadMore(true)
                }
                mAdapter.notifyDataSetChanged()
                // Both finish calls run on both paths, so whichever spinner started is stopped.
                refresh.finishRefresh()
                refresh.finishLoadMore()
            },Consumer {
                // A failed load-more is asked for again on the next one.
                if (page > 1) page--
                showToast(it.message)
                refresh.finishRefresh()
                refresh.finishLoadMore()
            })

    }


}
