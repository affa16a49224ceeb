/*
 * Sets up a MeExaminationListData list in a pull-to-refresh RecyclerView with an empty-data view.
 * doBusiness reads the content argument and wires the adapter and listeners. Refresh, load-more
 * and each resume reset or advance page and then call getList. getList's body is empty, so mList
 * stays as doBusiness created it.
 */
package com.ixvania.healthy.me.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.basekotlin.BaseFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.me.adapter.MeExaminationAdapter
import com.ixvania.healthy.me.entity.MeExaminationListData
import kotlinx.android.synthetic.main.include_smart_recycle.*

class MeExaminationFragment : BaseFragment() {
    var content = ""
    // Returns a new fragment with content in its arguments; the instance it is called on is not
    // changed.
    fun newInstance(content: String): Fragment{
        val fragment = MeExaminationFragment()
        val bundle = Bundle()
        bundle.putString("content",content)
        fragment.arguments = bundle
        return fragment
    }
    override fun doBusiness() {
        if (arguments!=null){
            // The "" default keeps content non-null when the key is missing.
            content = requireArguments().getString("content","")
        }

        mList = ArrayList()
        mAdapter = MeExaminationAdapter(mList)
        view!!.findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        refresh!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more advances page by one, and refresh sets it back to 1, before getList
                // runs.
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
                fastClick()

            }

        })
    }

    override fun onResume() {
        super.onResume()
        page = 1

        getList()
    }

    private lateinit var mList: ArrayList<MeExaminationListData>
    private lateinit var mAdapter: MeExaminationAdapter
    private  var page = 1
    private fun getList() {
    }

    // include_smart_recycle supplies the recycler and refresh views used above.
    override fun initLayout(): Int {
        return R.layout.include_smart_recycle
    }

}
