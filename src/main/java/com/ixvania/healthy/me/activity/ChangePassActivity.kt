/*
 * Changes the password. The submit handler runs its checks in order and stops at the first failure
 * with a toast; only after all checks pass does it call changePass. When the server returns 1, the
 * disk cache is cleared, the login screen opens and this screen finishes, so the user must sign in
 * again.
 */
package com.ixvania.healthy.me.activity

import android.widget.Button
import android.widget.EditText
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.password.LoginActivity

class ChangePassActivity : BaseActivity() {
    override fun initLayout(): Int = R.layout.activity_change_pass

    override fun doBusiness() {

        findViewById<Button>(R.id.btn_submit).onClick {
            if (findViewById<EditText>(R.id.et_old_pass).text.toString().isBlank()) {
                showToast("请输入原密码"); return@onClick
            }
            if (findViewById<EditText>(R.id.et_new_pass).text.toString().isBlank()) {
                showToast("请输入新密码"); return@onClick
            }
            if (findViewById<EditText>(R.id.et_new_pass_again).text.toString().isBlank()) {
                showToast("请再次输入新密码"); return@onClick
            }
            // The length rule is checked only on the repeated field, and the equality check that
            // follows makes it hold for the new password too. For example, "abc12" fails here
            // before the two fields are compared.
            if (findViewById<EditText>(R.id.et_new_pass_again).text.toString().length < 6) {
                showToast("密码长度不能小于6位"); return@onClick
            }
            if (findViewById<EditText>(R.id.et_new_pass_again).text.toString() != findViewById<EditText>(
                    R.id.et_new_pass
                ).text.toString()
            ) {
                showToast("两次输入的密码不一致"); return@onClick
            }
            changePass()
        }
    }


    private fun changePass() {
        HttpFactory.getInstance()
            .changePass(
                mapOf(
                    Pair("oldPassword", findViewById<EditText>(R.id.et_old_pass).text.toString()),
                    Pair("newPassword", findViewById<EditText>(R.id.et_new_pass_again).text.toString())

                )
            )
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                if (it == 1) {
                    showToast("修改成功，请重新登录")
                    // The cache is cleared before LoginActivity starts, so the login screen starts
                    // with an empty cache.
                    AppDiskCache.cleanAll()
                    AnkoInternals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
                    finish()
                }
            }, {
                showToast(it.message)
            })
    }
}
