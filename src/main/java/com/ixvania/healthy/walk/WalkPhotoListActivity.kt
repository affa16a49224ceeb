/*
 * Shows a paged photo list from getWalkPhotoList, filtered by a unit the user picks. The fields
 * page and unitId are shared state. Pull-to-refresh, load-more and the unit picker change them,
 * then call getList, which reads both to build the request. The success callback clears or appends
 * to mList, which the adapter holds by reference, so notifyDataSetChanged shows the result.
 * btn_yes fetches units through getGroup, and choosing one in the bottom sheet resets page to 1
 * and reloads.
 */
package com.ixvania.healthy.walk

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.BCPhotoUtils
import com.example.basekotlin.utils.startActivity
import com.luck.picture.lib.entity.LocalMedia
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.password.entity.GroupData
import com.ixvania.healthy.walk.adapter.WalkPhotoListAdapter
import com.ixvania.healthy.walk.entity.WalkPhotoMeListData

import kotlinx.android.synthetic.main.activity_walk_photo_list.*

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class WalkPhotoListActivity : BaseActivity() {
    private lateinit var mAdapter: WalkPhotoListAdapter
    /**
     * The 1-based index of the last page requested; getList steps it back if that request fails.
     */
    private var page = 1
    private lateinit var mList: ArrayList<WalkPhotoMeListData>
    /**
     * Sent as schUnit; it stays empty until a unit is chosen in the bottom sheet.
     */
    private var unitId = ""
    override fun initLayout(): Int = R.layout.activity_walk_photo_list

    override fun doBusiness() {
        tv_photo.onClick {
            startActivity<WalkPhotoMeListActivity>()
        }
        ib_photo.onClick {
            startActivity<WalkPhotoPushActivity>()
        }

        // The adapter keeps this same list instance, so later changes to mList are what the
        // RecyclerView shows.
        mList = ArrayList()
        mAdapter = WalkPhotoListAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advances before fetching; the error path in getList steps back so a retry asks
                // for the same page.
                page++
                getList()
            }

        })
        mAdapter.addChildClickViewIds(
            R.id.image_content
        )
        mAdapter.setOnItemChildClickListener { _, _, position ->
            val list = ArrayList<LocalMedia>()
            // Builds a one-item list from the tapped record's picture, so the preview opens at
            // index 0.
            list.add(LocalMedia(mAdapter.data[position].picture, 0, 1, "image/jpeg"))
            BCPhotoUtils.getInstance().previewImg(this, 0, list)
            AppDiskCache.isChat = true
        }
        page = 1
        getList()

        btn_yes.onClick {
            if (fastClick()) {
                getGroup()
            }
        }
    }

    private fun getList() {
        val map = ConcurrentHashMap<String, Any>(3)
        map["page"] = page
        map["size"] = 10
        map["scopeCode"] = 1
        map["schUnit"] = unitId
        HttpFactory.getInstance().getWalkPhotoList(map)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Page 1 replaces the content, for a refresh or a new unit; later pages append.
                if (page == 1) {
                    mList.clear()
                    mList.addAll(it.records)
                } else {
                    mList.addAll(it.records)
                }
                // For example, with pages = 3, loading page 3 turns load-more off, and refreshing
                // to page 1 turns it back on.
                if (page == it.pages) {
                    refresh.setEnableLoadMore(false)
                } else {
                    refresh.setEnableLoadMore(true)
                }
                mAdapter.notifyDataSetChanged()
                refresh.finishRefresh()
                refresh.finishLoadMore()
            }, {
                // Undoes the page++ from onLoadMore so the next load-more retries the failed page;
                // page 1 is never lowered.
                if (page > 1) page--
                showToast(it.message)
                refresh.finishRefresh()
                refresh.finishLoadMore()
            })
    }

    private fun getGroup() {
        HttpFactory.getInstance().getUnitList()
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                if (it.isNotEmpty()) {
                    showSimpleBottomSheetList(it)
                }
            }, {
                showToast(it.message)
            })
    }

    private fun showSimpleBottomSheetList(list: List<GroupData>) {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(aty)
        builder.setGravityCenter(false)
            .setSkinManager(QMUISkinManager.defaultInstance(aty))
            .setTitle("请选择").setAddCancelBtn(true).setAllowDrag(true)
            .setNeedRightMark(false)
            .setOnSheetItemClickListener { dialog, _, position, _ ->
                dialog.dismiss()
                // A null or blank id becomes "", so schUnit is sent empty, as before any
                // selection.
                unitId = list[position].id?.let {
                    if (it.isBlank()) {
                        ""
                    } else {
                        it
                    }
                } ?: ""
                btn_yes.text = list[position].name
                // A new unit restarts paging so the first page replaces the previous unit's rows.
                page = 1
                getList()
            }
        builder.setCheckedIndex(40)
        for (bean in list) {
            builder.addItem(bean.name)
        }
        builder.build().show()
    }
}
