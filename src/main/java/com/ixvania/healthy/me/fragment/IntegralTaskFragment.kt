/*
 * Lists integral tasks in pages of 10, with the same pull-to-refresh, load-more and page 1 reload
 * on resume or reshow as the detail list. A tap on a task acts only when its done count differs
 * from its ceiling. The action depends on integralType: it opens an article screen, posts a
 * chat-jump event and closes the host activity, or uploads today's steps and opens the walk
 * screen. upSetUp and getWalkDetail are started together, and neither waits for the other.
 */
package com.ixvania.healthy.me.fragment

import com.example.basekotlin.BaseFragment
import com.example.basekotlin.Flag
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.example.basekotlin.utils.BaseEventData
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.uber.autodispose.ObservableSubscribeProxy
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.BaseSizeData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.journalism.JournalismActivity
import com.ixvania.healthy.me.adapter.IntegralTaskAdapter
import com.ixvania.healthy.me.entity.IntegralTaskData
import com.ixvania.healthy.step.StepUtil
import com.ixvania.healthy.walk.WalkActivity
import com.ixvania.healthy.walk.entity.WalkDetailData
import kotlinx.android.synthetic.main.include_smart_recycle.*
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import org.greenrobot.eventbus.EventBus

class IntegralTaskFragment : BaseFragment() {
    private lateinit var mList: ArrayList<IntegralTaskData>
    private lateinit var mAdapter: IntegralTaskAdapter
    /**
     * Page numbers start at 1. The counter is raised for load-more and stepped back when a request
     * fails.
     */
    private var page = 1
    override fun initLayout(): Int {
        return R.layout.include_smart_recycle
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Showing the fragment again reloads from the first page and replaces the list.
            page = 1
            getList()
        }
    }

    override fun onResume() {
        super.onResume()
        page = 1
        getList()
    }

    override fun doBusiness() {
        mList = ArrayList()
        mAdapter = IntegralTaskAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }

        })

        // The item is read from mAdapter.data. A task whose doneTask already equals
        // integralCeiling ignores the tap.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (mAdapter.data[position].doneTask != mAdapter.data[position].integralCeiling)
                // readArticle and seeVideo both open JournalismActivity with type "0". appLogin
                // does nothing, and neither does any type not listed here.
                when (mAdapter.data[position].integralType) {
                    "readArticle" -> AnkoInternals.internalStartActivity(
                        aty,
                        JournalismActivity::class.java,
                        arrayOf("type" to "0")
                    )

                    "seeVideo" -> AnkoInternals.internalStartActivity(
                        aty,
                        JournalismActivity::class.java,
                        arrayOf("type" to "0")
                    )

                    "comment" -> {
                        // The host activity is finished right after the event is posted, so
                        // whatever handles JUMP_CHAT must be outside this screen.
                        EventBus.getDefault().post(BaseEventData(Flag.Event.JUMP_CHAT))
                        aty.finish()
                    }

                    "publishArticle" -> {
                        EventBus.getDefault().post(BaseEventData(Flag.Event.JUMP_CHAT))
                        aty.finish()
                    }

                    "sportClock" -> {
                        // Today's step count is read here and the upload is started. The
                        // walk-detail request goes out at once, so it may finish before the upload
                        // does.
                        val lastCount = StepUtil.getTodayStep(aty)
                        upSetUp(lastCount)
                        getWalkDetail()
                    }

                    "appLogin" -> {
                    }
                }
        }
    }

    private fun getWalkDetail() {
        // On success, the WalkDetailData response is passed to WalkActivity under the key "Data".
        // On failure, only a toast is shown.
        HttpFactory.getInstance().getWalkDetail()
            .compose(RetrofitManager.schedulers(aty))
            .`as`<ObservableSubscribeProxy<WalkDetailData>>(
                RetrofitManager.life<WalkDetailData>(this)
            )
            .subscribe({
                AnkoInternals.internalStartActivity(
                    aty,
                    WalkActivity::class.java,
                    arrayOf("Data" to it)
                )

            }, {
                showToast(it.message)
            })
    }

    private fun getList() {
        // The request asks for the current page and a fixed size of 10.
        val map = ConcurrentHashMap<String, Any>(2)
        map["page"] = page
        map["size"] = 10
        HttpFactory.getInstance().getIntegralTaskList(map)
            .compose(RetrofitManager.schedulers(aty))
            .`as`<ObservableSubscribeProxy<BaseSizeData<IntegralTaskData>>>(
                RetrofitManager.life<BaseSizeData<IntegralTaskData>>(this)
            )
            .subscribe({

                // Page 1 replaces the list and later pages append. For example, page 2 adds tasks
                // 11 to 20.
                if (page == 1) {
                    mList.clear()
                    mList.addAll(it.records)
                } else
                    mList.addAll(it.records)

                // Load-more is turned off when the current page equals pages. With pages = 2, it
                // is disabled after page 2 loads.
                if (page == it.pages)
                    refresh.setEnableLoadMore(false)
                else
                    refresh.setEnableLoadMore(true)

                mAdapter.notifyDataSetChanged()
                refresh.finishRefresh()
                refresh.finishLoadMore()

            },
                {
                    // The page is stepped back so that a retry asks for the same page. Page 1
                    // stays at 1.
                    if (page > 1) page--
                    showToast(it.message)
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                })
    }

    /**
     *上传步数
     */
    fun upSetUp(lastCount: Int) {

        // Nothing is sent while AppDiskCache.refresh_token is blank.
        if (!AppDiskCache.refresh_token.isBlank()) {
            // The upload also needs a positive count and StepUtil.isUploadStep() to be true, so a
            // count of 0 is never sent.
            if (lastCount > 0 && StepUtil.isUploadStep()) {

                // Both the success and the error results are dropped, so the user is never told
                // whether the upload worked.
                HttpFactory.getInstance().upSetUp(lastCount)
                    .compose(RetrofitManager.schedulers())
                    .`as`<ObservableSubscribeProxy<String>>(RetrofitManager.life<String>(this))
                    .subscribe({

                    }, {

                    })
            }
        }
    }
}
