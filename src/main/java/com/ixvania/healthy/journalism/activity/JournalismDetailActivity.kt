/*
 * Shows one news item's detail. doBusiness reads the "id" and "type" extras, and getDetail
 * requests the detail with them. On success, setData fills the header views and, when the item has
 * content, setUp configures the WebView and loads a remote page built from the same id, type and
 * the cached login token. The id and type fields are set once in doBusiness and read by both the
 * request and the page address, so doBusiness must run before either of them. A failed request
 * only shows a toast.
 */
package com.ixvania.healthy.journalism.activity

import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.journalism.entity.JournalismDetailData
import com.ixvania.healthy.utils.GlideUtils

import java.util.concurrent.ConcurrentHashMap

class JournalismDetailActivity : BaseActivity() {
    private var id = ""
    private var type = ""
    override fun doBusiness() {
        // Both extras must be present, because a null from getStringExtra makes the "as String"
        // cast throw.
        id = intent.getStringExtra("id") as String
        type = intent.getStringExtra("type") as String
        // The type label row is made visible only for the "issue" type; for any other type it
        // keeps the visibility set in the layout.
        if (type == "issue") {
            findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        }
        getDetail()
    }

    private fun getDetail() {
        val data = ConcurrentHashMap<String, Any>(2)
        data.apply {
            this["id"] = id
            this["type"] = type
        }
        // The request goes through the shared scheduler transformer and is bound to this
        // activity's lifecycle. A success passes the result to setData, and a failure shows its
        // message.
        HttpFactory.getInstance().getJournalismDetail(data)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                setData(it)
            }, {
                showToast(it.message)
            })
    }

    private fun setData(detail: JournalismDetailData?) {
        // A null result leaves the screen exactly as it was laid out.
        detail ?: return
        GlideUtils.LoadImageNoHost(this, detail.headPhoto, findViewById(R.id.image))
        // The label is "资讯类型：" followed by typeName, and it is filled in even when the row is
        // hidden.
        findViewById<TextView>(R.id.tv_title).text = "资讯类型：${detail.typeName}"
        findViewById<TextView>(R.id.tv_name).text = detail.username
        findViewById<TextView>(R.id.tv_time).text = detail.createTimeStr
        // The WebView is set up only when content has non-blank text. The body text itself is
        // never rendered; it only decides whether the remote page loads.
        if (detail.content.isNotBlank()) {
            setUp(detail.content)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_journalism_detail
    }

    private fun setUp(content: String) {
        val webSettings = findViewById<WebView>(R.id.web_view).settings
        webSettings.javaScriptEnabled = true

        webSettings.useWideViewPort = true //将图片调整到适合WebView的大小
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE // 不使用缓存
        //缩放操作
        webSettings.builtInZoomControls = false //设置内置的缩放控件。若为false，则该WebView不可缩放

        webSettings.javaScriptCanOpenWindowsAutomatically = true

        webSettings.blockNetworkLoads = false // 网络阻塞
        webSettings.domStorageEnabled = true // 本地存储

        webSettings.allowFileAccess = true// 设置可以访问文件
        webSettings.domStorageEnabled = true // DOM Storage
        webSettings.loadsImagesAutomatically = true // 自动加载图片

        webSettings.setDisplayZoomControls(false) //隐藏原生的缩放控件

        findViewById<WebView>(R.id.web_view).isHorizontalScrollBarEnabled = false
        findViewById<WebView>(R.id.web_view).isVerticalScrollBarEnabled = false
        findViewById<WebView>(R.id.web_view).webViewClient = MyWebViewClient()

        // This branch replaces the NARROW_COLUMNS layout set earlier, using TEXT_AUTOSIZING from
        // API 19 on and NORMAL below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        if (TextUtils.isEmpty(content)) {
            return
        }
        // The page address carries type, id and AppDiskCache.loginToken as query parameters, so it
        // depends on the fields set in doBusiness.
        findViewById<WebView>(R.id.web_view).loadUrl("https://www.healthy-portal.example/#/systemManage/appContent?url=/mob/information/detail&type=$type&id=$id&token=" + AppDiskCache.loginToken)
    }

    private fun getHtmlData(bodyHTML: String): String {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head><body>$bodyHTML</body></html>"
    }

    /**
     * Every link the page follows is loaded into the same WebView, and returning true tells the
     * WebView that the client has handled the navigation.
     */
    class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            //使用WebView加载显示url
            view.loadUrl(url)
            //返回true
            return true
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // 默认处理会取消加载
            super.onReceivedSslError(view, handler, error)
        }
    }
}
