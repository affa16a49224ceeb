/*
 * Shows one examination institution's details and lets the user book its package for a plan.
 * doBusiness reads the plan and institution ids from the intent, then getDetail loads the details
 * and setData fills the views. setData also stores mealName and mealId and shows the submit button
 * when both enrollment flags are 0. Tapping submit fetches the user's profile and opens a
 * confirmation dialog. Confirming the dialog calls submit, which sends the ids and maritalStatus.
 * mealId and mealName stay empty until the detail response has arrived.
 */
package com.ixvania.healthy.home.activity

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.BannerImageAdapter
import com.example.basekotlin.utils.DialogUtils
import com.example.basekotlin.utils.HideDataUtil
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.util.BannerUtils
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.entity.ExaminationHospitalData
import com.ixvania.healthy.me.entity.MeInfoData

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_examination_hospital.*

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class ExaminationHospitalActivity : BaseActivity() {
    private var planId = ""
    private var mechanismId = ""
    private var mealId = ""
    /**
     * Starts at 0, the value btn_first sets, so 0 is sent if the user taps neither choice.
     */
    var maritalStatus = 0
    var mealName = ""

    override fun initLayout(): Int = R.layout.activity_examination_hospital

    override fun doBusiness() {
        // Both extras must be present, because casting a missing (null) extra to String throws.
        planId = intent.getStringExtra("planId") as String
        mechanismId = intent.getStringExtra("mechanismId") as String
        getDetail()
        tv_submit.onClick {
            // The profile is fetched again on each tap. On failure a toast shows the error and no
            // dialog opens.
            HttpFactory.getInstance().getUserInfo()
                .compose<MeInfoData>(RetrofitManager.schedulers())
                .`as`(RetrofitManager.life(this))
                .subscribe(Consumer { data -> showSubmitDialog(data)  },Consumer{ e -> showToast(e.message) })
        }
    }
    fun showSubmitDialog(data : MeInfoData){
        DialogUtils.getInstance().with(this)
            .setlayoutPosition(Gravity.CENTER)
            .setlayoutPading(70, 0, 70, 0)
            .setlayoutAnimaType(1)
            .setlayoutId(R.layout.dialog_hospital_submit)
            .setOnChildViewclickListener(object : DialogUtils.ViewInterface{
                override fun getChildView(view: View, layoutResId: Int) {
                    val rl_marriage = view.findViewById<RelativeLayout>(R.id.rl_marriage)
                    val tv_name = view.findViewById<TextView>(R.id.tv_name)
                    val tv_card_num = view.findViewById<TextView>(R.id.tv_card_num)
                    val et_phone = view.findViewById<TextView>(R.id.et_phone)
                    val tv_news = view.findViewById<TextView>(R.id.tv_news)
                    val btn_first = view.findViewById<QMUIRoundButton>(R.id.btn_first)
                    val btn_second = view.findViewById<QMUIRoundButton>(R.id.btn_second)
                    // The marriage row appears only when sex is not 1. maritalStatus is still sent
                    // either way.
                    if (data.sex != 1){
                        rl_marriage.visibility = View.VISIBLE
                    }
                    // The two buttons work as a pair: each tap sets maritalStatus and swaps the
                    // filled and outlined colours, so only the chosen one looks selected.
                    btn_first.onClick {
                        maritalStatus = 0
                        btn_first.setTextColor(Color.parseColor("#FFFFFFFF"))
                        btn_first.setBackgroundColor(Color.parseColor("#00C2F6"))
                        btn_second.setTextColor(Color.parseColor("#00C2F6"))
                        btn_second.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
                    }
                    btn_second.onClick {
                        maritalStatus = 1
                        btn_second.setTextColor(Color.parseColor("#FFFFFFFF"))
                        btn_second.setBackgroundColor(Color.parseColor("#00C2F6"))
                        btn_first.setTextColor(Color.parseColor("#00C2F6"))
                        btn_first.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
                    }
                    // mealName is filled by setData. Before the detail loads, this shows "".
                    tv_news.text = mealName
                    tv_name.text = data.username
                    // The ID card number and phone are masked before they are displayed.
                    tv_card_num.text = HideDataUtil.hideCardNo(data.idCard)
                    et_phone.text = HideDataUtil.hidePhoneNo(data.telephone)
                    val cancel = view.findViewById<View>(R.id.tv_cancel)
                    cancel.onClick {
                        DialogUtils.dismiss()
                    }
                    val ok = view.findViewById<View>(R.id.tv_submit)
                    // submit only starts the request, so the dialog closes at once and the booking
                    // result arrives later as a toast.
                    ok.onClick{
                        submit()
                        DialogUtils.dismiss()
                    }
                }
            })
            .show()
    }
    fun submit(){
        // ConcurrentHashMap rejects null values, but all four values here are non-null: the fields
        // start as "" or 0.
        val params = ConcurrentHashMap<String, Any>(4)
        params.put("planId", planId);
        params.put("mechanismId", mechanismId)
        params.put("mealId", mealId)
        params.put("maritalStatus", maritalStatus)
        HttpFactory.getInstance().getExaminationSubmit(params)
            .compose<Int>(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe(
                Consumer { o ->
                    if (o == null || o != -1) {
                        // This branch runs when the result is null or any value other than -1. A
                        // result of -1 gives no message and leaves the screen open.
                        showToast("预约成功")
                        // After a successful booking the screen closes.
                        finish()
                    }
                },
                Consumer { throwable -> showToast(throwable.message) }
            )
    }

    private fun getDetail() {
        // The details are looked up by mechanismId only. A failed request leaves the views
        // unfilled and the submit button hidden.
        HttpFactory.getInstance().getExaminationHospital(mechanismId).compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe(
                    Consumer { data -> setData(data)},
                    Consumer{  throwable -> showToast(throwable.message) }
            )
    }
    /**
     * A null response changes nothing, so the submit button keeps its hidden state.
     */
    private fun setData(data: ExaminationHospitalData?){
        if (data != null){
            tv_qualification.text = data!!.qualificationName
            tv_address.text = data.address
            tv_name.text = data.name
            tv_content.text = data.details
            mealName = data.setMeal.name
            tv_itemarr.text = data.setMeal.itemArr.joinToString("、")
            mealId = data.setMeal.id
            // Booking is offered only when planEnroll and isEnroll are both 0. Any other value
            // keeps the submit button hidden.
            if (data!!.planEnroll == 0 && data!!.isEnroll == 0){
                tv_submit.visibility = View.VISIBLE
            }

            val picture = data.picture
            // picture is a comma-separated list. For example, "a,b" becomes two banner pages. A
            // null or blank value skips the banner entirely.
            if (picture != null && !picture.isBlank()){
                val dataList: MutableList<String> = ArrayList<String>()
                dataList.clear()
                val split = picture.split(",")
                for (entity in split) {
                    dataList.add(entity)
                }
                // The view reference may be null, so the banner is set up only when it exists.
                val banner: Banner<*, *>? = banner
                val adapter = BannerImageAdapter(dataList)
                if (banner != null) {
                    // The lifecycle observer ties the banner's autoplay to this activity. The
                    // indicator sizes are converted from dp to pixels.
                    banner.addBannerLifecycleObserver(this@ExaminationHospitalActivity) //添加生命周期观察者
                            .setIndicator(RectangleIndicator(this)) //设置指示器
                            .setIndicatorSelectedWidth(BannerUtils.dp2px(12f).toInt())
                            .setIndicatorSpace(BannerUtils.dp2px(4f).toInt())
                            .setBannerRound(8f)
                            .setIndicatorRadius(0)
                            .setAdapter(adapter)
                }

            }
        }

    }

}
