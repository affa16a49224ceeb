/*
 * Shows the installed version name and two links to agreement pages, and checks for updates when
 * the version row is tapped. The server's latest version code is compared with the locally cached
 * code. If the server's code is higher, a dialog built from dialog_version shows the release
 * description, and its confirm button downloads from the returned URL through AppUpdater.
 * Otherwise, or if the request fails, a toast is shown.
 */
package com.ixvania.healthy.me.activity

import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.king.app.dialog.AppDialog
import com.king.app.updater.AppUpdater
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.BaseWebViewActivity
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.utils.CacheUtil

class AboutUsActivity : BaseActivity() {
    override fun initLayout(): Int = R.layout.activity_about_us

    override fun doBusiness() {

        // This shows the version name; the update check compares the cached numeric version code
        // instead.
        findViewById<TextView>(R.id.tv_edition).text = AppUtils.getAppVersionName()

        findViewById<RelativeLayout>(R.id.rl_edition).onClick { getLastVersion() }

        findViewById<TextView>(R.id.tv_agree1).onClick {
            // Both links open the same web view screen and differ only in the url extra they pass.
            AnkoInternals.internalStartActivity(getAty(), BaseWebViewActivity::class.java, arrayOf("url" to "http://www.healthapp.example/protocol/protect.html"))
        }
        findViewById<TextView>(R.id.tv_agree2).onClick {
            AnkoInternals.internalStartActivity(getAty(), BaseWebViewActivity::class.java, arrayOf("url" to "http://www.healthapp.example/protocol/agreement.html"))
        }
    }

    private fun getLastVersion() {
        HttpFactory
            .getInstance()
            .getLastVersion()
            .compose(RetrofitManager.schedulers())
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // versionCode is parsed with toInt, so the server must send a whole number. For
                // example, a server code of 12 against a cached 11 opens the dialog, while 11 or
                // lower shows the toast.
                if (it.versionCode.toInt() > CacheUtil.getVersionCode(getAty())) {

                    val view =
                        LayoutInflater.from(getAty())
                            .inflate(R.layout.dialog_version, null)
                    val tvContent = view.findViewById<TextView>(R.id.tv_content)
                    val tvClose = view.findViewById<TextView>(R.id.tv_close)
                    val tvNext = view.findViewById<TextView>(R.id.tv_next)
                    tvContent.text = it.describe
                    // The URL is copied out here because inside the click listeners below, it
                    // refers to the clicked View rather than the reply.
                    val downloadUrl = it.downloadUrl

                    tvClose.setOnClickListener {
                        AppDialog.dismissDialog()
                    }
                    tvNext.setOnClickListener {
                        AppDialog.dismissDialog()
                        AppUpdater(getAty(), downloadUrl).start()
                    }
                    AppDialog.showDialog(getAty(), view)
                } else {
                    showToast("您已经是最新版本了")
                }

            }, {
                showToast(it.message)
            })
    }


}
