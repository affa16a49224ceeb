/*
 * Fetches the current user's info on start and sets the submit button text and the tv_1 hint
 * according to whether a union is set. Tapping the button opens ApplyLabourActivity with the
 * stored union name. The name field is shared between the network callback and the click handler,
 * so a tap before the response arrives passes the initial "0".
 */
package com.ixvania.healthy.home.fragment

import android.view.View
import com.example.basekotlin.BaseFragment
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.activity.ApplyLabourActivity
import com.ixvania.healthy.me.entity.MeInfoData
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_apply_labour.*

class ApplyLabourFragment : BaseFragment() {
    override fun initLayout(): Int {
        return R.layout.fragment_apply_labour
    }
    // Holds "0" until getInfo succeeds with a union set. It then becomes the union name, or an
    // empty string when only the union id is present.
    private var name="0"
    override fun doBusiness() {
        getInfo()
        tv_submit.onClick {
            AnkoInternals.internalStartActivity(aty, ApplyLabourActivity::class.java, arrayOf("name" to name))
        }
    }

    private fun getInfo() {
        HttpFactory.getInstance().getUserInfo()
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe(object : Consumer<MeInfoData>{
                override fun accept(t: MeInfoData) {
                    // Neither a union id nor a union name is set
                    if(t.unionsId.isNullOrBlank() && t.unionsName.isNullOrBlank()){
                        tv_submit.text="确定"
                        tv_1.visibility=View.VISIBLE
                    }else{
                        name=if (t.unionsName.isNullOrBlank()) "" else t.unionsName
                        tv_submit.text="调度"
                        tv_1.visibility=View.GONE
                    }
                }
            }, object : Consumer<Throwable>{
                override fun accept(t: Throwable) {
                    showToast(t.message)
                }
            })
    }
}
