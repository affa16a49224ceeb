/*
 * Shows one diet item's detail. doBusiness reads the id extra and getDetail requests that item,
 * then fills the title and the time and view-count line. Only when the returned content is
 * non-blank does setUp configure the web view and load the content page for the id. The content
 * text itself only decides whether anything loads; the page is fetched by URL with the id and the
 * stored login token as query parameters. Requests run through RetrofitManager's schedulers and
 * lifecycle binding, and any error shows its message as a toast.
 */
package com.ixvania.healthy.home.activity

import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.entity.FoodListData
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_food_detail.*
import java.util.concurrent.ConcurrentHashMap

class FoodDetailActivity : BaseActivity(){
    private var foodId = ""

    override fun doBusiness() {
        // A missing extra makes this cast throw here. The id is kept in a field because setUp
        // builds the page URL from it after the request returns.
        foodId = intent.getStringExtra("id") as String
        getDetail()
    }

    private fun getDetail() {
        // The initial capacity of 2 matches the two parameters sent.
        val params = ConcurrentHashMap<String, Any>(2)
        params["id"] = foodId
        params["type"] = "diet"
        HttpFactory.getInstance().getFoodDetail(params)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer<FoodListData> {
                tv_title.text = it.title
                // Creation time and view count share one line, four spaces apart.
                tv_time.text = "${it.createTimeStr}    浏览量：${it.browseNum}"
                val content = it.content
                // If the content is null or only whitespace, the web view is never configured or
                // loaded.
                if (content != null && !content.isBlank()){
                    setUp(content)
                }
            }, Consumer<Throwable> {
                showToast(it.message)
            })
    }


    private fun setUp(content:String) {
        val settings = web_view.settings
        // Every setting in this method is applied before the loadUrl call at its end, so all of
        // them take effect for that load.
        settings.javaScriptEnabled = true

        // A wide viewport with overview mode lets the page follow its viewport meta tag and fit
        // the screen width.
        settings.useWideViewPort = true
        //这个函数决定布局的排列，该函数控制HTML的渲染
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        //这个属性让它适应屏幕的视图的缩放
        settings.loadWithOverviewMode = true
        //Cache Settings
        //这个属性决定该web视图是否使用它的HTTP缓存，
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        //该函数可以显示一个放大或缩小的覆盖在web视图中的缩放控件。
        settings.builtInZoomControls=false // 不显示放大缩小的控制按钮
        settings.javaScriptCanOpenWindowsAutomatically = true//设置允许 JS 弹窗
        settings.blockNetworkLoads = false
        settings.setDomStorageEnabled(true);// 启用 DOM storage


        settings.allowFileAccess = true
        settings.setDomStorageEnabled(true);// 启用 DOM storage
        settings.setLoadsImagesAutomatically(true);
        settings.setDisplayZoomControls(false); //隐藏webview缩放按钮

        web_view.isHorizontalScrollBarEnabled=false//水平不显示滚动条
        web_view.isVerticalScrollBarEnabled=false //垂直不显示滚动条
        //添加client
        web_view.webViewClient = MyWebViewClient()
        // This replaces the NARROW_COLUMNS value set above. KitKat and later get text auto-sizing,
        // and older versions get NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }

        // Empty content returns before loading, but the configuration above stays on the web view.
        if (TextUtils.isEmpty(content)) {
            return
        }
        // The page is chosen by foodId and carries the login token from AppDiskCache. The content
        // string is not passed to the page.
        web_view.loadUrl(
            "https://www.content-portal.example/#/systemManage/appContent?url=/mob/information/detail&type=diet&id=$foodId&token=${AppDiskCache.loginToken}"
        )
    }

    /**
     * Keeps link navigation inside the same web view. Each requested URL is loaded here, and
     * returning true tells the WebView the navigation was handled.
     */
    class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // 证书错误时由默认实现取消加载
            super.onReceivedSslError(view, handler, error)
        }
    }

    /**
     * Wraps a body fragment in a page whose viewport is fixed to the device width with user zoom
     * off, and whose style scales images to full width and removes margins.
     */
    private fun getHtmlData(bodyHTML:String):String {
        val head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style>" +
                "</head>"
        return "<html>$head<body>$bodyHTML</body></html>"
    }

    override fun initLayout(): Int {
        return R.layout.activity_food_detail
    }
}
