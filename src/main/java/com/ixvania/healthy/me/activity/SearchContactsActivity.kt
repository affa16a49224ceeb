/*
 * Searches contacts by user name and lists them in pages of 10, with a button on each row to add
 * that person. Typing, pull-to-refresh and load-more all go through getList, which reads the
 * search box and the shared page counter. The response either replaces or extends mList, the list
 * the adapter was built over, and then the adapter is told to redraw. Adding a contact sends its
 * id and closes the screen on success.
 */
package com.ixvania.healthy.me.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.me.adapter.SearchContactAdapter
import com.ixvania.healthy.me.entity.BookListData
import java.util.concurrent.ConcurrentHashMap

/**
 * 查找联系人
 */
class SearchContactsActivity : BaseActivity() {

    /**
     * 1-based page index. It is reset to 1 on refresh or text change, incremented on load-more,
     * and rolled back when that request fails.
     */
    private var page: Int = 1
    private lateinit var mAdapter:SearchContactAdapter
    /**
     * The same list instance is handed to the adapter, so getList mutates it in place and then
     * calls notifyDataSetChanged.
     */
    private lateinit var mList:ArrayList<BookListData>

    override fun initLayout(): Int = R.layout.activity_search_contacts

    override fun doBusiness() {
        mList = arrayListOf()
        mAdapter = SearchContactAdapter(mList)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object :
                OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //加载更多，请求下一页数据
                page++

                getList()

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                //刷新
                page = 1
                getList()
            }
        })

        mAdapter.addChildClickViewIds(R.id.btn_add)
        mAdapter.setOnItemChildClickListener{ _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            if(fastClick()){
                // Only acts when fastClick() returns true. position indexes the adapter's data,
                // which is mList, so the id sent is that of the tapped row.
                addContact(mAdapter.data[position].id)
            }
        }

        //设置监听
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every edit restarts at page 1 and issues a request, so each keystroke triggers its
            // own search.
            override fun afterTextChanged(s: Editable?) {
                page = 1
                getList()
            }

        })

    }


    private fun addContact(id:String){
        val paramMap = mapOf(
                "friendId" to id
        )
        HttpFactory.getInstance().addContact(paramMap)
                .compose(RetrofitManager.schedulers(this))
                .`as`(RetrofitManager.life(this))
                .subscribe(
                        { res ->
                            if(res == 1){
                                showToast("添加成功")
                                finish()
                            }
                        }
                        , { error ->showToast(error.message) }
                )

    }

    private fun getList(){
        // A blank query sends no request. The list is emptied and both the refresh and load-more
        // indicators are stopped, so neither keeps spinning.
        if(findViewById<EditText>(R.id.et_search).text.toString().isBlank()){
            showToast("请输入搜索内容")
            mList.clear()
            mAdapter.notifyDataSetChanged()

            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            return
        }

        val paramMap : ConcurrentHashMap<String, Any> = ConcurrentHashMap(2)
        paramMap["page"] = page
        paramMap["size"] = 10
        paramMap["userName"] = findViewById<EditText>(R.id.et_search).text.toString()


        HttpFactory.getInstance().addBookList(paramMap)
                .compose(RetrofitManager.schedulers(getAty()))
                .`as`(RetrofitManager.life(this))
                .subscribe(
                        { res ->
                            if(page == 1){
                                mList.clear()
                                mList.addAll(res.records)
                            }else{
                                mList.addAll(res.records)
                            }
                            // Load-more is turned off on the last page. For example, with pages =
                            // 3, loading page 3 disables it, and a refresh back to page 1 turns it
                            // on again.
                            if(page == res.pages){
                                findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
                            }else{
                                findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)

                            }



                            mAdapter.notifyDataSetChanged()

                            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                        }
                        , { error ->
                            if (page > 1) page--
                            showToast(error.message)

                            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()

                        }
                )
    }
}
