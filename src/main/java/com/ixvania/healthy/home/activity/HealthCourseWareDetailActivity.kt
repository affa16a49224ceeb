/*
 * Shows one courseware item: it reads an id from the launching intent, requests the detail through
 * HttpFactory, and fills a type label, a title, a WebView body, an image grid and a file list.
 * doBusiness wires both lists to their adapters before getDetail runs, because the response
 * handler appends into those same backing lists and then notifies the adapters. Tapping an image
 * opens a preview over all loaded images, and tapping a file hands its url to OpenFileUtil. The
 * body text goes through setUp, which either loads it as a URL or wraps it in a page built by
 * getHtmlData.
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
import com.example.basekotlin.utils.BCPhotoUtils
import com.luck.picture.lib.entity.LocalMedia
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.FileAdapter
import com.ixvania.healthy.home.entity.HealthCourseWareDetailData
import com.ixvania.healthy.utils.OpenFileUtil
import com.ixvania.healthy.widget.BasePhotoAdapter
import kotlinx.android.synthetic.main.activity_health_course_ware_detail.*

class HealthCourseWareDetailActivity : BaseActivity() {

    // Detail id, set once from the intent before getDetail sends it in the request.
    var id = ""

    private lateinit var mList: ArrayList<String>
    private lateinit var mAdapter: BasePhotoAdapter

    private lateinit var mFileList: ArrayList<HealthCourseWareDetailData.FileListBean>
    private lateinit var mFileAdapter: FileAdapter

    override fun doBusiness() {
        // The intent must carry a string extra under "id"; if it is absent, getStringExtra gives
        // null and the cast to String throws.
        id = intent.getStringExtra("id") as String

        mList = ArrayList()
        mAdapter = BasePhotoAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)

        mFileList = ArrayList()
        mFileAdapter = FileAdapter(mFileList)
        recycler_file.adapter = mFileAdapter
        recycler_file.setHasFixedSize(true)

        // The preview list is rebuilt from the adapter's data on each tap, so it holds every image
        // and position picks the one shown first.
        mAdapter.setOnItemClickListener { _, _, position ->
            val imgList = ArrayList<LocalMedia>()
            for (element in mAdapter.data) {
                imgList.add(
                    LocalMedia(
                        element,
                        0,
                        1,
                        "image/jpeg"
                    )
                )
            }
            BCPhotoUtils.getInstance().previewImg(this, position, imgList)
        }

        mFileAdapter.setOnItemClickListener { _, _, position ->
            OpenFileUtil.openBrowser(this, mFileAdapter.data[position].url)
        }

        getDetail()
    }

    private fun getDetail() {
        HttpFactory.getInstance()
            .getHealthCourseWareDetail(id)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                tv_type_name.text = "专题类型：${it.typeName}"
                tv_title.text = it.className
                setUp(it.classContent)
                // images arrives as one comma-separated string, so "a.jpg,b.jpg" adds two entries;
                // a null or blank value leaves the grid unchanged.
                if (!it.images.isNullOrBlank()) {
                    it.images.split(",").forEach { subItem ->
                        mList.add(subItem)
                    }
                    mAdapter.notifyDataSetChanged()
                }
                if (!it.fileList.isNullOrEmpty()) {
                    // Items are appended rather than replaced, which works because getDetail runs
                    // once from doBusiness and the lists start empty.
                    mFileList.addAll(it.fileList)
                }
                // The file adapter is notified even when no files arrived.
                mFileAdapter.notifyDataSetChanged()
            }, { e ->
                showToast(e.message)
            })
    }

    private fun setUp(content: String) {
        web_view.settings.javaScriptEnabled = true // 启用JavaScript
        web_view.settings.useWideViewPort = true // 支持viewport标签
        web_view.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        web_view.settings.loadWithOverviewMode = true // 设置加载进来的页面自适应手机屏幕
        web_view.settings.cacheMode = WebSettings.LOAD_NO_CACHE //不使用缓存，只从网络获取数据.
        web_view.settings.builtInZoomControls = false // 不使用内置缩放
        web_view.settings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        web_view.settings.blockNetworkLoads = false //允许加载网络资源
        web_view.settings.domStorageEnabled = true //开启DOM storage API功能
        web_view.settings.allowFileAccess = true //是否允许访问文件
        web_view.settings.domStorageEnabled = true //开启 DOM storage API 功能
        web_view.settings.loadsImagesAutomatically = true //支持自动加载图片
        web_view.settings.displayZoomControls = false //不使用内置缩放控件
        web_view.isHorizontalScrollBarEnabled = false
        web_view.isVerticalScrollBarEnabled = false
        // Installs the client below, which decides how links and certificate errors are handled
        // for this view.
        web_view.webViewClient = MyWebViewClient()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Replaces the NARROW_COLUMNS algorithm set above on API 19 and later.
            web_view.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            web_view.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        // The settings are applied before this check, so an empty body leaves a configured but
        // blank view.
        if (TextUtils.isEmpty(content)) {
            return
        }
        // Content beginning with "http" is loaded as a page address; anything else, such as
        // "<p>Text</p>", is treated as an HTML fragment and wrapped first.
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

    class MyWebViewClient : WebViewClient() {
        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // Refuses to continue on any certificate error, so a page with a bad certificate is
            // not shown.
            handler.cancel()
            super.onReceivedSslError(view, handler, error)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            // Returning true tells the WebView the app has handled the navigation; nothing else
            // happens here, so tapped links do not open.
            return true
        }
    }

    // Wraps a body fragment in a page with a device-width, non-zoomable viewport, images stretched
    // to full width with auto height, and margins removed from every element. For example
    // "<p>x</p>" becomes the head and style followed by <body><p>x</p></body>.
    private fun getHtmlData(bodyHTML: String): String {
        return "<html><head><meta name=\"viewport\" content=" +
                "\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head><body>" + bodyHTML + "</body></html>"
    }

    override fun initLayout(): Int {
        return R.layout.activity_health_course_ware_detail
    }

}
