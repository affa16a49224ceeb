/*
 * Shows the details of one association using an id and a photo path taken from the launching
 * intent. It loads the photo, then sends two requests keyed by that id: one fills the text fields
 * and the other fills the list. Two buttons pass the same id on to other screens, and the submit
 * button also closes this one.
 */
package com.ixvania.healthy.home.fragment

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.activity.MeAssociationBackActivity
import com.ixvania.healthy.home.adapter.AssociationDetailsAdapter
import com.ixvania.healthy.home.entity.MeAssociationDetailData
import com.ixvania.healthy.utils.GlideUtils
import kotlinx.android.synthetic.main.activity_me_association_details.*

class MeAssociationDetailsActivity : BaseActivity() {

    // This list is handed to the adapter once in doBusiness. Later results go into this same
    // object, not a new list, and then the adapter is notified.
    private lateinit var mList: ArrayList<MeAssociationDetailData>
    private lateinit var mAdapter: AssociationDetailsAdapter

    // Set from the intent in doBusiness. It is the key for both requests and for every screen
    // started from here.
    private var id = ""
    private var sourceId = "0"
    private var photo = ""
    override fun initLayout(): Int {
        return R.layout.activity_me_association_details
    }

    override fun doBusiness() {
        // Both extras must be present, because casting a missing extra's null to String throws.
        id = intent.getStringExtra("id") as String
        photo = intent.getStringExtra("photo") as String
        GlideUtils.LoadImageNoHost(this, photo, image)
        mList = arrayListOf()
        mAdapter = AssociationDetailsAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        // The two requests run independently and may finish in either order, since each one
        // updates different views.
        getDetail()
        tv_more.onClick {
            AnkoInternals.internalStartActivity(this, MeAssociationPeopleActivity::class.java, arrayOf(Pair("id", id)))
        }

        tv_submit.onClick {
            AnkoInternals.internalStartActivity(this, MeAssociationBackActivity::class.java, arrayOf(Pair("id", id)))
            // Finishing removes this screen from the back stack, so pressing back on the next
            // screen skips it.
            finish()
        }
        getSelectOrgList()
    }

    private fun getSelectOrgList() {
        HttpFactory.getInstance().selectOrgList(id)
            .compose(RetrofitManager.schedulers())
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // The list is cleared before the new results are added, so a repeated call leaves
                // a single copy of them.
                mList.clear()
                mList.addAll(it)
                mAdapter.notifyDataSetChanged()
            }, {
                showToast(it.message)
            })
    }

    private fun getDetail() {
        HttpFactory.getInstance().getAssociationDetails(id)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Keep the default "0" when the server sends no source id
                if (!it.sourceId.isNullOrBlank()) {
                    sourceId = it.sourceId
                }
                tv_address.text = it.address
                tv_content.text = it.describe
                tv_title.text = it.name
                tv_time.text = "成立日期：${it.establishDateStr}"
                // A blank name and a blank phone each fall back to the placeholder on their own.
                // For example, name A with no phone shows A, then five spaces, then the
                // placeholder.
                tv_phone.text = "${if (it.principalName.isNullOrBlank()) "暂无" else it.principalName}     ${if (it.principalPhone.isNullOrBlank()) "暂无" else it.principalPhone}"
            }, {
                showToast(it.message)
            })
    }
}
