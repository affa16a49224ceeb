/*
 * Shows one notice: it reads the notice id from the launching intent, fetches the detail, and
 * fills in the title and enrollment period. The apply button is shown only when both planEnroll
 * and isEnroll are 0, and tapping it opens MedicalInstitutionsActivity with the same id. Non-blank
 * content is rendered in the WebView, loaded as a URL when it starts with "http" and otherwise
 * wrapped in a minimal HTML page. doBusiness sets id before getDetail runs, because the request is
 * built from that field.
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
import com.ixvania.healthy.home.entity.NoticeDetailData
import kotlinx.android.synthetic.main.activity_notice_list_detail.*

/**
 * 通知公告
 */
class NoticeListDetailActivity : BaseActivity() {

    // Notice id; it is empty until doBusiness reads the intent, and both the request and the apply
    // button use it.
    private var id = ""
    override fun doBusiness() {
        // The launching intent must carry an "id" string extra. If it is missing, getStringExtra
        // gives null and the cast to String throws.
        id = intent.getStringExtra("id") as String
        tv_apply.onClick {
            // Passes the same id on, then finishes this screen so it is not left in the back
            // stack.
            AnkoInternals.internalStartActivity(this, MedicalInstitutionsActivity::class.java, arrayOf("id" to id))
            finish()
        }

        getDetail()
    }

    private fun getDetail() {
        HttpFactory.getInstance().getNoticeDetail(id)
                .compose(RetrofitManager.schedulers(this))
                .`as`(RetrofitManager.life<NoticeDetailData>(this))
                .subscribe({
                    // Success branch: it fills the views from the response. The error branch below
                    // only shows the throwable's message as a toast.
                    tv_title.text = it.title
                    tv_time.text = "报名时间：" + it.sTime + "  -  " + it.eTime

                    // Both flags must be 0 to show the button. For example, planEnroll 0 with
                    // isEnroll 1 hides it.
                    if (it.planEnroll == 0 && it.isEnroll == 0) {
                        tv_apply.visibility = View.VISIBLE
                    } else {
                        tv_apply.visibility = View.GONE
                    }

                    // Null or blank content leaves the WebView untouched. The check also makes the
                    // following non-null assertion hold.
                    if (!it.content.isNullOrBlank()) {
                        setUp(it.content!!)
                    }

                }, {
                    //错误处理
                    showToast(it.message)
                })
    }


    // Applies the WebView settings on every call, then loads the content either as a URL or as
    // inline HTML.
    private fun setUp(content: String) {
        web_view.settings.javaScriptEnabled = true
        web_view.settings.useWideViewPort = true
        web_view.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        web_view.settings.loadWithOverviewMode = true
        web_view.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        web_view.settings.builtInZoomControls = false // 设置显示缩放按钮
        web_view.settings.javaScriptCanOpenWindowsAutomatically = true
        web_view.settings.blockNetworkLoads = false
        web_view.settings.domStorageEnabled = true
        web_view.settings.allowFileAccess = true
        web_view.settings.domStorageEnabled = true
        // 解决图片不显示
        web_view.settings.loadsImagesAutomatically = true
        // 隐藏原生的缩放控件
        web_view.settings.displayZoomControls = false

        web_view.isHorizontalScrollBarEnabled = false
        web_view.isVerticalScrollBarEnabled = false
        // The client below keeps link navigation inside this WebView.
        web_view.webViewClient = MyWebViewClient()

        // This assignment replaces the NARROW_COLUMNS value set above, so only the
        // version-dependent algorithm takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            web_view.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            web_view.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        if (TextUtils.isEmpty(content)) {
            return
        } else if (content.startsWith("http")) {
            web_view.loadUrl(content)
        } else {
            // With a null base URL, relative links and image paths in the fragment have nothing to
            // resolve against.
            web_view.loadDataWithBaseURL(null, getHtmlData(content), "text/html;charset=utf-8", "utf-8", null);
        }
    }

    // Inserts bodyHTML unescaped into a page whose viewport is fixed to the device width with user
    // scaling off. Images are stretched to full width with proportional height, and all margins
    // are zeroed.
    private fun getHtmlData(bodyHTML: String): String {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, " +
                "initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style>" +
                "</head>" +
                "<body>$bodyHTML</body>" +
                "</html>"
    }


    //覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
    class MyWebViewClient : WebViewClient() {

        /**
         * Loads every requested URL in the same view and returns true, so the request is not
         * passed to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // 证书无效时按默认方式取消加载
            super.onReceivedSslError(view, handler, error)
        }
    }


    override fun initLayout(): Int {
        return R.layout.activity_notice_list_detail
    }
}
