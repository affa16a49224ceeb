/*
 * Runs the login screen. Before any request it checks for an 18-character ID number, a non-blank
 * name and the ticked agreement box. A successful token response is cached in AppDiskCache. The
 * code then calls saveUserToken, and after that getInfo. getInfo loads the profile, registers
 * JPush tags and an alias, and opens one of two main screens. These three requests always run in
 * that order (login, saveUserToken, getInfo), each one started from the previous one's callback.
 * Pressing back or long-pressing a key finishes every collected activity and ends the process.
 */
package com.ixvania.healthy.password

import android.view.KeyEvent

import cn.jpush.android.api.JPushInterface

import com.alibaba.fastjson.JSON
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.HttpCodeMsgData
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.ActivityCollector
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.MainActivity
import com.ixvania.healthy.MainActivity2
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.BaseWebViewActivity
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.password.entity.LoginData
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {
    // Tracks whether the agreement box is ticked. It starts false, so login stays blocked until
    // the user taps iv_select, which flips it and swaps the icon.
    private var isSelect = false
    override fun initLayout(): Int {
        return R.layout.activity_login
    }
    override fun doBusiness() {
        AppDiskCache.isShow=true
        iv_select.onClick {
            if (isSelect){
                isSelect=false
                iv_select.setImageResource(R.mipmap.icon_default)
            }else{
                isSelect=true
                iv_select.setImageResource(R.mipmap.icon_selected)
            }
        }
        // Both agreement links open BaseWebViewActivity and pass the page address through the
        // "url" extra.
        tv_agree1.onClick {
            AnkoInternals.internalStartActivity(getAty(), BaseWebViewActivity::class.java, arrayOf("url" to "http://www.app-host.example/protocol/protect.html" ))
        }
        tv_agree2.onClick {
            AnkoInternals.internalStartActivity(getAty(), BaseWebViewActivity::class.java, arrayOf("url" to "http://www.app-host.example/protocol/agreement.html" ))
        }

        bt_login.onClick {
            // Cached data is cleared before each attempt. isShow is set again right after
            // cleanAll, so it ends up true whatever cleanAll resets.
            AppDiskCache.cleanAll()
            AppDiskCache.isShow=true
            // The checks run in order and only the first failure shows a toast. For example, a
            // 17-character ID stops at the length check even if the name is empty.
            if (et_name.text.toString().isBlank()) {
                showToast("请输入身份证号")
            } else if(et_name.text.toString().length!=18){
                showToast("请输入正确的身份证号")
            }else if (et_pwd.text.toString().isBlank()) {
                 showToast("请输入姓名")
            } else if (!isSelect){
                showToast("请先同意隐私保护政策及用户服务协议")
            } else {
                login()
            }
        }
        tv_register.onClick {
            AnkoInternals.internalStartActivity(this@LoginActivity, RegisterActivity::class.java, emptyArray())
        }
    }

    // The ID number is sent as username and the entered name as password
    private fun login(){
        HttpFactory.getInstance().login(mapOf(
            "username" to et_name.text.toString(),
            "password" to et_pwd.text.toString(),
            "grant_type" to "mobile",
            "client_id" to "YOUR_CLIENT_ID",
            "client_secret" to "YOUR_CLIENT_SECRET"
        )).compose(RetrofitManager.schedulers(this@LoginActivity))
            .`as`(RetrofitManager.life(this@LoginActivity))
            .subscribe({
                try {
                    val json = JSON.parseObject(it)
                    // A body that carries a "code" field is treated as an error and its "msg" is
                    // shown. Only a body without a code is parsed as LoginData.
                    if (json.getString("code")==null){
                        val data= JSON.parseObject(it, LoginData::class.java)
                        AppDiskCache.refresh_token=data.refresh_token
                        // The header value is built as token type plus a space plus the access
                        // token, for example "bearer abc123".
                        AppDiskCache.loginToken=data.token_type+" "+data.access_token
                        saveUserToken()
                    }else{
                        showToast(json.getString("msg"))
                    }
                }catch (e:Exception){
                    // If parsing as LoginData throws, the same body is parsed again as
                    // HttpCodeMsgData so that its msg can be shown.
                    val data= JSON.parseObject(it, HttpCodeMsgData::class.java)
                    showToast(data.msg)
                }
            }, {
                showToast(it.message)
            })
    }

    private fun saveUserToken(){
        // Both the success and error callbacks call getInfo, so a failed token save does not stop
        // the login flow.
        HttpFactory.getInstance().saveUserToken().compose(RetrofitManager.schedulers(getAty()))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                getInfo()
            }, {
                getInfo()

            })
    }

    private fun getInfo(){
        HttpFactory.getInstance().getUserInfo().compose(RetrofitManager.schedulers(getAty()))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Tags the device with "healthy" and uses the user's telephone as the alias. The 1
                // is the JPush sequence number passed with each call.
                var set = HashSet<String>()
                set.add("healthy")
                JPushInterface.setTags(getAty(), 1,set)
                JPushInterface.setAlias(getAty(), 1, it.telephone)
                AppDiskCache.isUnit=it.isUnit.toString()
                // An isUnit of 0 opens MainActivity and any other value opens MainActivity2.
                // finish then removes the login screen so back does not return to it.
                if (it.isUnit==0){
                    AnkoInternals.internalStartActivity(this, MainActivity::class.java, emptyArray())
                }else{
                    AnkoInternals.internalStartActivity(this, MainActivity2::class.java, emptyArray())
                }
                finish()
            }, {
                showToast(it.message)
            })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, every activity tracked by ActivityCollector is finished
        // and the process exits.
        ActivityCollector.finishAll()
        System.exit(0)
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        // A long press on any key closes every collected activity and exits the process before the
        // superclass handler would run.
        ActivityCollector.finishAll()
        System.exit(0)
        return super.onKeyLongPress(keyCode, event)
    }

}
