/*
 * Reads the "id" extra from the launching intent, then requests that message's detail through
 * RetrofitManager's schedulers and life transformers; a failed request shows its message as a
 * toast.
 */
package com.ixvania.healthy.message.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory

class MessageDetailActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_message_detail
    }

    private var id = ""
    override fun doBusiness() {
        // The cast throws when the intent has no "id" extra, because getStringExtra then returns
        // null.
        id = intent.getStringExtra("id") as String
        getDetail()
    }

    private fun getDetail() {
       HttpFactory.getInstance().getMessageDetail(id)
           .compose(RetrofitManager.schedulers(this))
           .`as`(RetrofitManager.life(this))
           .subscribe({

           },{
               showToast(it.message)
           })
    }
}
