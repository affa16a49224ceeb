/*
 * Settings screen that wires each row to an action. Three rows open other screens. The cache row
 * shows the current cache size and, after a confirmation dialog, clears the cache and refreshes
 * the label. The exit row, after its own confirmation, clears the disk cache, opens the login
 * screen and closes this one. All of this is set up in doBusiness.
 */
package com.ixvania.healthy.me.activity

import android.widget.RelativeLayout
import android.widget.TextView
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.utils.startActivity
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.password.LoginActivity
import com.ixvania.healthy.utils.CacheDataManager

class MeSetUpActivity : BaseActivity() {

    override fun initLayout(): Int {
        return R.layout.activity_me_set_up
    }

    override fun doBusiness() {
        findViewById<TextView>(R.id.tv_change_pass).onClick {
            startActivity<ChangePassActivity>()
        }

        findViewById<TextView>(R.id.tv_feed_back).onClick {
            startActivity<FeedBackActivity>()
        }

        findViewById<TextView>(R.id.tv_change_phone).onClick {
            // Passes the extra "type" = "1" to the phone screen; the other rows start their
            // screens with no extras.
            startActivity<AddOrChangePhoneActivity>(Pair("type", "1"))
        }


        val tvCache = findViewById<TextView>(R.id.tv_cache)
        val rlCache = findViewById<RelativeLayout>(R.id.rl_cache)
        // The size label is filled once here and only recomputed after a clear, so it does not
        // follow cache changes made while the screen is open.
        tvCache.text = CacheDataManager.getTotalCacheSize(this)

        rlCache.onClick {
            QMUIDialog.MessageDialogBuilder(getAty())
                .setTitle("提示")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setMessage("确定清除缓存吗?")
                .addAction("取消"){ dialog, _ ->
                    dialog.dismiss()
                }
                .addAction("确定"){ dialog, _ ->
                    dialog.dismiss()
                    CacheDataManager.clearAllCache(this)
                    // Recomputed after clearAllCache so the label shows what remains after
                    // clearing.
                    tvCache.text = CacheDataManager.getTotalCacheSize(this)

                }
                .create(R.style.DialogTheme2).show()
        }

        findViewById<TextView>(R.id.tv_about_us).onClick {
            startActivity<AboutUsActivity>()
        }

        findViewById<TextView>(R.id.tv_exit).onClick {
            QMUIDialog.MessageDialogBuilder(getAty())
                    .setTitle("提示")
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .setMessage("确定退出账户吗?")
                    .addAction("取消"){ dialog, _ ->
                        dialog.dismiss()
                    }
                    .addAction("确定"){ dialog, _ ->
                        dialog.dismiss()
                        AppDiskCache.cleanAll()
                        startActivity<LoginActivity>()
                        // Finishing after starting LoginActivity removes this screen, so pressing
                        // back on the login screen does not return to settings.
                        finish()
                    }
                    .create(R.style.DialogTheme2).show()
        }
    }
}
