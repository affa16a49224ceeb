/*
 * Shows a paged step-count ranking for one walking activity, whose id comes from the launching
 * intent. doBusiness wires the list, the refresh/load-more callbacks, the today/all tabs and the
 * unit picker. Each of these, like onResume, sets page and calls getList, which posts the current
 * query to the server. On page 1 the reply fills the current user's card and the podium and
 * replaces the list; later pages are appended. The fields page, today, unitId and activeId hold
 * the query state, so every filter change resets page to 1 before reloading.
 */
package com.ixvania.healthy.walk

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.password.entity.GroupData
import com.ixvania.healthy.utils.GlideUtils
import com.ixvania.healthy.walk.adapter.WalkRankingAdapter
import com.ixvania.healthy.walk.entity.WalkRankingData.RecordsDTO
import kotlinx.android.synthetic.main.activity_walk_ranking.*
import java.util.concurrent.ConcurrentHashMap

class WalkRankingActivity : BaseActivity() {
    /**
     * Created once in doBusiness and handed to the adapter; later it is only cleared and refilled
     * in place, never reassigned.
     */
    private lateinit var mList: ArrayList<RecordsDTO>
    private lateinit var mAdapter: WalkRankingAdapter
    /**
     * The 1-based page of the next request: incremented by load-more, reset to 1 by any refresh or
     * filter change, and stepped back by the error handler in getList.
     */
    private var page: Int = 1
    /**
     * Empty until a unit is picked; picking an entry whose id is null or blank sets it back to
     * empty.
     */
    private var unitId: String = ""
    private var activeId: String = ""
    /**
     * Tab state sent as "replaceList": 1 while the today tab is selected, 2 for the all tab.
     */
    private var today: Int = 1

    override fun doBusiness() {

        // The launching intent must carry an "id" extra; without it the !! throws and the screen
        // fails to start.
        activeId = intent.getStringExtra("id")!!

        mList = ArrayList()
        mAdapter = WalkRankingAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)

        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request is sent, so a failed load relies on the
                // rollback in getList's error branch.
                page++
                getList()
            }
        })

        // The two tab handlers mirror each other, swapping the text colors and the full/empty
        // drawables so only the chosen tab looks filled. Each resets page to 1 so the new scope
        // starts from the top.
        btn_today.onClick {
            today = 1
            btn_today.setTextColor(Color.parseColor("#FF5A00"))
            btn_all.setTextColor(Color.parseColor("#FFFFFFFF"))
            btn_today.background = ContextCompat.getDrawable(this, R.drawable.left_full_50)
            btn_all.background = ContextCompat.getDrawable(this, R.drawable.rlght_empty_50)
            page = 1
            getList()
        }

        btn_all.onClick {
            today = 2
            btn_today.setTextColor(Color.parseColor("#FFFFFFFF"))
            btn_all.setTextColor(Color.parseColor("#FF5A00"))
            btn_today.background = ContextCompat.getDrawable(this, R.drawable.left_empty_50)
            btn_all.background = ContextCompat.getDrawable(this, R.drawable.right_full_50)
            page = 1
            getList()
        }

        // The unit picker is only built after the unit list arrives.
        tv_select_company.onClick {

            getGroup()
        }
    }

    /**
     * Loads the unit list and opens the picker only when it has entries; an empty list does
     * nothing, and an error shows its message as a toast.
     */
    private fun getGroup() {


        HttpFactory.getInstance()
            .getUnitList()
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({


                if (it.isNotEmpty()) {

                    showSimpleBottomSheetList(it)
                }
            }, {


                showToast(it.message)
            })
    }

    /**
     * The sheet rows are added in the same order as list, so the clicked position indexes straight
     * back into list.
     */
    private fun showSimpleBottomSheetList(list: List<GroupData>) {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(aty)


        builder.setGravityCenter(false)
            .setSkinManager(QMUISkinManager.defaultInstance(aty))
            .setTitle("请选择")
            .setAddCancelBtn(true)
            .setAllowDrag(true)
            .setNeedRightMark(false)
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                // A chosen unit sets both the query id and the label, then reloads from page 1.
                unitId = if (list[position].id.isNullOrBlank()) "" else list[position].id
                tv_select_company.text = list[position].name
                page = 1
                getList()
            }
        builder.setCheckedIndex(40)
        for (data in list) {
            builder.addItem(data.name)
        }

        builder.build().show()
    }

    /**
     * Every return to the foreground reloads from page 1, discarding any pages loaded earlier.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        getList()
    }

    /**
     * Builds the query from the shared fields and applies the reply in two parts: a header and
     * podium refresh only on page 1, then the list update for any page.
     */
    private fun getList() {

        val map = ConcurrentHashMap<String, Any>(3)

        map["page"] = page
        map["size"] = 10
        // The tab state travels under the key "replaceList".
        map["replaceList"] = today
        map["unitId"] = unitId
        map["id"] = activeId

        HttpFactory.getInstance()
            .getWalkRankingList(map)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({


                if (page == 1) {
                    // The user card is hidden when the reply has no current user or that user has
                    // no username.
                    if (it.currentUser != null && it.currentUser.username != null) {

                        lin_info.visibility = View.VISIBLE

                        tv_num.text = "${it.currentUser.ranking.toInt()}"
                        tv_user_name.text = it.currentUser.username
                        tv_step.text = "${it.currentUser.step.toInt()}"

                        GlideUtils.LoadImageNoHost(aty, it.currentUser.headPhoto, image)

                    } else {
                        lin_info.visibility = View.GONE
                    }

                    if (it.topThree.isNotEmpty()) {

                        // The podium count follows the list size. Three or more entries fill all
                        // three slots, and any beyond the third are ignored. Two entries hide slot
                        // three, one hides slots two and three, and an empty list hides all three.
                        if (it.topThree.size > 2) {

                            lin_one.visibility = View.VISIBLE
                            lin_two.visibility = View.VISIBLE
                            lin_three.visibility = View.VISIBLE

                            GlideUtils.LoadImageNoHost(aty, it.topThree[0].headPhoto, image_one)
                            GlideUtils.LoadImageNoHost(aty, it.topThree[1].headPhoto, image_two)
                            GlideUtils.LoadImageNoHost(aty, it.topThree[2].headPhoto, image_three)

                            tv_one_name.text = it.topThree[0].username
                            tv_two_name.text = it.topThree[1].username
                            tv_three_name.text = it.topThree[2].username

                            // Step counts and ranks are shown truncated to whole numbers by toInt.
                            tv_one_step.text = "${it.topThree[0].step.toInt()}"
                            tv_two_step.text = "${it.topThree[1].step.toInt()}"
                            tv_three_step.text = "${it.topThree[2].step.toInt()}"
                        } else {

                            if (it.topThree.size > 1) {
                                lin_one.visibility = View.VISIBLE
                                lin_two.visibility = View.VISIBLE
                                lin_three.visibility = View.GONE

                                GlideUtils.LoadImageNoHost(
                                    aty,
                                    it.topThree[0].headPhoto,
                                    image_one
                                )
                                GlideUtils.LoadImageNoHost(
                                    aty,
                                    it.topThree[1].headPhoto,
                                    image_two
                                )

                                tv_one_name.text = it.topThree[0].username
                                tv_two_name.text = it.topThree[1].username

                                tv_one_step.text = "${it.topThree[0].step.toInt()}"
                                tv_two_step.text = "${it.topThree[1].step.toInt()}"
                            } else {
                                lin_one.visibility = View.VISIBLE
                                lin_two.visibility = View.GONE
                                lin_three.visibility = View.GONE


                                GlideUtils.LoadImageNoHost(
                                    aty,
                                    it.topThree[0].headPhoto,
                                    image_one
                                )

                                tv_one_name.text = it.topThree[0].username
                                tv_one_step.text = "${it.topThree[0].step.toInt()}"

                            }
                        }
                    } else {

                        lin_one.visibility = View.GONE
                        lin_two.visibility = View.GONE
                        lin_three.visibility = View.GONE
                    }
                }

                if (page == 1) {
                    // The section wrapping the list is hidden when the first page has no records.
                    if (it.pageRanking.records.size > 0) {

                        lin_2.visibility = View.VISIBLE
                    } else {
                        lin_2.visibility = View.GONE
                    }
                    // Page 1 replaces the whole list, while later pages are appended after what is
                    // already shown.
                    mList.clear()
                    mList.addAll(it.pageRanking.records)
                } else {
                    mList.addAll(it.pageRanking.records)
                }

                // With pages = 3, load-more stays on after pages 1 and 2 and is switched off once
                // page 3 has loaded.
                if (page == it.pageRanking.pages) {

                    refresh.setEnableLoadMore(false)
                } else {

                    refresh.setEnableLoadMore(true)
                }


                // Both finish calls run because this one handler serves refresh and load-more,
                // whichever started the request.
                mAdapter.notifyDataSetChanged()
                refresh.finishRefresh()
                refresh.finishLoadMore()


            }, {

                // Stepping the page back means the next load-more asks for the same page again;
                // page 1 is never reduced.
                if (page > 1) page--
                showToast(it.message)
                refresh.finishRefresh()
                refresh.finishLoadMore()


            })
    }

    /**
     * Supplies the layout whose views are reached through the synthetic imports above.
     */
    override fun initLayout(): Int {

        return R.layout.activity_walk_ranking
    }

}
