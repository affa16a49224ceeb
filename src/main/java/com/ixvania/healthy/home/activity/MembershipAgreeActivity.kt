/*
 * Loads the agreement for the association id passed in the intent, showing its name as the title
 * and its rule as HTML text; a failed request shows the error message as a toast.
 */
package com.ixvania.healthy.home.activity

import android.text.Html
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.entity.MembershipAgreeAData
import kotlinx.android.synthetic.main.activity_membership_agree.*

/**
 * 协会入会协议: the membership agreement of the association with the given "id"
 */
class MembershipAgreeActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_membership_agree
    }

    override fun doBusiness() {
        // A missing "id" extra makes this cast throw.
        HttpFactory.getInstance().getSelectRule(intent.getStringExtra("id") as String)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life<MembershipAgreeAData>(this))
            .subscribe({
                tv_title.text = it.name
                // A null rule shows empty text.
                tv_content.text = Html.fromHtml(it.rule ?: "")
            }, {
                showToast(it.message)
            })
    }
}
