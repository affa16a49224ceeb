/*
 * Shows one association's details. The id and photo from the launching intent drive two requests:
 * one fills the header fields and one fills a list through AssociationDetailsAdapter. Both
 * requests run again in every onResume, so the screen refreshes when the user comes back from
 * SubmitAssociationActivity. The detail response sets sourceId and decides whether tv_submit is
 * shown.
 */
package com.ixvania.healthy.home.activity

import android.view.View

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.AssociationDetailsAdapter
import com.ixvania.healthy.home.entity.MeAssociationDetailData
import com.ixvania.healthy.utils.GlideUtils

import kotlinx.android.synthetic.main.activity_association_details.*

/*
   社团详情
 */
class AssociationDetailsActivity : BaseActivity() {
    private var id = ""
    private var photo = ""
    // Sent with the submit click; it stays "0" unless a detail response carries a non-blank
    // sourceId.
    private var sourceId = "0"
    private lateinit var mList: ArrayList<MeAssociationDetailData>
    private lateinit var mAdapter: AssociationDetailsAdapter

    override fun initLayout(): Int {
        return R.layout.activity_association_details
    }

    override fun doBusiness() {
        id = intent.getStringExtra("id") as String
        photo = intent.getStringExtra("photo") as String
        GlideUtils.LoadImageNoHost(this, photo, image)
        mList = arrayListOf()
        // The adapter keeps this same list, so getSelectOrgList refills it in place instead of
        // replacing the reference.
        mAdapter = AssociationDetailsAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        // Reads sourceId and tv_title when clicked, so it passes whatever the latest getDetail
        // response set.
        tv_submit.onClick {
            AnkoInternals.internalStartActivity(
                this,
                SubmitAssociationActivity::class.java,
                arrayOf<Pair<String, Any?>>("id" to id, "sourceId" to sourceId, "title" to tv_title.text.toString())
            )

        }


    }

    private fun getSelectOrgList() {
        HttpFactory.getInstance().selectOrgList(id)
            .compose(RetrofitManager.schedulers())
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Clearing before adding replaces the old rows, so repeated onResume calls do not
                // duplicate entries.
                mList.clear()
                mList.addAll(it)
                mAdapter.notifyDataSetChanged()

            }, {
                showToast(it.message)

            })
    }

    override fun onResume() {
        super.onResume()
        getDetail()
        getSelectOrgList()
    }

    private fun getDetail() {
        HttpFactory.getInstance().getAssociationDetails(id)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                if (!it.sourceId.isNullOrBlank()) {
                    sourceId = it.sourceId
                }
                tv_address.text = it.address
                tv_content.text = it.describe
                tv_title.text = it.name
                tv_time.text = "成立日期：${it.establishDateStr}"
                tv_phone.text =
                    "${if (it.principalName.isNullOrBlank()) "暂无" else it.principalName}     ${if (it.principalPhone.isNullOrBlank()) "暂无" else it.principalPhone}"

                // Only flowStatus "-1" or "2" shows the submit button; any other value, null
                // included, hides it.
                when (it.flowStatus) {
                    "-1", "2" -> {
                        tv_submit.visibility = View.VISIBLE
                    }
                    else -> {
                        tv_submit.visibility = View.GONE
                    }
                }
            }, {
                showToast(it.message)

            })
    }


}
