/*
 * Lists a walk's rule attachments as files and opens a tapped file in the browser. doBusiness
 * reads the WalkDetailData passed under the "Data" extra, splits its comma-separated attachment
 * string into name/URL entries and binds them to FileAdapter2. A tap hands that entry's URL to
 * getFileUrl, which asks the server for a link and opens the data string it returns.
 */
package com.ixvania.healthy.walk

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.FileAdapter2
import com.ixvania.healthy.home.entity.MedicalAssistanceDetailData
import com.ixvania.healthy.utils.OpenFileUtil
import com.ixvania.healthy.walk.entity.WalkDetailData

class WalkRuleActivity : BaseActivity() {
    private var mData = WalkDetailData()
    private lateinit var mList: ArrayList<MedicalAssistanceDetailData.ArrBean>
    private lateinit var mAdapter: FileAdapter2

    override fun doBusiness() {
        mList = ArrayList()
        mData = intent.getSerializableExtra("Data") as WalkDetailData
        mList.clear()
        if (!mData.attachment.isNullOrBlank()) {
            val ss = mData.attachment.split(",")
            for (s in ss) {
                mList.add(
                    MedicalAssistanceDetailData.ArrBean(
                        s.substring(s.lastIndexOf("/") + 1),
                        s
                    )
                )
            }
        }
        mAdapter = FileAdapter2(mList)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (fastClick()) {
                getFileUrl(mAdapter.data[position].url)
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun getFileUrl(url: String) {
        HttpFactory.getInstance().getFileUrl(mapOf("url" to url))
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // The response's data field is the address handed to the browser; a failed request
                // only shows a toast.
                OpenFileUtil.openBrowser(this@WalkRuleActivity, JSON.parseObject(it).getString("data"))
            }) {
                showToast(it.message)
            }

    }

    override fun initLayout(): Int = R.layout.activity_walk_rule
}
