/*
 * Shows a web page in an in-app WebView: doBusiness reads the "url" extra and passes it to setUp,
 * which configures the settings, installs MyWebViewClient and then loads the page. The title text,
 * the back image button and the hardware Back key share one rule: step back in the WebView history
 * when possible, otherwise close the activity. Because MyWebViewClient loads clicked links itself,
 * those pages join that history, so Back walks through them before leaving.
 */
package com.ixvania.healthy.common

import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView
import com.example.basekotlin.BaseActivity
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R

class BaseWebViewActivity : BaseActivity() {
    var url = ""

    override fun doBusiness() {
        // The cast fails if the intent carries no "url" extra, so callers must supply one.
        url = intent.getStringExtra("url") as String
        setUp(url)
        findViewById<TextView>(R.id.tv_title).onClick {
            if (findViewById<WebView>(R.id.web_view).canGoBack()) {
                findViewById<WebView>(R.id.web_view).goBack()
            } else {
                finish()
            }
        }

        //返回键
        findViewById<ImageButton>(R.id.iv_back).onClick {
            if (findViewById<WebView>(R.id.web_view).canGoBack()) {
                findViewById<WebView>(R.id.web_view).goBack()
            } else {
                finish()
            }
        }
    }


    /**
     * 获取h5
     *
     * @param content 网页地址
     */
    private fun setUp(content: String) {
        val webSettings = findViewById<WebView>(R.id.web_view).settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true

        // 设置Web视图
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        //支持内容重新布局
        webSettings.loadWithOverviewMode = true
        // LOAD_NO_CACHE makes each load fetch from the network rather than use cached copies.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.builtInZoomControls = false
        // 支持通过JS打开新窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.blockNetworkLoads = false
        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess = true
        // 设置本地DOM存储已启用
        webSettings.domStorageEnabled = true
        webSettings.loadsImagesAutomatically = true
        webSettings.displayZoomControls = false

        findViewById<WebView>(R.id.web_view).isHorizontalScrollBarEnabled = false //水平不显示小方块
        findViewById<WebView>(R.id.web_view).isVerticalScrollBarEnabled = false //垂直不显示小方块
        // The client is installed before loadUrl below, so link navigations from the first page
        // already go through it.
        findViewById<WebView>(R.id.web_view).webViewClient = MyWebViewClient()

        // 根据系统版本设置页面布局算法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        // An empty URL leaves the WebView configured but blank.
        if (TextUtils.isEmpty(content)) {
            return
        }
        // 加载网页内容
        findViewById<WebView>(R.id.web_view).loadUrl(content)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only ACTION_DOWN is handled; returning true consumes the key, so the default Back
        // handling does not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (findViewById<WebView>(R.id.web_view).canGoBack()) {
                findViewById<WebView>(R.id.web_view).goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A nested, not inner, class, so it holds no reference to the activity. Returning true after
     * calling loadUrl itself means the WebView does not load the URL a second time.
     */
    class MyWebViewClient : WebViewClient() {
        // 重写shouldOverrideUrlLoading方法
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // 在WebView中加载URL
            view.loadUrl(url)
            // 返回true，表示处理了URL加载
            return true
        }

        // 重写onReceivedSslError方法
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // 证书校验失败时由父类取消加载
            super.onReceivedSslError(view, handler, error)
        }
    }

    /**
     * Supplies the layout that holds the web_view, tv_title and iv_back views looked up above.
     */
    override fun initLayout(): Int {
        return R.layout.activity_base_web_view
    }

}
