/*
 * Shows a searchable, paged list of health chat posts in a pull-to-refresh list, opens a post's
 * detail on tap, updates a post's like state from a child view click, and starts post creation
 * after checking for a saved draft. doBusiness wires the adapter and every listener. Refresh,
 * load-more, search text changes and most resumes all lead to getList. getList reads the shared
 * page and topicName fields and fills mList, the same list the adapter displays. giveGood edits
 * that adapter data in place for one row.
 */
package com.ixvania.healthy.new_

import android.text.Editable
import android.text.TextWatcher

import com.example.basekotlin.BaseFragment
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.chat.activity.AddHealthChatActivity
import com.ixvania.healthy.chat.adapter.HealthChatAdapter
import com.ixvania.healthy.chat.entity.ChatDetailData
import com.ixvania.healthy.chat.entity.HealthChatListData
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.me.activity.MeChatDetailActivity
import com.ixvania.healthy.utils.MyDefaultItemAnimator

import kotlinx.android.synthetic.main.fragment_healthy_chat.*

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class HealthChatFragment : BaseFragment() {
    private lateinit var mAdapter: HealthChatAdapter
    override fun initLayout(): Int {
        return R.layout.fragment_healthy_chat
    }

    /**
     * The adapter is built on this exact instance, so rows change only by mutating it and then
     * notifying the adapter.
     */
    private lateinit var mList: ArrayList<HealthChatListData>
    /**
     * One-based page number for the next request. onRefresh resets it to 1, onLoadMore advances
     * it, and a failed request rolls it back.
     */
    private var page = 1
    /**
     * Search filter sent with every list request, replaced on each edit of et_content.
     */
    private var topicName = ""
    override fun doBusiness() {
        refresh.setPrimaryColorsId(R.color.transparent, android.R.color.white)
        mList = ArrayList()
        mAdapter = HealthChatAdapter(mList)
        mAdapter.animationEnable = false
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        recycler.itemAnimator = MyDefaultItemAnimator()
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request; getList's error handler steps it back
                // so the same page is retried next time.
                page++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }
        })

        // Only this view is registered, so the child click listener below fires just for the
        // comment-count view.
        mAdapter.addChildClickViewIds(R.id.tv_comment_count)
        // Opens the detail screen with the tapped row's id, only when fastClick() returns true.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (fastClick()) {
                AnkoInternals.internalStartActivity(
                    aty,
                    MeChatDetailActivity::class.java,
                    arrayOf("id" to mAdapter.data[position].id)
                )
            }
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            giveGood(mAdapter.data[position].id, position)
        }
        tv_add.onClick {
            HttpFactory.getInstance().queryChatDetail()
                .compose(RetrofitManager.schedulers(aty))
                .`as`(RetrofitManager.life(this))
                .subscribe({
                    // When haveTemporary is 1, a dialog offers the saved draft: cancel deletes it
                    // through delChatDetail, confirm opens the editor with the returned data.
                    if (it.haveTemporary == 1) {
                        QMUIDialog.MessageDialogBuilder(aty)
                            .setTitle("提示")
                            .setSkinManager(QMUISkinManager.defaultInstance(aty))
                            .setMessage("上次编辑时保存了草稿，是否打开?")
                            .addAction(
                                "取消",
                                object : QMUIDialogAction.ActionListener {
                                    override fun onClick(dialog: QMUIDialog, index: Int) {
                                        dialog.dismiss()
                                        delChatDetail(it)
                                    }
                                })
                            .addAction(
                                "确定"
                            ) { dialog, _ ->
                                dialog.dismiss()
                                AnkoInternals.internalStartActivity(
                                    aty,
                                    AddHealthChatActivity::class.java,
                                    arrayOf("Data" to it)
                                )
                            }
                            .create(R.style.DialogTheme2).show()
                    } else {
                        // Without a flagged draft, the editor still receives the fetched object
                        // under the same "Data" key.
                        AnkoInternals.internalStartActivity(aty, AddHealthChatActivity::class.java, arrayOf("Data" to it))
                    }
                }, {
                    showToast(it.message)
                })
        }
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Every edit stores the text and calls autoRefresh, which goes through onRefresh,
                // so a search always restarts from page 1.
                topicName = s.toString()
                refresh.autoRefresh()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
    }

    /**
     * Deletes the given draft and opens an empty editor only when the server replies 1; any other
     * reply leaves the screen as it is.
     */
    fun delChatDetail(draft: ChatDetailData) {
        HttpFactory.getInstance().delChatDetail(draft.id)
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                if (it != null && it == 1) {
                    AnkoInternals.internalStartActivity(aty, AddHealthChatActivity::class.java, arrayOf())
                }
            }, {
                showToast(it.message)
            })
    }

    override fun onResume() {
        super.onResume()
        // When the shared isChat flag is set, one automatic reload is skipped and the flag is
        // cleared; every other resume reloads the list.
        if (AppDiskCache.isChat) {
            AppDiskCache.isChat = false
        } else {
            refresh.autoRefresh()
        }

    }

    private fun giveGood(id: String, position: Int) {
        HttpFactory.getInstance().giveGood(mapOf("sourceId" to id))
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // The reply decides the new state, not the old one: with goodCount 5, a reply of 1
                // gives isGood 1 and 6; any other reply gives isGood 0 and 4.
                if (it != null && it == 1) {
                    mAdapter.data[position].isGood = 1
                    mAdapter.data[position].goodCount = mAdapter.data[position].goodCount + 1
                } else {
                    mAdapter.data[position].isGood = 0
                    mAdapter.data[position].goodCount = mAdapter.data[position].goodCount - 1
                }
                // Redraws only the changed row instead of the whole list.
                mAdapter.notifyItemChanged(position)
            }) {
                showToast(it.message)
            }
    }

    private fun getList() {
        // The initial capacity of 4 matches the four keys put below.
        val map = ConcurrentHashMap<String, Any>(4)
        map["page"] = page
        map["size"] = 10
        map["topicName"] = topicName
        map["type"] = "1"
        HttpFactory.getInstance().getHealthChatList(map)
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Page 1 replaces the list, so a refresh or a new search drops stale rows; later
                // pages append.
                if (page == 1) {
                    mList.clear()
                    mList.addAll(it.records)
                } else {
                    mList.addAll(it.records)
                }
                // Load-more is turned off exactly when the loaded page equals the server's total
                // page count. For example, with pages = 3, loading page 3 disables it.
                if (page == it.pages) {
                    refresh.setEnableLoadMore(false)
                } else {
                    refresh.setEnableLoadMore(true)
                }
                mAdapter.notifyDataSetChanged()
                // The synthetic view reference can be null once the fragment's view is gone, so
                // the spinners are stopped only while it exists.
                if (refresh != null) {
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }
            }, {
                // Never drops below 1, so a failed first-page load keeps page at 1.
                if (page > 1) page--
                showToast(it.message)
                if (refresh != null) {
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }
            })
    }
}
