/*
 * Runs a home screen. It binds a news list, sets click handlers that open other screens, and loads
 * the list and a banner from the server, loading both again on pull-to-refresh. The `type` field
 * decides which list request getList sends, and each tab handler sets it before calling getList.
 * Every request goes through RetrofitManager.schedulers and RetrofitManager.life(this). List
 * results refill the shared mList, which mAdapter shows after notifyDataSetChanged. The medical
 * menu either opens a local screen, chosen by the cached cityId, or calls cureOrder, which parses
 * a raw string response to pick the next screen.
 */
package com.ixvania.healthy.new_

import android.graphics.Typeface
import android.util.TypedValue
import androidx.core.content.res.ResourcesCompat
import com.alibaba.fastjson.JSON
import com.example.basekotlin.BaseFragment
import com.example.basekotlin.http.HttpCodeMsgData
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.BannerImageAdapter
import com.example.basekotlin.utils.startActivity
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.util.BannerUtils
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.BaseSizeData
import com.ixvania.healthy.common.BaseWebViewActivity
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.activity.GuildAssociationActivity
import com.ixvania.healthy.home.activity.HealthyEducationDetailActivity
import com.ixvania.healthy.home.activity.HealthyExerciseActivity
import com.ixvania.healthy.home.activity.LabourActivity
import com.ixvania.healthy.home.activity.MedicalAssistanceActivity
import com.ixvania.healthy.home.activity.MedicalRegistrationActivity
import com.ixvania.healthy.home.activity.NoticeListActivity
import com.ixvania.healthy.home.activity.ProvincesAndCityActivity
import com.ixvania.healthy.home.entity.BannerData
import com.ixvania.healthy.home.entity.DoctorData
import com.ixvania.healthy.journalism.JournalismActivity
import com.ixvania.healthy.journalism.activity.JournalismDetailActivity
import com.ixvania.healthy.journalism.entity.JournalismListData
import com.ixvania.healthy.me.activity.AddOrChangePhoneActivity
import com.ixvania.healthy.message.activity.MessageListActivity
import com.ixvania.healthy.new_.adapter.NewHomeAdapter
import com.ixvania.healthy.step.StepUtil
import com.ixvania.healthy.walk.WalkActivity
import kotlinx.android.synthetic.main.fragment_new_home.*
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class NewHomeFragment : BaseFragment() {
    /**
     * getList clears and refills this list in place and then notifies mAdapter, which doBusiness
     * built from it.
     */
    private lateinit var mList: ArrayList<JournalismListData>
    private lateinit var mAdapter: NewHomeAdapter
    /**
     * Starts at 1. tv_news sets 1 and tv_education sets 2. getList sends the home journalism
     * request only for 2; any other value takes the "issue" list branch.
     */
    private var type = 1
    override fun initLayout(): Int {
        return R.layout.fragment_new_home
    }

    /**
     * mList and mAdapter are assigned before any handler or getList call, because those callbacks
     * read both lateinit fields, and reading them unassigned would throw.
     */
    override fun doBusiness() {
        mList = arrayListOf()
        mAdapter = NewHomeAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        ic_home_examination.onClick {
            aty.startActivity<NoticeListActivity>()
        }
        ic_home_medical.onClick {
            showMenuDialog()
        }
        tv_home_movement.onClick {
            aty.startActivity<HealthyExerciseActivity>()
        }
        rl_labour.onClick {
            aty.startActivity<LabourActivity>()
        }
        rl_association.onClick {
            aty.startActivity<GuildAssociationActivity>()
        }
        rl_help.onClick {
            aty.startActivity<MedicalAssistanceActivity>()
        }

        tv_more.onClick {
            aty.startActivity<JournalismActivity>("type" to "0")
        }
        iv_message.onClick {
            aty.startActivity<MessageListActivity>()
        }

        // Pull-to-refresh reloads both sources. The spinner is stopped by the banner callbacks and
        // by the type 2 list callbacks.
        refresh.setOnRefreshListener {
            getList()
            getBannerList()
        }
        getList()
        getBannerList()

        // fastClick() gates each tap. An item whose type is "mission" opens
        // HealthyEducationDetailActivity with only its id. Any other type, such as "issue", opens
        // JournalismDetailActivity with both id and type.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            if (fastClick()) {
                if (mAdapter.data[i].type == "mission") {
                    aty.startActivity<HealthyEducationDetailActivity>("id" to mAdapter.data[i].id)
                } else {
                    aty.startActivity<JournalismDetailActivity>("id" to mAdapter.data[i].id, "type" to mAdapter.data[i].type)
                }
            }
        }
        rl_go.onClick {
            getWalkDetail()
        }
        btn_go.onClick {
            getWalkDetail()
        }
        // Reads today's step count and offers it to upSetUp, then requests the walk detail. The
        // upload's result is not observed here, so the walk request is sent whatever the upload
        // does.
        iv_go.onClick {
            val step = StepUtil.getTodayStep(aty)
            upSetUp(step)
            getWalkDetail()
        }
        marqueeView.startWithList(listOf("请您在每日运动前打开本软件记录步数", "请您在每日运动完成后进入健步行更新步数"))
        // The two tab handlers mirror each other. The chosen tab becomes bold at 18sp with the
        // base_lin_10 drawable at its bottom, and the other becomes normal at 16sp with no
        // drawables. type is set first so the getList call that follows picks the matching branch.
        tv_education.onClick {
            type = 2
            tv_education.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tv_news.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tv_education.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            tv_news.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            tv_news.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tv_education.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ResourcesCompat.getDrawable(aty.resources, R.drawable.base_lin_10, null))
            getList()
        }
        tv_news.onClick {
            type = 1
            tv_education.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tv_news.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tv_education.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            tv_news.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            tv_education.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tv_news.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ResourcesCompat.getDrawable(aty.resources, R.drawable.base_lin_10, null))
            getList()
        }
    }

    /**
     * Uploads only when refresh_token is non-blank, lastCount is above 0 and
     * StepUtil.isUploadStep() is true. For example, a count of 0 sends nothing. Both callbacks are
     * empty, so no outcome reaches the screen.
     */
    fun upSetUp(lastCount : Int) {
        if (AppDiskCache.refresh_token.isNotBlank() && lastCount > 0) {
            if (StepUtil.isUploadStep()) {
                HttpFactory.getInstance().upSetUp(lastCount)
                    .compose(RetrofitManager.schedulers())
                    .`as`(RetrofitManager.life(this))
                    .subscribe({
                    }, {
                    })
            }
        }
    }

    /**
     * On success, the whole response is passed under "Data" to WalkActivity. On error, only a
     * toast is shown and nothing opens.
     */
    private fun getWalkDetail() {
        HttpFactory.getInstance().getWalkDetail()
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                aty.startActivity<WalkActivity>("Data" to it)
            }, {
                showToast(it.message)
            })
    }

    private fun getBannerList() {
        HttpFactory.getInstance().getBannerList()
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life<List<BannerData>>(this))
            .subscribe({
                // Kotlin synthetic views resolve through the fragment's current view, so refresh
                // is null if the view is gone when the response arrives. The check skips the call
                // in that case.
                if (refresh != null) {
                    refresh.finishRefresh()
                }
                setBanner(it)
            }, {
                showToast(it.message)
                if (refresh!=null){
                    refresh.finishRefresh()
                }
            })
    }

    private fun getList() {
        if (type == 2) {
            // Always asks for page 1 with 10 items, so a refresh replaces the list rather than
            // appending to it.
            val map = ConcurrentHashMap<String, Any>(3)
            map["page"] = 1
            map["size"] = 10
            HttpFactory.getInstance().getHomeJournalismList(map)
                .compose(RetrofitManager.schedulers(aty))
                .`as`(RetrofitManager.life<BaseSizeData<JournalismListData>>(this))
                .subscribe({
                    mList.clear()
                    mList.addAll(it.records)
                    mAdapter.notifyDataSetChanged()
                    if (refresh!=null) {
                        refresh.finishRefresh()
                    }
                }, {
                    showToast(it.message)
                    if (refresh!=null) {
                        refresh.finishRefresh()
                    }
                })
        } else {
            val map = ConcurrentHashMap<String, Any>(3)
            map["page"] = 1
            map["size"] = 10
            // This branch adds "type" = "issue" to the same page and size keys and uses a
            // different endpoint.
            map["type"] = "issue"
            HttpFactory.getInstance().getJournalismList(map)
                .compose(RetrofitManager.schedulers(aty))
                .`as`(RetrofitManager.life<BaseSizeData<JournalismListData>>(this))
                .subscribe({
                    // The whole list is replaced by the returned records, and the adapter redraws
                    // it all.
                    mList.clear()
                    mList.addAll(it.records)
                    mAdapter.notifyDataSetChanged()
                }, {
                    showToast(it.message)
                })
        }
    }


    private fun setBanner(
        banners: List<BannerData>
    ) {
        // Collects each banner's url in server order. An empty response yields an empty adapter.
        val urls: MutableList<String> = ArrayList()
        urls.clear()
        for (data in banners) {
            urls.add(data.url)
        }

        val bannerAdapter = BannerImageAdapter(urls)
        // Same null guard as for refresh. Indicator sizes are dp converted to pixels: 12dp for the
        // selected width and 4dp for the spacing.
        if (banner != null) {
            banner.addBannerLifecycleObserver(this)
            banner.setIndicator(RectangleIndicator(activity))
            banner.setIndicatorSelectedWidth(BannerUtils.dp2px(12f).toInt())
            banner.setIndicatorSpace(BannerUtils.dp2px(4f).toInt())
            banner.setBannerRound(8f)
            banner.setIndicatorRadius(0)
            (banner as com.youth.banner.Banner<String, BannerImageAdapter>).setAdapter(bannerAdapter)
        }
    }

    /**
     * The chosen label is compared with the first item. That item opens ProvincesAndCityActivity
     * with "Data" = "0" when no cityId is cached, and MedicalRegistrationActivity otherwise. The
     * other item calls cureOrder. Either way the dialog is then dismissed.
     */
    private fun showMenuDialog() {
        val items = arrayOf("自治区内", "全国")
        val builder = QMUIDialog.MenuDialogBuilder(activity)
        builder.setSkinManager(QMUISkinManager.defaultInstance(context))
            .addItems(
                items
            ) { dialog, which ->

                if (items[which] == "自治区内") {
                    if (AppDiskCache.cityId.isBlank()) {
                        aty.startActivity<ProvincesAndCityActivity>("Data" to "0")
                    } else {
                        aty.startActivity<MedicalRegistrationActivity>()
                    }
                } else {
                    cureOrder()
                }
                dialog.dismiss()
            }
            .create(R.style.DialogTheme2).show()
    }

    /**
     * The response is read as a raw String and parsed here. An outer code of 200 with an inner
     * code of 0 opens BaseWebViewActivity with cureUrl. An outer 200 with any other inner code
     * opens AddOrChangePhoneActivity with "type" = "0". Any other outer code does nothing.
     */
    private fun cureOrder(){
        HttpFactory.getInstance().cureOrder()
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life<String>(this))
            .subscribe({
                showLog(it)
                try {
                    val data : DoctorData = JSON.parseObject(it, DoctorData::class.java)
                    if (data.code == 200){
                        if (data.data.code == 0){
                            aty.startActivity<BaseWebViewActivity>("url" to data.data.cureUrl)
                        }
                        else{
                            aty.startActivity<AddOrChangePhoneActivity>("type" to "0")
                        }
                    }

                }catch (e : Exception){
                    // Not a doctor payload: show the server's error message instead
                    val data : HttpCodeMsgData = JSON.parseObject(it, HttpCodeMsgData::class.java)
                    showToast(data.msg)
                }
            },{
                // Request failures show the throwable's message and open nothing.
                showToast(it.message)
            })
    }

}
