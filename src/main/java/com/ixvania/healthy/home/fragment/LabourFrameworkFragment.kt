/*
 * Lets the user browse a labour organisation tree through three lists: a breadcrumb of tabs, the
 * child nodes of the current node, and that node's members. It starts with a root tab "全部" (id
 * "0") and loads the top level. Clicking a child node appends it as a tab and fetches its children
 * and members. Clicking a tab trims the breadcrumb back to that tab and reloads its level.
 * parentId records the node being requested and is set before each fetch.
 */
package com.ixvania.healthy.home.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.example.basekotlin.BaseFragment
import com.example.basekotlin.http.RetrofitManager
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.LabourFrameworkCompanyAdapter
import com.ixvania.healthy.home.adapter.LabourFrameworkPersonnelAdapter
import com.ixvania.healthy.home.adapter.LabourFrameworkTabAdapter
import com.ixvania.healthy.home.entity.LabourFrameworkData

class LabourFrameworkFragment : BaseFragment() {

    private lateinit var mTabList: ArrayList<LabourFrameworkData.JobListDTO>
    private lateinit var mCompanyList: ArrayList<LabourFrameworkData.JobListDTO>
    private lateinit var mPersonnelList: ArrayList<LabourFrameworkData.JobListDTO>
    private lateinit var mTabAdapter: LabourFrameworkTabAdapter
    private lateinit var mCompanyAdapter: LabourFrameworkCompanyAdapter
    private lateinit var mPersonnelAdapter: LabourFrameworkPersonnelAdapter
    /**
     * Id of the node whose contents were last requested; "0" means the root.
     */
    private var parentId = ""

    override fun initLayout(): Int {
        return R.layout.fragment_framework
    }

    override fun doBusiness() {
        mTabList = ArrayList()
        mTabAdapter = LabourFrameworkTabAdapter(mTabList)
        requireView().findViewById<RecyclerView>(R.id.recycler_tab).adapter = mTabAdapter
        // The root tab's id "0" is what the tab click handler checks to choose the top-level
        // request over getList.
        mTabList.add(LabourFrameworkData.JobListDTO("全部", "0"))
        mTabAdapter.notifyDataSetChanged()
        mTabAdapter.setOnItemClickListener { _, _, position ->
            parentId = mTabAdapter.data[position].id
            // drop every tab after the clicked one
            val subList: MutableList<LabourFrameworkData.JobListDTO> =
                mTabList.subList(position + 1, mTabList.size)
            // Example: with tabs [全部, A, B] and a click at position 1, the sublist covers only B,
            // leaving [全部, A].
            mTabList.removeAll(subList)
            mTabAdapter.notifyDataSetChanged()
            // The root level comes from a different endpoint than deeper nodes, so it is routed
            // separately.
            if (parentId == "0"){
                getLabourList()
            }else{
                getList()
            }
        }
        mCompanyList = ArrayList()
        mCompanyAdapter = LabourFrameworkCompanyAdapter(mCompanyList)
        requireView().findViewById<RecyclerView>(R.id.recycler_company).adapter = mCompanyAdapter
        mCompanyAdapter.setOnItemClickListener { _, _, position ->
            parentId = mCompanyAdapter.data[position].id
            // Appending the clicked node as the last tab keeps the breadcrumb depth equal to the
            // navigation depth.
            mTabList.add(
                LabourFrameworkData.JobListDTO(
                    mCompanyAdapter.data[position].nodeName,
                    mCompanyAdapter.data[position].id
                )
            )
            mTabAdapter.notifyDataSetChanged()
            getList()
        }
        mPersonnelList = ArrayList()
        mPersonnelAdapter = LabourFrameworkPersonnelAdapter(mPersonnelList)
        requireView().findViewById<RecyclerView>(R.id.recycler_personnel).adapter =
            mPersonnelAdapter

        getLabourList()
    }

    private fun getLabourList(){
        HttpFactory.getInstance().getLabourList(mapOf("type" to "3"))
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Top-level items arrive as name/id pairs and are converted to JobListDTO so the
                // same company adapter can display them.
                mCompanyList.clear()
                if (it.isNotEmpty()){
                    it.forEach {
                        mCompanyList.add(
                            LabourFrameworkData.JobListDTO(
                                it.name,
                                it.id
                            )
                        )
                    }
                }
                mCompanyAdapter.notifyDataSetChanged()
                requireView().findViewById<View>(R.id.view_company).visibility = View.VISIBLE
                // At the root level only the node list is shown, so the member list is hidden and
                // emptied.
                requireView().findViewById<View>(R.id.view_personnel).visibility = View.GONE
                mPersonnelList.clear()
                mPersonnelAdapter.notifyDataSetChanged()
            },{
                // On failure only a toast appears; the lists keep their previous contents even
                // though the tab click has already changed the breadcrumb.
                showToast(it.message)
            })
    }

    private fun getList() {
        HttpFactory.getInstance().getListByParentId(parentId)
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Each section is shown only when its part of the response has entries.
                if (it?.jobList!!.size > 0) {
                    requireView().findViewById<View>(R.id.view_company).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.view_company).visibility = View.GONE
                }
                if (it.member.size > 0) {
                    requireView().findViewById<View>(R.id.view_personnel).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.view_personnel).visibility = View.GONE
                }
                // The lists are cleared and refilled rather than replaced, because each adapter
                // holds these same ArrayList instances.
                mCompanyList.clear()
                mCompanyList.addAll(it.jobList)
                mCompanyAdapter.notifyDataSetChanged()
                mPersonnelList.clear()
                mPersonnelList.addAll(it.member)
                mPersonnelAdapter.notifyDataSetChanged()
            }, {
                showToast(it.message)
            })
    }
}
