/*
 * Shows the signed-in user's profile header and a paged list of their health chat posts, where
 * each post can be opened, deleted or liked. doBusiness wires the list, the pull-to-refresh layout
 * and the item listeners, and onResume starts the first load. The page field is shared by the
 * refresh callbacks and getList: refresh and onResume reset it to 1, load-more advances it, and a
 * failed load steps it back. Delete and like results are applied to the adapter's rows in place
 * rather than by reloading the list.
 */
package com.ixvania.healthy.me.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.chat.entity.HealthChatListData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.me.adapter.MeHealthChatAdapter
import com.ixvania.healthy.utils.GlideUtils
import java.util.concurrent.ConcurrentHashMap

class MeChatActivity: BaseActivity() {

    /**
     * Next page to request, starting at 1; getList reads it to choose between replacing the list
     * and appending to it.
     */
    private var page = 1;
    lateinit var mAdapter: MeHealthChatAdapter
    private  lateinit var mList: ArrayList<HealthChatListData>

    override fun initLayout(): Int {
        return R.layout.activity_me_chat
    }

    override fun doBusiness() {
        // The header request runs on its own and does not depend on the list being set up below.
        getInfo()
        mList= arrayListOf()
        mAdapter= MeHealthChatAdapter(mList)
        findViewById<RecyclerView>(R.id.recycler).adapter=mAdapter
       findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        // Zero change duration lets notifyItemChanged after a like redraw the row without a
        // cross-fade.
        findViewById<RecyclerView>(R.id.recycler).itemAnimator!!.changeDuration=0
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advanced before the request; getList's error branch undoes this so a failed page
                // can be retried.
                page++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page=1
                getList()
            }

        })
        // Taps on these child ids go to the child listener below, not the item click listener.
        mAdapter.addChildClickViewIds(R.id.iv_del,R.id.ll_good)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if(fastClick()){
                // Opens the detail screen with the post id as the "id" extra, only when
                // fastClick() returns true.
                AnkoInternals.internalStartActivity(this, MeChatDetailActivity::class.java, arrayOf("id" to mAdapter.data[position].id))
            }
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.iv_del ->{
                  // Deletion runs only after the user confirms in this dialog.
                  QMUIDialog.MessageDialogBuilder(aty).setTitle("提示")
                       .setSkinManager(QMUISkinManager.defaultInstance(this))
                       .setMessage("确定删除吗?")
                       .addAction("取消") { dialog, index -> dialog.dismiss() }
                       .addAction("确定") { dialog, index ->
                           dialog.dismiss()
                           delChatDetail(mAdapter.data[position].id,position)
                       }
                       .create(R.style.DialogTheme2).show()
                }
                else ->{
                    // Any other registered child, here ll_good, toggles the like.
                    giveGood(mAdapter.data[position].id,position)
                }
            }
        }
    }

    private fun  getInfo(){
        HttpFactory.getInstance().getUserInfo()
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Fills the header image, name and office label from the user info response.
                GlideUtils.LoadImageNoHost(aty,it.headPhoto,findViewById<QMUIRadiusImageView>(R.id.image))
                findViewById<TextView>(R.id.tv_user_name).text=it.username
                findViewById<QMUIRoundButton>(R.id.tv_label).text=it.officeName
            }){
                showToast(it.message)
            }
    }

    fun delChatDetail(id: String,position: Int) {
        HttpFactory.getInstance().delChatDetail(id)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Only a result of 1 counts as success; any other value leaves the list unchanged
                // and shows nothing.
                if(it!=null&&it==1){
                     showToast("删除成功")
                    // Removes the row at the position captured when the dialog was built, so the
                    // item is not refetched.
                    mAdapter.removeAt(position)
                }
            }) {
                showToast(it.message)
            }
    }

    override fun onResume() {
        super.onResume()
        // Every return to this screen reloads from page 1, so changes made on the detail screen
        // show up.
        page = 1
        getList()
    }

    private fun getList(){
        // Requests 10 posts per page with type "0" and an empty topicName.
        var map= ConcurrentHashMap<String, Any>(4);
        map.put("page",page)
        map.put("size",10)
        map.put("topicName","")
        map.put("type","0")
        HttpFactory.getInstance().getHealthChatList(map)
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this) )
            .subscribe({
                // Page 1 replaces the list contents; later pages are appended to them.
                if(page==1){
                    mList!!.clear()
                    mList!!.addAll(it.records)
                }else{
                    mList!!.addAll(it.records)
                }
                // Load-more is turned off once the current page equals the total page count, e.g.
                // after loading page 3 of 3.
                if(page==it.pages)
                    findViewById<SmartRefreshLayout>(R.id.refresh)!!.setEnableLoadMore(false)
                else
                    findViewById<SmartRefreshLayout>(R.id.refresh)!!.setEnableLoadMore(true)
                mAdapter.notifyDataSetChanged()
                // Both indicators are finished, since the same path serves a refresh and a
                // load-more.
                findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishLoadMore()
            }){
                // Steps back after a failed load-more so the next attempt asks for the same page;
                // page 1 is left as it is.
                if (page > 1) page--
                showToast(it.message)
                findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishLoadMore()
            }
    }

    fun giveGood(id:String, position:Int){
        HttpFactory.getInstance().giveGood(mapOf("sourceId" to id))
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // a result of 1 means the item is now liked, anything else means the like was withdrawn
                if(it!=null&&it==1){
                    mAdapter!!.data[position].isGood=1
                    // The like count is adjusted locally by one in the same direction as isGood
                    // instead of being fetched again.
                    mAdapter!!.data[position].goodCount=mAdapter!!.data[position].goodCount+1
                }else{
                    mAdapter!!.data[position].isGood=0
                    mAdapter!!.data[position].goodCount=mAdapter!!.data[position].goodCount-1
                }
                // Redraws only the affected row.
                mAdapter!!.notifyItemChanged(position)
            }){
                showToast(it.message)
            }
    }

}
