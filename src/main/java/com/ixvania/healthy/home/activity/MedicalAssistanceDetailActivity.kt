/*
 * Shows one medical assistance item. Its detail is fetched by the id passed in the intent and
 * fills the title, the sign-up period, a web body, a photo grid and a file list; the sign-up
 * button is shown only when the item is in progress and not yet applied for. Tapping sign-up first
 * fetches the user profile and opens the apply screen with the same id only if the user has a
 * union id and name. Photo taps open a preview of all photos from the tapped one; file taps open
 * the file URL in a browser.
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
import com.example.basekotlin.utils.BCPhotoUtils
import com.luck.picture.lib.entity.LocalMedia
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.FileAdapter2
import com.ixvania.healthy.home.entity.MedicalAssistanceDetailData
import com.ixvania.healthy.utils.OpenFileUtil
import com.ixvania.healthy.widget.BasePhotoAdapter
import kotlinx.android.synthetic.main.activity_medical_assistance_detail.*

class MedicalAssistanceDetailActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_medical_assistance_detail
    }

    // Passed to mAdapter when it is created; getDetail clears and refills it in place and then
    // notifies the adapter.
    private lateinit var mList: ArrayList<String>
    private lateinit var mAdapter: BasePhotoAdapter
    // File entries shown by mFileAdapter, refilled in place by getDetail like mList.
    private lateinit var mFileList: ArrayList<MedicalAssistanceDetailData.ArrBean>
    private lateinit var mFileAdapter: FileAdapter2
    // Set from the "id" extra in doBusiness; getDetail uses it to load the item and getInfo
    // forwards it to the apply screen.
    private var id = ""

    override fun doBusiness() {
        // The cast throws if the extra is missing, so this screen must be started with an "id"
        // string.
        id = intent.getStringExtra("id") as String

        tv_sign_up.onClick {
            // Taps rejected by fastClick() are dropped and send no profile request.
            if (!fastClick()) {
                return@onClick
            }
            getInfo()
        }

        mList = arrayListOf()
        mAdapter = BasePhotoAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)

        mFileList = arrayListOf()
        mFileAdapter = FileAdapter2(mFileList)
        recycler_file.adapter = mFileAdapter
        recycler_file.setHasFixedSize(true)

        // Builds a LocalMedia entry from every URL in the adapter so the preview can swipe through
        // all photos; position picks the first one shown, e.g. tapping the third photo opens at
        // index 2.
        mAdapter.setOnItemClickListener { _, _, position ->
            val mediaList = arrayListOf<LocalMedia>()
            for (path in mAdapter.data) {
                mediaList.add(LocalMedia(path, 0, 1, "image/jpeg"))
            }
            BCPhotoUtils.getInstance().previewImg(this, position, mediaList)
        }

        mFileAdapter.setOnItemClickListener { _, _, position ->
            OpenFileUtil.openBrowser(this, mFileAdapter.data[position].url)
        }
    }

    // Requests the user profile; both unionsId and unionsName must be non-blank to open
    // MedicalAssistanceApplyActivity with this item's id, otherwise the toast asks the user to
    // join the union first; a failed request shows the error message.
    private fun getInfo() {
        HttpFactory.getInstance()
            .getUserInfo()
            .compose(RetrofitManager.schedulers(getAty()))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                if (!it.unionsId.isNullOrBlank() && !it.unionsName.isNullOrBlank()) {
                    AnkoInternals.internalStartActivity(
                        this,
                        MedicalAssistanceApplyActivity::class.java,
                        arrayOf(
                            "id" to id
                        )
                    )
                } else {
                    showToast("请先加入工会")
                }
            }, {
                showToast(it.message)
            })
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume lets the sign-up button's visibility pick up any change made
        // on the apply screen.
        getDetail()
    }

    private fun getDetail() {
        HttpFactory.getInstance()
            .getMedicalAssistanceDetail(id)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                tv_title.text = it.title
                tv_time.text = "报名时间：" + it.startTimeStr+"-"+it.endTimeStr
                // Sign-up is offered only when conductStatus is 1 and isApply is 0; e.g.
                // conductStatus 1 with isApply 1 hides it.
                if (it.conductStatus == 1 && it.isApply == 0) {
                    tv_sign_up.visibility = View.VISIBLE
                } else {
                    tv_sign_up.visibility = View.GONE
                }
                // Null or empty content leaves the WebView as it was.
                if (!it.content.isNullOrEmpty()) {
                    setUp(it.content)
                }
                // Both lists are emptied before refilling, so repeated resumes keep one copy of
                // each photo and file.
                mList.clear()
                mFileList.clear()
                if (!it.photoUrlArr.isNullOrEmpty()) {
                    for (photo in it.photoUrlArr) {
                        mList.add(photo.url)
                    }
                    mAdapter.notifyDataSetChanged()
                }
                if (!it.textUrlArr.isNullOrEmpty()) {
                    mFileList.addAll(it.textUrlArr)
                }
                mFileAdapter.notifyDataSetChanged()
            }, {
                showToast(it.message)
            })
    }

    // Configures the WebView, then loads content: a string starting with "http" is loaded as a
    // URL, and anything else is wrapped by getHtmlData and loaded as inline HTML with no base URL.
    private fun setUp(content: String) {
        val webSettings = web_view.settings
        //设置WebView属性，能够执行Javascript脚本
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        //设置Web视图
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.loadWithOverviewMode = true
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.builtInZoomControls = false
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.blockNetworkLoads = false
        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess = true
        webSettings.domStorageEnabled = true
        webSettings.loadsImagesAutomatically = true
        webSettings.displayZoomControls = false
        web_view.isHorizontalScrollBarEnabled = false
        web_view.isVerticalScrollBarEnabled = false
        //如果不设置WebViewClient，请求会跳转系统浏览器
        web_view.webViewClient = MyWebViewClient()
        // Replaces the NARROW_COLUMNS set above: on KITKAT and later text is auto-sized, and
        // earlier versions use NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        if (TextUtils.isEmpty(content)) {
            return
        }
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

    // Wraps a body fragment in a page whose viewport matches the device width with user scaling
    // off, stretches images to full width with proportional height, and removes default margins.
    private fun getHtmlData(bodyHTML: String): String {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head><body>" + bodyHTML + "</body></html>"
    }

    class MyWebViewClient : WebViewClient() {
        // 拦截页面内的所有链接跳转
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning true cancels every navigation started inside the page, so tapped links go
            // nowhere.
            return true
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // The default WebViewClient behaviour cancels the load on an SSL error.
            super.onReceivedSslError(view, handler, error)
        }
    }
}
