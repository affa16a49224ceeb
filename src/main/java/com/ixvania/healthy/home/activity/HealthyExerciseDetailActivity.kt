/*
 * Shows one online activity and lets the user sign up for it; the activity id comes from the
 * launching intent's "id" extra and is kept in exerciseId. Each time the screen resumes, the
 * detail is fetched again by that id. The response fills the text fields and the image, decides
 * whether the sign-up button is visible, and sends the details text to setUp, which renders it in
 * the WebView either as a URL or as wrapped HTML. The sign-up button asks for confirmation and
 * then calls submit. A 200 reply shows a toast and closes the screen.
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
import android.widget.Button
import android.widget.TextView
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.utils.GlideUtils
import io.reactivex.functions.Consumer

/**
 * 线上活动详情
 *
 */
class HealthyExerciseDetailActivity : BaseActivity() {

    private var exerciseId = ""

    override fun doBusiness() {
        // The extra must be present, because a null from getStringExtra makes the cast to String
        // throw. onResume and submit both read this value.
        exerciseId = intent.getStringExtra("id") as String

        findViewById<Button>(R.id.tv_submit).onClick {
            QMUIDialog.MessageDialogBuilder(aty).setTitle("提示")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setMessage("确定报名吗?").addAction(
                    "取消"
                ) { dialog, _ -> dialog.dismiss() }.addAction(
                    "确定"
                ) { dialog, index ->
                    dialog.dismiss()
                    // The dialog is dismissed first, so the confirmation is gone before the
                    // request starts.
                    submit()
                }.create(R.style.DialogTheme2).show()
        }
    }

    //报名
    fun submit() {
        // Only a reply equal to 200 counts as success. Any other value is ignored without a
        // message, and the screen stays open.
        HttpFactory.getInstance().getApplyHealthyExercise(exerciseId)
            .compose(
                RetrofitManager.schedulers(this)
            ).`as`(
                RetrofitManager.life(this)
            )
            .subscribe(Consumer { integer ->
                if (integer == 200) {
                    showToast("报名成功")
                    finish()
                }
            }, Consumer { throwable -> showToast(throwable.message) })
    }

    override fun onResume() {
        super.onResume()
        // The request runs on every resume, not only the first. Returning to this screen refreshes
        // all fields, calls setUp again and reloads the WebView.
        HttpFactory.getInstance().getHealthyExerciseDetail(exerciseId)
            .compose(
                RetrofitManager.schedulers(this)
            ).`as`(
                RetrofitManager.life(this)
            )
            .subscribe(Consumer {
                GlideUtils.LoadImageNoHost(
                    this,
                    it.picture, findViewById(R.id.image)
                )
                findViewById<TextView>(R.id.tv_title).text = it.name
                findViewById<TextView>(R.id.tv_allowname).text = it.allowName
                findViewById<TextView>(R.id.tv_sporttypename).text = it.sportTypeName
                findViewById<TextView>(R.id.tv_headname).text = it.headName
                findViewById<TextView>(R.id.tv_create_time).text = it.updateTimeStr
                findViewById<TextView>(R.id.tv_hostname).text = it.hostName
                findViewById<TextView>(R.id.tv_undertakename).text = it.undertakeName
                // The two times are joined with fixed spacing, for example "09:00" and "11:00"
                // become "09:00  -   11:00".
                findViewById<TextView>(R.id.tv_activity_time).text =
                    it.startTimeStr + "  -   " + it.endTimeStr
                val tv_submit = findViewById<Button>(R.id.tv_submit)
                // The button shows only when both conditions hold. With sportStatus "2" and
                // isApply 1 it is hidden, and with sportStatus "1" and isApply 0 it is also
                // hidden.
                if (it.sportStatus == "2" && it.isApply == 0)
                    tv_submit.visibility = View.VISIBLE
                else
                    tv_submit.visibility = View.GONE
                // Blank details skip setUp, so the WebView keeps whatever it showed before.
                if (!it.details.isNullOrBlank()) {
                    setUp(it.details)
                }
            }, Consumer { throwable -> showToast(throwable.message) })
    }

    private fun setUp(content: String) {
        //允许运行JavaScript
        val webSettings = findViewById<WebView>(R.id.web_view).settings
        webSettings.javaScriptEnabled = true
        //允许SessionStorage/LocalStorage存储
        webSettings.domStorageEnabled = true
        // 禁用放缩
        webSettings.displayZoomControls = false
        webSettings.builtInZoomControls = false
        webSettings.useWideViewPort = true
        // This value does not last, because the version check further down always replaces the
        // layout algorithm.
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.loadWithOverviewMode = true
        // Nothing is served from the cache, so every load goes to the network.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // 10.允许js弹出窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.blockNetworkLoads = false
        webSettings.allowFileAccess = true
        webSettings.loadsImagesAutomatically = true
        findViewById<WebView>(R.id.web_view).isHorizontalScrollBarEnabled = false
        findViewById<WebView>(R.id.web_view).isVerticalScrollBarEnabled = false
        findViewById<WebView>(R.id.web_view).webViewClient = MyWebViewClient()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        //加载数据
        if (TextUtils.isEmpty(content)) return

        if (content.startsWith("http")) {
            findViewById<WebView>(R.id.web_view).loadUrl(content)
            return
        }

        // With a null base URL, relative links and image paths in the fragment have nothing to
        // resolve against.
        findViewById<WebView>(R.id.web_view).loadDataWithBaseURL(
            null,
            getHtmlData(content),
            "text/html;charset=utf-8",
            "utf-8",
            null
        )
    }

    private fun getHtmlData(bodyHTML: String?): String {
        // The fragment is wrapped in a page that fits the device width, turns off user scaling,
        // scales images to the full width with their aspect ratio kept, and removes all margins. A
        // null body would be written as the text "null".
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head><body>" + bodyHTML + "</body></html>"
    }


    override fun initLayout(): Int {
        return R.layout.activity_healthy_exercise_detail
    }

    /**
     * Returning true after calling loadUrl keeps every clicked link inside this same WebView.
     */
    class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // the default handling cancels the load on certificate errors
            super.onReceivedSslError(view, handler, error)
        }

    }

}
