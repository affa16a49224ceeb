/*
 * Shows a paged contact list with pull-to-refresh and load-more, where each row can be dialled or,
 * after a confirmation dialog, deleted. The current page lives in page and the rows in mList, the
 * list handed to the adapter; getList fetches ten rows for page and either replaces mList (page 1)
 * or appends to it. Refresh, onResume and a successful delete all restart from page 1, while
 * load-more advances one page.
 */
package com.ixvania.healthy.me.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.PhoneUtils
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.me.adapter.MeBookAdapter
import com.ixvania.healthy.me.entity.BookListData
import java.util.concurrent.ConcurrentHashMap

class MeBookActivity:BaseActivity() {

    /**
     * One-based page requested by getList; a failed load-more steps it back so the same page is
     * retried.
     */
    private var page = 1//第几页

    /**
     * Mutated in place by getList, which then calls notifyDataSetChanged rather than supplying a
     * new list.
     */
    private lateinit var mList:ArrayList<BookListData>

    private lateinit var mAdapter:MeBookAdapter

    override fun initLayout(): Int {
        return R.layout.activity_me_book
    }

    override fun doBusiness() {
        findViewById<TextView>(R.id.tv_add).onClick {
            AnkoInternals.internalStartActivity(this, SearchContactsActivity::class.java, emptyArray())
        }

        mList = ArrayList()

        mAdapter = MeBookAdapter(mList)

        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request, e.g. 2 becomes 3, so getList asks for the next
                // page and appends it.
                page++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }

        })

        mAdapter.addChildClickViewIds(R.id.btn_phone)

        // On Android M and above, the CALL_PHONE permission is checked before dialling.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val mPermissionList = arrayOf(
                    Manifest.permission.CALL_PHONE
                )

                //PackageManager.PERMISSION_GRANTED 授权  PERMISSION_DENIED 拒绝
                //mPermissionList.size 返回字符串的个数
                for (i in 0 until  mPermissionList.size) {
                    if (checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {//权限拒绝
                        requestPermissions(mPermissionList,101)
                        // The call is not placed after requesting; the user must tap the button
                        // again once permission is granted.
                        return@setOnItemChildClickListener
                    }
                }
            }
            PhoneUtils.call(mAdapter.data[position].telephone)
        }

        mAdapter.setOnItemLongClickListener { _, _, position ->
            QMUIDialog.MessageDialogBuilder(getAty())
                .setTitle("提示")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setMessage("确定删除吗?")
                .addAction("取消"
                ) { dialog, _ -> dialog.dismiss() }
                .addAction("确定"
                ) { dialog, _ ->
                    dialog.dismiss()

                    // position indexes the adapter's data at the moment the dialog is confirmed.
                    del( mAdapter.data[position].id)
                }
                .create(R.style.DialogTheme2).show()

            // Returning true consumes the long press so it is not also handled as a plain click.
            true
        }

    }

    /**
     * Only a response of exactly 1 counts as success; any other value is ignored without a
     * message.
     */
    fun del(id:String) {
        HttpFactory.getInstance().delContact(
            id
        ).compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                if (it==1){
                    showToast("删除成功")
                    // autoRefresh fires onRefresh, which resets page to 1 and reloads the list
                    // without the deleted row.
                    findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
                }
            },{
                showToast(it.message)
            })
    }

    override fun onResume() {
        super.onResume()
        // Reloads from the first page every time the screen returns to the foreground, e.g. after
        // adding a contact.
        page = 1
        getList()
    }

    private fun getList() {
        val map = ConcurrentHashMap<String, Any>(2)
        map["page"] = page
        map["size"] = 10
        map["username"] = ""
        HttpFactory.getInstance().getBookList(
            map
        ).compose(RetrofitManager.schedulers(getAty()))
            .`as`(RetrofitManager.life(this))
            .subscribe({ baseSize ->

                if (page == 1) {
                    mList.clear()
                    mList.addAll(baseSize.records)
                } else {
                    mList.addAll(baseSize.records)
                }

                // Load-more stays enabled unless the page just loaded equals the server's page
                // count, e.g. page 3 of 3 disables it.
                if (page == baseSize.pages) {
                    findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                }
                mAdapter.notifyDataSetChanged()
                // Both finish calls run because the same handler serves either a refresh or a
                // load-more.
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            }) { throwable ->
                if (page > 1) page--
                showToast(throwable.message)
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            }
    }





}
