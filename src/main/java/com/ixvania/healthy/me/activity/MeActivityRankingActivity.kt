/*
 * Shows a ranking screen for the item whose "id" arrives in the intent. The top of the screen
 * shows num, name, rank and photo from the response, and a paged list sits below. The refresh
 * layout's pull and load-more gestures set page and call getList, and onResume does the same.
 * getList asks for page `page` with 10 entries and then fills the header. It replaces or extends
 * mList, which the adapter shares, and on failure it rolls page back.
 */
package com.ixvania.healthy.me.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.me.adapter.MeActivityRankingAdapter
import com.ixvania.healthy.me.entity.MeActivityRankingListData
import com.ixvania.healthy.utils.GlideUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_me_ranking.*
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class MeActivityRankingActivity : BaseActivity() {

    /**
     * Key sent as "id" on every request; read from the intent in doBusiness.
     */
    private var id = ""
    /**
     * 1-based page number shared by the listeners, onResume and both result handlers.
     */
    private var page = 1
    private lateinit var mAdapter: MeActivityRankingAdapter
    /**
     * The same list instance the adapter was built with, so it is changed in place rather than
     * reassigned.
     */
    private lateinit var mList: ArrayList<MeActivityRankingListData.ListBean>

    override fun initLayout(): Int {
        return R.layout.activity_me_ranking
    }

    override fun doBusiness() {
        id = intent.getStringExtra("id") as String
        mList = arrayListOf()
        mAdapter = MeActivityRankingAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes the success handler clear the list instead of appending.
                page = 1
                getList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request; the error handler undoes it if the load fails.
                page++
                getList()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen reloads from the first page, dropping any pages loaded
        // earlier.
        page = 1
        getList()
    }

    private fun getList() {
        val params = ConcurrentHashMap<String, Any>(2)
        params["id"] = id
        params["page"] = page
        params["size"] = 10
        HttpFactory.getInstance().getMeActivityRankingList(params).compose(RetrofitManager.schedulers(getAty()))
            .`as`(RetrofitManager.life<MeActivityRankingListData>(this))
            .subscribe(object : Consumer<MeActivityRankingListData> {
                override fun accept(t: MeActivityRankingListData?) {
                    tv_num.text = t!!.num.toString()
                    tv_name.text = t.name
                    // Single-digit ranks are shown with a leading zero
                    if (t.ranking < 10) {
                        tv_rank_num.text = "0${t.ranking}"
                    } else {
                        tv_rank_num.text = t.ranking.toString()
                    }
                    GlideUtils.LoadImageNoHost(this@MeActivityRankingActivity, t.photo, image)
                    // Page 1 replaces the contents, and later pages append. For example, after
                    // pages 1 and 2 the list holds up to 20 rows.
                    if (page == 1) {
                        mList.clear()
                        mList.addAll(t.list)
                    } else {
                        mList.addAll(t.list)
                    }
                    // Needed because mList was mutated directly behind the adapter.
                    mAdapter.notifyDataSetChanged()
                    // Both are finished because the handler does not know which gesture started
                    // the request.
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    // For example, if loading page 3 fails, page goes back to 2, so the next
                    // load-more asks for 3 again. Page 1 is never lowered.
                    if (page > 1) page--
                    showToast(t!!.message)
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }
            })
    }
}
