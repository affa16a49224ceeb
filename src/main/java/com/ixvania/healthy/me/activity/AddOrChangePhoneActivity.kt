/*
 * Lets the user add or change a phone number. The title reads as a change when the type extra is
 * "1" and as an add for any other value. A valid number is sent as phoneNum to updPhoneNum, and a
 * result of 1 closes the screen.
 */
package com.ixvania.healthy.me.activity

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory

class AddOrChangePhoneActivity : BaseActivity() {

    private var type: String = ""


    override fun initLayout(): Int = R.layout.activity_add_or_change_phone

    override fun doBusiness() {
        // Callers must pass the type extra, because its value is cast straight to String.
        type = intent.getStringExtra("type") as String
        if (type == "1") findViewById<TextView>(R.id.tv_title).text = "修改手机号" else findViewById<TextView>(R.id.tv_title).text = "添加手机号"


        findViewById<Button>(R.id.btn_submit).onClick {
            // The number must pass RegexUtils.isMobileSimple before any request is made.
            if (!RegexUtils.isMobileSimple(findViewById<EditText>(R.id.et_phone).text.toString())){
                showToast("请输入正确的手机号")
                return@onClick
            }
            submit()
        }
    }

    private fun submit() {
        HttpFactory.getInstance().updPhoneNum(mapOf(Pair("phoneNum",findViewById<EditText>(R.id.et_phone).text.toString())))
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Only a result of 1 counts as success; any other value keeps the screen open with
                // no message.
                if (it == 1){
                    showToast("操作成功")
                    finish()
                }
            }, {
                showToast(it.message)
            })
    }
}
