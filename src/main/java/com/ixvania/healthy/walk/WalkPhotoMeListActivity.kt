/*
 * Shows the user's own walk photos in a paged, pull-to-refresh list, with a button that opens the
 * photo publish screen. doBusiness wires up the adapter, the refresh listener and the row tap
 * handler. getList fetches one page and either replaces or extends the shared mList, which the
 * adapter displays. The page field is shared state: refresh and onResume reset it to 1, load-more
 * increments it before fetching, and a failed fetch steps it back. Deleting a photo calls the
 * server and removes only that row on success.
 */
package com.ixvania.healthy.walk

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.example.basekotlin.utils.BCPhotoUtils
import com.luck.picture.lib.entity.LocalMedia
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.BaseSizeData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.walk.adapter.WalkPhotoMeListAdapter
import com.ixvania.healthy.walk.entity.WalkPhotoMeListData
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_walk_photo_me_list.*
import java.util.concurrent.ConcurrentHashMap

//我的徒步照片墙
class WalkPhotoMeListActivity : BaseActivity() {

    /**
     * Built in doBusiness over mList; getList and del update it after each server reply.
     */
    lateinit var mAdapter: WalkPhotoMeListAdapter

    /**
     * Backing rows for mAdapter; it is lateinit, so it must be created in doBusiness before
     * getList runs.
     */
    private lateinit var mList: ArrayList<WalkPhotoMeListData>
    //分页
    private var page = 1

    override fun initLayout(): Int {
        return R.layout.activity_walk_photo_me_list
    }

    override fun doBusiness() {
        //发布照片
        ib_photo.onClick {
            AnkoInternals.internalStartActivity(this, WalkPhotoPushActivity::class.java, emptyArray())
        }

        mList = ArrayList()
        mAdapter = WalkPhotoMeListAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        //空布局
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        //下拉刷新、上拉加载
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advanced before the request so getList asks for the next page; if that request
                // fails, getList steps it back, e.g. from 3 to 2.
                page++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }

        })



        //点击条目
        mAdapter.addChildClickViewIds(R.id.tv_del, R.id.image_content)
        // Handles taps on the delete button and the image registered above; fastClick's result
        // decides whether a tap is handled at all.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (fastClick()) {
                //如果点击删除
                if (view.id != R.id.image_content) {
                    //状态为0时才可删除
                    if (mAdapter.data[position].rankStatus == 0) {
                        // Only the confirm action calls del; cancel just closes the dialog.
                        QMUIDialog.MessageDialogBuilder(aty)
                            .setTitle("提示")
                            .setSkinManager(QMUISkinManager.defaultInstance(this))
                            .setMessage("确定删除吗?")
                            .addAction("取消") { dialog, index ->
                                dialog.dismiss()
                            }
                            .addAction("确定") { dialog, index ->
                                dialog.dismiss()
                                del(mAdapter.data[position].id, position)
                            }
                            .create(R.style.DialogTheme2).show()
                    }
                } else {
                    //预览图片
                    val localList = ArrayList<LocalMedia>()
                    localList.add(
                        LocalMedia(
                            mAdapter.data[position].picture,
                            0,
                            1,
                            "image/jpeg"
                        )
                    )
                    // Previews the single tapped picture as a one-item list, starting at index 0.
                    BCPhotoUtils.getInstance().previewImg(this, 0, localList)
                    AppDiskCache.isChat = true
                }

            }
        }
    }


    //删除徒步照片
    fun del(id: String, position: Int) {
        // The reply is an Int, and only 1 counts as success.
        HttpFactory.getInstance().delWalkPhoto(id).compose(RetrofitManager.schedulers(this)).`as`(
        RetrofitManager.life(this)).subscribe(Consumer<Int> {
            if (it != null && it == 1) {
                showToast("删除成功")
                // Removes just the deleted row instead of reloading; any other reply leaves the
                // list unchanged and shows no message.
                mAdapter.removeAt(position)
            }
        }, Consumer<Throwable> {
            showToast(it.message)
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloading from page 1 on every resume refreshes the list, for example after returning
        // from the publish screen.
        page = 1
        getList()
    }


    private fun getList() {
        // Requests 10 records for the current page, with scopeCode 0.
        var params = ConcurrentHashMap<String, Any>(3)
        params["page"] = page
        params["size"] = 10
        params["scopeCode"] = 0
        HttpFactory.getInstance().getWalkPhotoList(params).compose(RetrofitManager.schedulers(this)).`as`(
        RetrofitManager.life(this)).subscribe(Consumer<BaseSizeData<WalkPhotoMeListData>> {
            // Page 1 replaces the list so a refresh doesn't duplicate rows; later pages are
            // appended.
            if (page == 1) {
                mList.clear()
                mList.addAll(it.records)
            } else {
                mList.addAll(it.records)
            }


            // Load-more turns off once the last page arrives: with pages 3, loading page 3
            // disables it, and a refresh that loads page 1 enables it again.
            if (page == it.pages) {
                refresh.setEnableLoadMore(false)
            } else {
                refresh.setEnableLoadMore(true)
            }

            mAdapter.notifyDataSetChanged()
            // Both finish calls run whichever gesture started the request, so the header or footer
            // stops spinning.
            refresh.finishRefresh()
            refresh.finishLoadMore()
        }, Consumer<Throwable> {
            // Undoes the increment from onLoadMore so the next load-more retries the same page;
            // page 1 stays at 1.
            if (page > 1) page--
            showToast(it.message)
            refresh.finishRefresh()
            refresh.finishLoadMore()
        })

    }
}
