/*
 * Shows one insurance notice: its title and time span, its content in a WebView, at most one
 * attachment, and a confirm bar for notices that still need the user's sign-off. doBusiness reads
 * the notice id from the "id" extra, sets up the attachment list, calls getDetail and wires the
 * agree icon and the sign-up button. isSelect is the state shared by those two handlers: the icon
 * toggles it, and the button calls submit only while it is true. submit posts the id and closes
 * the screen once the server answers 1.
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
import androidx.core.content.ContextCompat
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.FileAdapter2
import com.ixvania.healthy.home.entity.InsuranceDetailData
import com.ixvania.healthy.home.entity.MedicalAssistanceDetailData
import com.ixvania.healthy.utils.OpenFileUtil
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_insurance_detail.*
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class InsuranceDetailActivity : BaseActivity() {
    override fun initLayout(): Int = R.layout.activity_insurance_detail
    /**
     * Whether the user has ticked the agreement; it starts false, so sign-up is refused until the
     * icon is tapped.
     */
    private var isSelect = false
    private var id = ""
    private lateinit var mFileAdapter: FileAdapter2 //附件适配器
    private lateinit var mFileList: ArrayList<MedicalAssistanceDetailData.ArrBean>

    override fun doBusiness() {
        id = intent.getStringExtra("id") as String

        //附件列表
        mFileList = ArrayList()
        mFileAdapter = FileAdapter2(mFileList)
        recycler_file.adapter = mFileAdapter
        recycler_file.setHasFixedSize(true)
        // Opens the tapped attachment's url through OpenFileUtil.openBrowser.
        mFileAdapter.setOnItemClickListener { adapter, view, position ->
            OpenFileUtil.openBrowser(getAty(),mFileAdapter.data[position].url)
        }

        getDetail()

        // Each tap flips isSelect and switches the icon and the button background together,
        // font_ff99 for off and main_color for on, so the button's color shows whether signing is
        // allowed.
        iv_select.onClick {
            if (isSelect) {
                isSelect = false
                iv_select.setImageResource(R.mipmap.icon_default)
                tv_sign_up.setBackgroundColor(ContextCompat.getColor(this@InsuranceDetailActivity, R.color.font_ff99))
            } else {
                isSelect = true
                iv_select.setImageResource(R.mipmap.icon_selected)
                tv_sign_up.setBackgroundColor(ContextCompat.getColor(this@InsuranceDetailActivity, R.color.main_color))
            }
        }
        tv_sign_up.onClick {
            if (!isSelect) {
                showToast("请先同意上述信息")
            } else{
                //签署
                submit()

            }
        }
    }

    private fun getDetail() {
        HttpFactory.getInstance().insuranceNotice(id)
            .compose(RetrofitManager.schedulers<InsuranceDetailData>(this))
            .`as`(RetrofitManager.life<InsuranceDetailData>(this))
            .subscribe(Consumer { data ->
                //确认栏只在 type 为 2 且未确认时显示
                if (data.type==2){
                    if (data.isConfirm==0){
                        lin_bottom.visibility=View.VISIBLE
                    }else{
                        lin_bottom.visibility=View.GONE
                    }

                }else{
                    lin_bottom.visibility=View.GONE
                }
                tv_title.text=data.title
                tv_time.text="时间："+data.startTimeStr+" - "+data.endTimeStr
                //设置内容
                val content=data.content
                // Null or empty content skips setUp, which leaves the WebView unconfigured and
                // blank.
                if (!content.isNullOrEmpty()){
                    setUp(content)
                }
                // Cleared before any add, so the list holds at most one attachment and a reload
                // does not duplicate it.
                mFileList.clear()
                //附件    url
                val enclosureName=data.enclosure
                if (!enclosureName.isNullOrEmpty()){
                    val enclosureUrl=data.enclosureUrl
                    // An attachment row is added only when both the name and the url are
                    // non-empty.
                    if (!enclosureUrl.isNullOrEmpty()){
                        //获取最后一个“/”后面的内容
                        val index = enclosureName.lastIndexOf("/")
                        // Keeps the text after the last slash as the shown name:
                        // "files/2/plan.pdf" gives "plan.pdf". With no slash, lastIndexOf returns
                        // -1, so substring(0) keeps the whole name.
                        val fileName: String = enclosureName.substring(index + 1)
                        mFileList.add(MedicalAssistanceDetailData.ArrBean(fileName,enclosureUrl))
                    }
                }
                mFileAdapter.notifyDataSetChanged()
            }, Consumer { throwable ->
                showToast(throwable.message)
            }
            )

    }
    private fun submit(){
        val map = ConcurrentHashMap<String, Any>(1)
        map["insuranceNoticeId"] = id

        // Only a result of exactly 1 counts as confirmed; any other value leaves the screen open
        // without a message.
        HttpFactory.getInstance().insuranceConfirmSubmit(map)
            .compose(RetrofitManager.schedulers<Int>(this))
            .`as`(RetrofitManager.life<Int>(this))
            .subscribe({ integer ->
                if(integer != null && integer == 1)
                {
                    showToast("确认成功")
                    finish()
                }
            }, { throwable ->
                showToast(throwable.message)
            })
    }


    /**
     * Cancels the load on any SSL error and returns true for every link, so taps inside the
     * content never navigate away from the notice.
     */
    class MyWebViewClient : WebViewClient() {
        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            handler.cancel()
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return true
        }
    }
    /**
     * Configures the WebView, then loads content as a URL if it starts with "http" (which also
     * covers "https"), or otherwise as HTML wrapped by getHtmlData.
     */
    private fun setUp(content: String) {
        val settings: WebSettings = web_view.settings
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        //将图片调整到适合webView的大小
        settings.loadWithOverviewMode = true // 缩放至屏幕的大小
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.builtInZoomControls = false
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.blockNetworkLoads = false
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        settings.loadsImagesAutomatically = true
        // 是否显示缩放按钮
        settings.displayZoomControls = false
        web_view.isHorizontalScrollBarEnabled = false
        web_view.isVerticalScrollBarEnabled = false
        web_view.webViewClient = MyWebViewClient()
        // On KitKat and later this replaces the NARROW_COLUMNS set above; older versions fall back
        // to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        if (TextUtils.isEmpty(content)) {
            return
        }
        //判断是否以http开头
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

    /**
     * 将 格式化bodyHTML
     *
     * @param bodyHTML
     * @return
     */
    private fun getHtmlData(bodyHTML: String):String {
        // The viewport fixes the page to device width without user scaling, and the style
        // stretches every image to full width with auto height and removes all margins.
        val head =
            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head><body>"
        val end = "</body></html>"
        // bodyHTML is inserted as is, without escaping, between the head and the closing tags.
        return head + bodyHTML + end
    }
}
