/*
 * Shows a paged points ranking: a header with the current user's rank, up to three leaders, and a
 * list of records below, all filtered by a chosen union. doBusiness wires the adapter and the
 * refresh layout's pull-to-refresh and load-more listeners. Those listeners, onResume and a pick
 * in the union bottom sheet each set the shared page counter and then call getList. getList sends
 * page, size 10 and unitId, then rebuilds the header and replaces the list on page 1, or appends
 * rows on later pages. It also enables or disables load-more by comparing page with the reported
 * page count.
 */
package com.ixvania.healthy.me.activity

import android.view.View
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.me.adapter.IntegralRankingAdapter
import com.ixvania.healthy.me.entity.MeIntegralRankingData
import com.ixvania.healthy.me.entity.MeIntegralRankingData.RecordsDTO
import com.ixvania.healthy.password.entity.GroupData
import com.ixvania.healthy.utils.GlideUtils
import kotlinx.android.synthetic.main.activity_me_integral_ranking.*
import java.util.concurrent.ConcurrentHashMap

class MeIntegralRankingActivity : BaseActivity() {
    /**
     * One-based index of the last requested page; every caller sets it before getList reads it.
     */
    private var page = 1
    /**
     * The adapter holds this same list, so getList changes it in place and then notifies instead
     * of assigning a new list.
     */
    private lateinit var mList: ArrayList<RecordsDTO>
    private lateinit var mAdapter: IntegralRankingAdapter
    /**
     * Empty until a union is picked, and sent as unionsId on every ranking request.
     */
    private var unitId = ""
    override fun initLayout(): Int {
        return R.layout.activity_me_integral_ranking
    }

    override fun doBusiness() {
        // mList and mAdapter are lateinit, so they must be assigned here before any getList call
        // touches them.
        mList = ArrayList()
        mAdapter = IntegralRankingAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request; if the request fails, getList steps it
                // back, so a failed page 3 leaves page at 2.
                page = page + 1
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to page 1 makes getList rebuild the header and replace the list rather
                // than append to it.
                page = 1
                getList()
            }
        })

        tv_select_company.onClick {
            getGroup()
        }

    }

    private fun getGroup() {
        // An empty union list opens no sheet, and a failure only shows its message.
        HttpFactory.getInstance().selectUnionsList()
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life<List<GroupData>>(this))
            .subscribe({ data: List<GroupData> ->
                if (data.isNotEmpty()) {
                    showSimpleBottomSheetList(data)
                }
            }) { e: Throwable ->
                showToast(e.message)
            }

    }

    private fun showSimpleBottomSheetList(data: List<GroupData>) {
        val builder: QMUIBottomSheet.BottomListSheetBuilder = QMUIBottomSheet.BottomListSheetBuilder(getAty())
        builder.setGravityCenter(false)
            .setSkinManager(QMUISkinManager.defaultInstance(getAty()))
            .setTitle("请选择")
            .setAddCancelBtn(true)
            .setAllowDrag(true)
            .setNeedRightMark(false)
            .setOnSheetItemClickListener(object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                override fun onClick(dialog: QMUIBottomSheet?, itemView: View?, position: Int, tag: String?) {
                    dialog?.dismiss()
                    // A null or blank id is stored as an empty string, the same value unitId has
                    // before any pick.
                    unitId = if (data[position].id.isNullOrBlank()) "" else data[position].id
                    tv_select_company.text = data[position].name
                    // A new filter restarts from page 1, so rows from the previous union are
                    // cleared rather than mixed in.
                    page = 1
                    getList()
                }
            })
            .setCheckedIndex(40)
        // Items are added in data order, so the clicked position indexes straight back into data.
        for (group in data) {
            builder.addItem(group.name)
        }
        builder.build().show()
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from the first page but keeps the current unitId.
        page = 1
        getList()
    }

    private fun getList() {
        val params = ConcurrentHashMap<String, Any>(3)
        params["page"] = page
        params["size"] = 10
        params["unionsId"] = unitId
        HttpFactory.getInstance().getIntegralRanking(params)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life<MeIntegralRankingData>(this))
            .subscribe({
                // The header is only rebuilt for the first page; later pages leave it as it is.
                if (page == 1) {
                    // The user block is shown only when both currentUser and its username are
                    // non-null; otherwise it is hidden.
                    if (it.currentUser != null && it.currentUser.username != null) {
                        lin_info.visibility = View.VISIBLE
                        tv_num.text = "${it.currentUser.ranking}"
                        tv_user_name.text = it.currentUser.username
                        tv_step.text = "${it.currentUser.integral}"
                        GlideUtils.LoadImageNoHost(getAty(), it.currentUser.headPhoto, image)
                    } else {
                        lin_info.visibility = View.GONE
                    }

                    if (it.topThree.isNotEmpty()) {
                        // The branch follows the list size: three or more fills all three slots
                        // from the first three entries, two hides the third slot, and one shows
                        // only the first slot.
                        if (it.topThree.size > 2) {
                            lin_one.visibility = View.VISIBLE
                            lin_two.visibility = View.VISIBLE
                            lin_three.visibility = View.VISIBLE
                            GlideUtils.LoadImageNoHost(getAty(), it.topThree[0].headPhoto, image_one)
                            GlideUtils.LoadImageNoHost(getAty(), it.topThree[1].headPhoto, image_two)
                            GlideUtils.LoadImageNoHost(getAty(), it.topThree[2].headPhoto, image_three)
                            tv_one_name.text = it.topThree[0].username
                            tv_two_name.text = it.topThree[1].username
                            tv_three_name.text = it.topThree[2].username
                            tv_one_step.text = "${it.topThree[0].integral}"
                            tv_two_step.text = "${it.topThree[1].integral}"
                            tv_three_step.text = "${it.topThree[2].integral}"
                        } else if (it.topThree.size > 1) {
                            lin_one.visibility = View.VISIBLE
                            lin_two.visibility = View.VISIBLE
                            lin_three.visibility = View.GONE
                            GlideUtils.LoadImageNoHost(getAty(), it.topThree[0].headPhoto, image_one)
                            GlideUtils.LoadImageNoHost(getAty(), it.topThree[1].headPhoto, image_two)
                            tv_one_name.text = it.topThree[0].username
                            tv_two_name.text = it.topThree[1].username
                            tv_one_step.text = "${it.topThree[0].integral}"
                            tv_two_step.text = "${it.topThree[1].integral}"
                        } else {
                            lin_one.visibility = View.VISIBLE
                            lin_two.visibility = View.GONE
                            lin_three.visibility = View.GONE
                            GlideUtils.LoadImageNoHost(getAty(), it.topThree[0].headPhoto, image_one)
                            tv_one_name.text = it.topThree[0].username
                            tv_one_step.text = "${it.topThree[0].integral}"
                        }
                    } else {
                        lin_one.visibility = View.GONE
                        lin_two.visibility = View.GONE
                        lin_three.visibility = View.GONE
                    }
                }

                if (page == 1) {
                    // An empty first page hides lin_2 and shows a toast, but mList is still
                    // cleared so stale rows disappear.
                    if (it.rankingPage.records.size > 0) {
                        lin_2.visibility = View.VISIBLE
                    } else {
                        lin_2.visibility = View.GONE
                        showToast("暂无数据")
                    }
                    mList.clear()
                    mList.addAll(it.rankingPage.records)
                } else {
                    mList.addAll(it.rankingPage.records)
                }

                // Load-more is turned off once page reaches pages, for example page 3 of 3.
                if (page == it.rankingPage.pages) {
                    refresh.setEnableLoadMore(false)
                } else {
                    refresh.setEnableLoadMore(true)
                }
                // One notify covers both the replace and the append path, and both finish calls
                // end whichever indicator started the load.
                mAdapter.notifyDataSetChanged()
                refresh.finishRefresh()
                refresh.finishLoadMore()
            }) {
                // Only pages after the first are rolled back, so the next load-more asks for the
                // failed page again.
                if (page > 1) page--
                showToast(it.message)
                refresh.finishRefresh()
                refresh.finishLoadMore()
            }
    }
}
