/*
 * Shows the examination items of one record number as a list whose rows expand or collapse on tap.
 * doBusiness reads the number from the "Data" extra and binds an adapter built over mList. It then
 * starts getDetail and registers the child click on tv_item_name. getDetail posts the number as
 * recordNo. On success it replaces the contents of mList and refreshes the adapter; on failure it
 * only toasts the error message.
 */
package com.ixvania.healthy.home.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.HealthyProjectDetailAdapter
import com.ixvania.healthy.home.entity.HealthyProjectDetailData
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_healthy_project_detail.*
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class HealthyProjectDetailActivity:BaseActivity() {
    override fun initLayout(): Int = R.layout.activity_healthy_project_detail

    private var id="" //体检编号
    private lateinit var mList:ArrayList<HealthyProjectDetailData>
    private lateinit var mAdapter:HealthyProjectDetailAdapter
    override fun doBusiness() {
        // The launching intent must carry a "Data" string; if it is missing, the cast of null to
        // String throws.
        id= intent.getStringExtra("Data") as String
        mList= ArrayList()
        mAdapter= HealthyProjectDetailAdapter(mList)
        recycler.adapter=mAdapter
        recycler.setHasFixedSize(true)
        getDetail()
        mAdapter.addChildClickViewIds(R.id.tv_item_name)
        //设置view点击监听
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Flips isShow of the tapped row and redraws only that position, so each row keeps
                // its own open or closed state.
                mAdapter.data[position].isShow=!mAdapter.data[position].isShow
                mAdapter.notifyItemChanged(position)
            }
        })

    }
    private fun getDetail(){
        val map = ConcurrentHashMap<String, Any>(1)
        map["recordNo"] = id
        HttpFactory.getInstance().getPhysicalItemByRecordNo(map)
            .compose(RetrofitManager.schedulers<List<HealthyProjectDetailData>>(this))
            .`as`(RetrofitManager.life<List<HealthyProjectDetailData>>(this))
            .subscribe(object : Consumer<List<HealthyProjectDetailData>> {

                @Throws(Exception::class)
                override fun accept(list: List<HealthyProjectDetailData>) {
                    // Clearing first makes a repeated load replace the rows instead of appending
                    // to them; an empty reply leaves an empty list.
                    mList.clear()
                    mList.addAll(list)
                    mAdapter.notifyDataSetChanged()
                }


            }, object : Consumer<Throwable> {
                @Throws(Exception::class)
                override fun accept(throwable: Throwable) {
                    showToast(throwable.message)
                }
            })
    }

}
