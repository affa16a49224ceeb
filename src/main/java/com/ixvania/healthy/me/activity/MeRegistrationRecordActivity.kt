/*
 * Shows the user's registration records as a paged list and lets each row be cancelled with a
 * typed reason. Loading follows the same page-counter pattern as pull-to-refresh and load-more.
 * doBusiness makes no request itself: onResume resets to page 1 and reloads, so the list is
 * fetched again each time the screen resumes. Tapping a row's overlay view opens an input dialog.
 * Confirming it sends a cancel request, and if that succeeds, autoRefresh reloads the list from
 * page 1.
 */
package com.ixvania.healthy.me.activity

import android.text.InputType
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.me.adapter.MeRegistrationRecordAdapter
import com.ixvania.healthy.me.entity.MeRegistrationRecordData

import kotlinx.android.synthetic.main.activity_me_registration_record.*

import java.util.concurrent.ConcurrentHashMap

class MeRegistrationRecordActivity : BaseActivity() {

    private lateinit var mList:ArrayList<MeRegistrationRecordData>
    private lateinit var mAdapter: MeRegistrationRecordAdapter
    /**
     * One-based number of the page requested most recently; refresh, load-more and onResume all
     * share it.
     */
    private var page = 1

    override fun initLayout(): Int = R.layout.activity_me_registration_record

    override fun doBusiness() {

        mList = ArrayList()
        mAdapter = MeRegistrationRecordAdapter(mList)
        recycler.adapter = mAdapter

        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                ++page
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }
        })

        mAdapter.run {
            // A view must be registered here before the child click listener below will fire for
            // it.
            addChildClickViewIds(R.id.overlay)

            setOnItemChildClickListener(object : OnItemChildClickListener{
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    when(view.id){
                        R.id.overlay -> {
                            // A null or blank reserve is passed as an empty string, so showRemark
                            // always receives a non-null value.
                            showRemark(mAdapter.data[position].orderId,if (mAdapter.data[position].reserve.isNullOrBlank()) "" else mAdapter.data[position].reserve!!)
                        }
                    }
                }
            })
        }

    }

    /**
     * Cancel closes the dialog without a request.
     */
    private fun showRemark(orderId:String,reserve:String){
        // The builder is kept in a local so the confirm listener can read its edit text after the
        // dialog is shown.
        val builder = QMUIDialog.EditTextDialogBuilder(this)
        builder.setTitle("提示")
            .setSkinManager(QMUISkinManager.defaultInstance(this))
            .setPlaceholder("请输入取消原因")
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addAction("取消",
                QMUIDialogAction.ActionListener { dialog, _ ->
                    dialog.dismiss()
                })
            .addAction("确定",
                object : QMUIDialogAction.ActionListener{
                    override fun onClick(dialog: QMUIDialog?, index: Int) {
                        val text = builder.editText.text
                        // Empty input keeps the dialog open and only shows a toast. Input of
                        // spaces only still counts as non-empty and is sent.
                        if (text != null && text.isNotEmpty()) {
                            dialog!!.dismiss()
                            val map = ConcurrentHashMap<String, Any>(2)
                            map["OrderId"] = orderId
                            map["Remark"] = text.toString()//备注
                            map["Reserve"] = reserve
                            // The cancel request is tied to this activity, not to the dialog,
                            // which is already dismissed by now.
                            HttpFactory.getInstance()
                                .getCancelAction(map)
                                .compose(RetrofitManager.schedulers(
                                    this@MeRegistrationRecordActivity.getAty()))
                                .`as`(RetrofitManager.life(this@MeRegistrationRecordActivity))
                                .subscribe({
                                    showToast(it.ResultMsg)
                                    // autoRefresh fires onRefresh, which resets page to 1 and
                                    // reloads, so the list shows the record after cancellation.
                                    refresh.autoRefresh()
                                },{
                                    // On failure the dialog is already gone and the typed reason
                                    // is discarded; the user must tap the row again to retry.
                                    showToast(it.message)
                                })
                        } else {
                            showToast("请输入取消原因")
                        }
                    }
                })
            .create(R.style.DialogTheme2)
            .show()
    }

    override fun onResume() {
        super.onResume()
        // Returning to this screen always restarts at the first page, dropping any pages loaded
        // earlier.
        page = 1
        getList()
    }

    /**
     * getList works as in the luck record list: page 1 replaces the rows, later pages append, and
     * a failure steps page back by one.
     */
    private fun getList() {
        val map = ConcurrentHashMap<String, Any>(2)
        map["page"] = page
        map["size"] = 10
        HttpFactory.getInstance()
            .getRegistrationRecord(map)
            .compose(RetrofitManager.schedulers(this@MeRegistrationRecordActivity.getAty()))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                if (page == 1) {
                    mList.clear()
                    mList.addAll(it.records)
                } else {
                    mList.addAll(it.records)
                }
                // Load-more stays off only while page equals the server's page count, e.g. page 2
                // of 2.
                if (page == it.pages) {
                    refresh.setEnableLoadMore(false)
                } else {
                    refresh.setEnableLoadMore(true)
                }
                mAdapter.notifyDataSetChanged()
                refresh.finishRefresh()
                refresh.finishLoadMore()
            },{
                if (page > 1) page--
                showToast(it.message)
                refresh.finishRefresh()
                refresh.finishLoadMore()
            })
    }

}
