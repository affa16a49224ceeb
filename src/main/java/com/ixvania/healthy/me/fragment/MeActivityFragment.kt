/*
 * Shows a paged list of exercise activities in a pull-to-refresh RecyclerView and opens a ranking
 * screen for a tapped entry. doBusiness reads the content argument, builds mList and its adapter
 * on the recycler, and wires the refresh, load-more and click listeners. onResume and both
 * gestures set page and call getList, which sends page, size, type and sportType. The response
 * either replaces mList on page 1 or is appended to it, and load-more is switched on or off
 * against the reported page count. getList needs doBusiness to have set up mList, mAdapter and
 * refresh first.
 */
package com.ixvania.healthy.me.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.basekotlin.BaseFragment
import com.example.basekotlin.http.RetrofitManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.BaseSizeData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.entity.HealthyExerciseListData
import com.ixvania.healthy.me.activity.MeActivityRankingActivity
import com.ixvania.healthy.me.adapter.MeActivityAdapter
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.include_smart_recycle.*
import java.util.concurrent.ConcurrentHashMap

class MeActivityFragment : BaseFragment() {
    var content = ""
    /**
     * Builds and returns a separate fragment that carries content in its arguments; the instance
     * it is called on is left unchanged.
     */
    fun newInstance(content: String): Fragment{
        val fragment = MeActivityFragment()
        val bundle = Bundle()
        bundle.putString("content",content)
        fragment.arguments = bundle
        return fragment
    }

    override fun doBusiness() {
        if (arguments!=null){
            // The "" default covers arguments that lack the key, so content stays non-null for
            // getList.
            content = requireArguments().getString("content","")
        }

        mList = ArrayList()
        mAdapter = MeActivityAdapter(mList)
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
                    // only open the ranking once the activity's start day has begun
                    if (TimeUtils.getTimeSpan(mAdapter.data[position].startTimeStr+" 00:00:00",TimeUtils.getNowString()
                            ,TimeConstants.MIN) < 0) {
                        // getTimeSpan gives start minus now in minutes, so a start midnight 30
                        // minutes in the past yields -30 and the ranking opens, while a start day
                        // still ahead yields a positive span and the tap does nothing.
                        startActivity<MeActivityRankingActivity>("id" to mAdapter.data[position].id)
                    }
                }

            }

        })
        // btn_in must be registered for its taps to reach the child listener, which opens the
        // ranking without the start-day check.
        mAdapter.addChildClickViewIds(R.id.btn_in)
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                if (fastClick()) {
                    startActivity<MeActivityRankingActivity>("id" to mAdapter.data[position].id)
                }

            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads from the first page, so the list is rebuilt after returning from the
        // ranking screen.
        page = 1

        getList()
    }

    private lateinit var mList: ArrayList<HealthyExerciseListData>
    private lateinit var mAdapter: MeActivityAdapter
    private  var page = 1
    private fun getList() {
        val map = ConcurrentHashMap<String,Any>(2)
        map["page"] = page
        map["size"] = 10
        map["type"] = 2
        // Content "1" sends an empty sportType, and any other value, including "", is sent as the
        // sportType itself; content is never null here, which matters because ConcurrentHashMap
        // rejects null values.
        if (content.equals("1")){
            map["sportType"] = ""
        }else{
            map["sportType"] = content
        }
        HttpFactory.getInstance().getHealthyExercise(map).compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this)).subscribe(object : Consumer<BaseSizeData<HealthyExerciseListData>>{
                override fun accept(data: BaseSizeData<HealthyExerciseListData>) {
                    // Page 1 replaces the list so a refresh drops stale rows; later pages append.
                    if (page == 1) {
                        mList.clear()
                        mList.addAll(data.records)
                    } else {
                        mList.addAll(data.records)
                    }
                    // With pages = 3, loading page 3 turns load-more off, and any earlier page
                    // turns it back on.
                    if (page == data.pages) {
                        refresh!!.setEnableLoadMore(false)
                    } else {
                        refresh!!.setEnableLoadMore(true)
                    }
                    mAdapter.notifyDataSetChanged()
                    refresh!!.finishRefresh()
                    refresh!!.finishLoadMore()
                }

            },object : Consumer<Throwable>{
                override fun accept(t: Throwable) {
                    // Stepping page back lets the next load-more retry the failed page: a failure
                    // on page 3 leaves page at 2, so the next pull asks for 3 again.
                    if (page > 1) page--
                    showToast(t.message)
                    refresh!!.finishRefresh()
                    refresh!!.finishLoadMore()
                }

            })
    }

    override fun initLayout(): Int {
        return R.layout.include_smart_recycle
    }

}
