/*
 * Shows one convalescence notice, identified by an "id" intent extra, and lets the user move on to
 * applying for it. Each time the screen resumes, getDetail requests the notice, fills in the title
 * and enrollment period, and passes the content to setUp. setUp configures the WebView and either
 * loads the content as a URL or wraps it as an HTML page through getHtmlData. MyWebViewClient
 * keeps clicked links inside the same WebView.
 */
package com.ixvania.healthy.home.activity

import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import kotlinx.android.synthetic.main.activity_staff_convalescence_notice_detail.*

/**
 * @描述: 疗养通知详情
 */
class StaffConvalescenceNoticeDetailActivity : BaseActivity() {

    private var id = ""

    override fun initLayout(): Int = R.layout.activity_staff_convalescence_notice_detail

    override fun doBusiness() {
        // The launching intent must carry an "id" extra, because a missing extra gives null and
        // the cast to String fails.
        id = intent.getStringExtra("id") as String

        this.tv_sign_up.onClick {
            AnkoInternals.internalStartActivity(
                this,
                StaffConvalescenceApplyActivity::class.java,
                arrayOf("id" to id)
            )
            // Closes this screen after opening the apply screen, so pressing back from there skips
            // this notice.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in doBusiness reloads the notice each time the screen comes
        // back to the foreground.
        getDetail()
    }

    private fun getDetail() {
        HttpFactory.getInstance().getStaffConvalescenceNoticeDetail(id)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // The sign-up button is shown only when isEnroll is 0 and type is 2 together;
                // isEnroll 1 or any other type hides it.
                if (it.isEnroll == 0 && it.type == 2) {
                    tv_sign_up.visibility = View.VISIBLE
                } else {
                    tv_sign_up.visibility = View.GONE
                }

                tv_title.text = it.title
                tv_time.text = "报名时间：${it.enrollStartTime1}-${it.enrollEndTime1}"
                // Blank or null content skips setUp, so the WebView stays empty.
                if (!it.content.isNullOrBlank()) {
                    setUp(it.content!!)
                }
            }, {
                showToast(it.message)
            })
    }




    private fun setUp(content: String) {
        web_view.settings.run {
            javaScriptEnabled = true
            useWideViewPort = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            loadWithOverviewMode = true
            cacheMode = WebSettings.LOAD_NO_CACHE//设置 缓存模式
            builtInZoomControls = false
            setJavaScriptCanOpenWindowsAutomatically(true)
            blockNetworkLoads = false
            domStorageEnabled = true
            allowFileAccess = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
            displayZoomControls = false
        }
        web_view.isHorizontalScrollBarEnabled = false
        web_view.isVerticalScrollBarEnabled = false
        web_view.webViewClient = MyWebViewClient()

        web_view.settings.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // This block runs after the settings above, so the final layout algorithm is
                // TEXT_AUTOSIZING on KitKat and later, or NORMAL below it.
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            } else {
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            }
        }
        if (TextUtils.isEmpty(content)) return
        // Content starting with "http", which also matches "https", is loaded as a page; anything
        // else is treated as an HTML fragment.
        if (content.startsWith("http")) {
            web_view.loadUrl(content)
        } else {
            web_view.loadDataWithBaseURL(
                null,
                getHtmlData(content),
                "text/html;charset=utf-8",
                "utf-8",
                null
            )
        }
    }


    // Wraps a fragment in a full document whose viewport fits the device width, scales images to
    // the full width and removes margins; "<p>a</p>" becomes head + "<p>a</p>" + end.
    private fun getHtmlData(bodyHTML: String): String {
        val head =
            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head><body>"
        val end = "</body></html>"
        return head + bodyHTML + end
    }

    class MyWebViewClient : WebViewClient() {

        /**
         * Loads every clicked link in this WebView and returns true so no other app handles it.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // The base WebViewClient cancels the load when an SSL error occurs.
            super.onReceivedSslError(view, handler, error)
        }
    }


}
