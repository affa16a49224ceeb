/*
 * Shows one health-education item: it reads an id from the launching intent, requests that item's
 * detail, and fills the screen from the response. When the response has a video, the player view
 * is shown and set up from the stored url, title and cover. When it has content, a web view is set
 * up and loads a page for the same id. The player follows the activity lifecycle (resume, pause,
 * release, back key). mContent keeps the fetched content so the web view can be set up again after
 * state is restored.
 */
package com.ixvania.healthy.home.activity

import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.PrepareView
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.journalism.entity.JournalismDetailData
import kotlinx.android.synthetic.main.activity_healthy_education_detail.*

import java.util.concurrent.ConcurrentHashMap

/**
 * Description：健康教育详情
 */
class HealthyEducationDetailActivity : BaseActivity() {
    /**
     * Id from the "id" intent extra; it is sent with the detail request and put into the page
     * address the web view loads.
     */
    private var educationId = ""

    /**
     * The video fields are filled from the detail response just before initPlayer reads them.
     */
    private var videoUrl = ""
    private var videoTitle = ""
    private var videoThumb = ""
    /**
     * Non-blank only after a response with content arrives; onRestoreInstanceState checks it to
     * decide whether to set up the web view again.
     */
    private var mContent = ""

    override fun initLayout(): Int = R.layout.activity_healthy_education_detail

    override fun doBusiness() {

        // The cast throws if the "id" extra is absent, so callers must always pass it.
        educationId = intent.getStringExtra("id") as String

        getPracticeDetail()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Before any content has been fetched this stays blank and nothing is loaded.
        if (mContent.isNotBlank()) {
            setUp(mContent)
        }
    }

    private fun getPracticeDetail() {
        // "type" is fixed to "mission", the same type used in the page address built in setUp.
        val params = ConcurrentHashMap<String, Any>(2)
        params["id"] = educationId
        params["type"] = "mission"

        // Runs on the schedulers from RetrofitManager and is bound to this activity's lifecycle,
        // so the callbacks stop once the activity ends.
        HttpFactory.getInstance().getJournalismDetail(params)
                .compose(RetrofitManager.schedulers())
                .`as`(RetrofitManager.life<JournalismDetailData>(this))
                .subscribe({
                    // Video and content are checked separately, so one response can show the
                    // player, the web view, both or neither.
                    if (!it.video.isNullOrBlank()) {
                        player.visibility = View.VISIBLE
                        videoUrl = it.video
                        videoTitle = it.title
                        videoThumb = it.cover
                        initPlayer()
                    }

                    if (it.content.isNotBlank()) {
                        mContent = it.content
                        setUp(it.content)
                    }
                }, {
                    // A failed request only shows its message, and the screen stays empty.
                    showToast(it.message)
                })
    }

    override fun onResume() {
        super.onResume()
        player?.resume()
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }


    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }

    override fun onBackPressed() {
        // The back key goes to the player first; the activity handles it only when the player does
        // not report it as consumed.
        if (player?.onBackPressed() != true) super.onBackPressed()
    }

    /**
     * videoUrl, videoTitle and videoThumb must be assigned before this runs, because the player
     * and controller read them once here.
     */
    private fun initPlayer() {
        player.setUrl(videoUrl)

        val controller = StandardVideoController(this)

        controller.addDefaultControlComponent(videoTitle, false)
        val prepareView = PrepareView(this)
        // The cover is loaded into the thumb image of the prepare component shown before playback
        // starts.
        Glide.with(this).load(videoThumb).into(prepareView.findViewById<ImageView>(R.id.thumb))
        controller.addControlComponent(prepareView)


        player.setVideoController(controller)

    }

    private fun setUp(content: String) {
        // All of these settings are applied again each time setUp runs.
        val webSettings = web_view.settings
        //支持js
        webSettings.javaScriptEnabled = true
        // 将图片调整到适合webview的大小
        webSettings.useWideViewPort = true
        // 缩放至屏幕的大小
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        // 缩放操作
        webSettings.loadWithOverviewMode = true
        //其他细节操作
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE //关闭webview中缓存
        webSettings.builtInZoomControls = false //设置是否支持变焦
        //支持通过JS打开新窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.blockNetworkLoads = false
        webSettings.domStorageEnabled = true
        //设置可以访问文件
        webSettings.allowFileAccess = true
        // 启用DOM storage
        webSettings.domStorageEnabled = true
        webSettings.loadsImagesAutomatically = true
        webSettings.displayZoomControls = false

        web_view.isHorizontalScrollBarEnabled = false
        web_view.isVerticalScrollBarEnabled = false
        web_view.webViewClient = MyWebViewClient()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This replaces the NARROW_COLUMNS set above: on KitKat or later the final algorithm
            // is TEXT_AUTOSIZING, on older versions NORMAL.
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        // content only decides whether to load: its text is never rendered here, and an empty
        // string leaves the view set up but blank.
        if (TextUtils.isEmpty(content)) {
            return
        } else {
            // The page is picked by educationId and the "mission" type, and the login token from
            // AppDiskCache goes in as a query parameter.
            val url= "https://www.healthapp.example/#/systemManage/appContent?url=/mob/information/detail&type=mission&id=$educationId&token=${AppDiskCache.loginToken}"
            web_view.loadUrl(url)
        }
    }

    class MyWebViewClient : WebViewClient() {
        /**
         * Every navigation is loaded in the same web view and reported as handled, so links stay
         * in this view.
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
            // 证书错误时取消加载
            handler.cancel()
            super.onReceivedSslError(view, handler, error)
        }

    }

    /**
     * 用html包裹内容，调整图片大小
     */
    private fun getHtmlData(bodyHTML: String): String {
        // The viewport blocks user scaling, and the style removes margins and stretches images to
        // the full width with height kept in proportion.
        val head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head>"
        return "<html>$head<body>$bodyHTML</body></html>"
    }
}
