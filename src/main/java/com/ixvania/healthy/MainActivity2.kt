/*
 * Drives the home screen: it loads the first page of news items into a pull-to-refresh list,
 * reloads the profile header each time the screen resumes, and sends taps to the profile, news,
 * detail and walking screens. On start-up it checks for a newer app version, and only when that
 * check finds none or fails does it query the lucky-draw campaign, so one check never opens both
 * the update dialog and the lucky-draw dialog. It listens on EventBus for login events: one
 * refreshes the access token and then registers it with the server, the other clears the cache and
 * returns to login. Every network call is scheduled and tied to this activity's lifecycle through
 * RetrofitManager.
 */
package com.ixvania.healthy

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.res.ResourcesCompat

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.PermissionUtils
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.Flag
import com.example.basekotlin.http.HttpCodeMsgData
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.ActivityCollector
import com.example.basekotlin.utils.AnkoInternals
import com.example.basekotlin.utils.BCPhotoUtils
import com.example.basekotlin.utils.BaseEventData
import com.king.app.dialog.AppDialog
import com.king.app.updater.AppUpdater
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.BaseSizeData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.activity.HealthyEducationDetailActivity
import com.ixvania.healthy.home.activity.LuckActivity
import com.ixvania.healthy.home.entity.LastVersionData
import com.ixvania.healthy.home.entity.LuckData
import com.ixvania.healthy.journalism.JournalismActivity
import com.ixvania.healthy.journalism.activity.JournalismDetailActivity
import com.ixvania.healthy.journalism.entity.JournalismListData
import com.ixvania.healthy.me.activity.MeInfoActivity
import com.ixvania.healthy.me.entity.MeInfoData
import com.ixvania.healthy.new_.adapter.NewHomeAdapter
import com.ixvania.healthy.password.LoginActivity
import com.ixvania.healthy.password.entity.LoginData
import com.ixvania.healthy.step.StepUtil
import com.ixvania.healthy.utils.CacheUtil
import com.ixvania.healthy.utils.GlideUtils
import com.ixvania.healthy.walk.WalkActivity
import com.ixvania.healthy.walk.entity.WalkDetailData

import io.reactivex.functions.Consumer

import java.util.concurrent.ConcurrentHashMap

import kotlinx.android.synthetic.main.activity_main2.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity2 : BaseActivity() {
    /**
     * Time in milliseconds of the last Back press that showed the exit hint. It starts at zero, so
     * the first press is always far more than 2000 ms after it and never exits.
     */
    private var exitTime: Long = 0
    private lateinit var mAdapter: NewHomeAdapter
    /**
     * Backing list shared with mAdapter. getList clears and refills this same instance, so the
     * adapter must keep this list and never be given a new one.
     */
    private lateinit var mList: ArrayList<JournalismListData>
    override fun doBusiness() {
        // Registered before any request starts so login events reach event; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this)
        mList = ArrayList()
        mAdapter = NewHomeAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        // The empty view shows whenever the list has no items, for example before the first load
        // finishes or when the server returns no records.
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)
        refresh.setOnRefreshListener {
            getList()
        }
        marqueeView.startWithList(
                listOf(
                        "请您在每日运动前打开本软件记录步数",
                        "请您在每日运动完成后进入健步行更新步数"
                )
        )
        // Initial load; pull-to-refresh reruns the same request.
        getList()
        rl_info.onClick {
            AnkoInternals.internalStartActivity(this@MainActivity2, MeInfoActivity::class.java, arrayOf("type" to "1"))
        }

        tv_more.onClick {
            AnkoInternals.internalStartActivity(getAty(), JournalismActivity::class.java, arrayOf("type" to "1"))
        }

        rl_go.onClick {
            getWalkDetail()
        }

        btn_go.onClick {
            getWalkDetail()
        }
        iv_go.onClick {
            // Reads today's step count on the device and uploads it if upSetUp's checks pass, then
            // fetches walk details. The two requests are independent, so WalkActivity can open
            // before the upload finishes.
            val step = StepUtil.getTodayStep(this@MainActivity2)
            upSetUp(step)
            getWalkDetail()
        }
        applyPermission()
        mAdapter.setOnItemClickListener { adapter, view, i ->
            if (fastClick()) {
                // Items of type "mission" open the education detail with only the id; every other
                // type opens the news detail with both id and type.
                if (mAdapter.data[i].type == "mission") {
                    AnkoInternals.internalStartActivity(getAty(), HealthyEducationDetailActivity::class.java, arrayOf("id" to mAdapter.data[i].id))
                } else {
                    AnkoInternals.internalStartActivity(getAty(), JournalismDetailActivity::class.java, arrayOf("id" to mAdapter.data[i].id, "type" to mAdapter.data[i].type))
                }

            }
        }
        // Prompts only when notifications are disabled for the app; the cancel action just closes
        // the dialog.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            QMUIDialog.MessageDialogBuilder(getAty())
                    .setTitle("提示")
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .setMessage("检测到您没有打开通知权限，是否去打开")
                    .addAction("取消", QMUIDialogAction.ActionListener { dialog, _ -> dialog.dismiss() })
                    .addAction("确定") { dialog, _ ->
                        dialog.dismiss()
                        val intent = Intent()
                        // From Android O the app details page is opened by package URI; older
                        // versions use the notification settings action with package name and uid
                        // extras.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.data = Uri.fromParts("package", packageName, null)
                        } else {
                            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                            intent.putExtra("app_package", packageName)
                            intent.putExtra("app_uid", applicationInfo.uid)
                        }
                        startActivity(intent)
                    }
                    .create(R.style.DialogTheme2)
                    .show()
        }

        // Runs last, after the page is set up; the lucky-draw check is chained behind it.
        getLastVersion()
    }

    private fun getLastVersion() {
        HttpFactory.getInstance().getLastVersion()
                .compose(RetrofitManager.schedulers())
                .`as`(RetrofitManager.life<LastVersionData>(this))
                .subscribe(Consumer {
                    // versionCode arrives as text and is compared as a number with the installed
                    // version. For example, a server "12" against installed 11 shows the update
                    // dialog, while an equal or lower value falls through to the lucky draw.
                    if (it.versionCode.toInt() > CacheUtil.getVersionCode(getAty())) {
                        val dialogView = LayoutInflater.from(getAty()).inflate(R.layout.dialog_version, null)
                        val tvContent: TextView = dialogView.findViewById(R.id.tv_content)
                        val tvClose: TextView = dialogView.findViewById(R.id.tv_close)
                        val tvNext: TextView = dialogView.findViewById(R.id.tv_next)
                        tvContent.text = it.describe
                        val downloadUrl = it.downloadUrl
                        tvClose.setOnClickListener {
                            AppDialog.dismissDialog()
                            // Closing this dialog finishes every tracked activity and ends the
                            // process, so the app is not usable without updating.
                            ActivityCollector.finishAll()
                            System.exit(0)
                        }
                        tvNext.setOnClickListener {
                            AppDialog.dismissDialog()
                            // Uses the download URL captured from this response.
                            AppUpdater(getAty(), downloadUrl).start()
                        }
                        AppDialog.showDialog(getAty(), dialogView)
                    } else {
                        getLuckList()
                    }
                }, Consumer {
                    // A failed version check still goes on to the lucky-draw query.
                    showToast(it.message)
                    getLuckList()
                })
    }

    private fun getWalkDetail() {
        HttpFactory.getInstance().getWalkDetail()
                .compose(RetrofitManager.schedulers(this))
                .`as`(RetrofitManager.life<WalkDetailData>(this))
                .subscribe(Consumer { data ->
                    AnkoInternals.internalStartActivity(this, WalkActivity::class.java, arrayOf("Data" to data))
                }, Consumer {
                    showToast(it.message)
                })
    }

    override fun onResume() {
        super.onResume()
        // The profile is fetched again on every resume, so the header is refreshed whenever the
        // user comes back to this screen.
        getInfo()
    }

    private fun getInfo() {
        HttpFactory.getInstance().getUserInfo()
                .compose(RetrofitManager.schedulers())
                .`as`(RetrofitManager.life<MeInfoData>(this))
                .subscribe(Consumer {
                    tv_user_name.text = it.username
                    tv_label.text = it.departmentName
                    GlideUtils.LoadImageNoHost(getAty(), it.headPhoto, image)

                    // A sex code of 1 shows the boy icon; any other value shows the girl icon,
                    // drawn at the right end of the name.
                    if (it.sex == 1) {
                        tv_user_name.setCompoundDrawablesWithIntrinsicBounds(
                                null, null, ResourcesCompat.getDrawable(getAty().resources, R.mipmap.icon_boy, null), null)
                    } else {
                        tv_user_name.setCompoundDrawablesWithIntrinsicBounds(
                                null, null, ResourcesCompat.getDrawable(getAty().resources, R.mipmap.icon_girl, null), null)
                    }
                }, Consumer {
                    showToast(it.message)
                })
    }


    override fun initLayout(): Int {
        return R.layout.activity_main2
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(data: BaseEventData<*, *>) {
        // The two keys are checked independently. REFRESH_LOGIN refreshes the token, and
        // JUMP_LOGIN clears cached login data and replaces this screen with the login screen.
        if (data.key == Flag.Event.REFRESH_LOGIN) {
            refreshToken()
        }
        if (data.key == Flag.Event.JUMP_LOGIN) {
            showToast("帐号在其他设备登录")
            AppDiskCache.cleanAll()
            AnkoInternals.internalStartActivity(this, LoginActivity::class.java, emptyArray<Pair<String, Any?>>())
            // Finishing here keeps Back on the login screen from returning to this screen.
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-down of Back is handled here; other keys and actions get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            //如果两次按键时间间隔大于2秒，则不退出
            if (System.currentTimeMillis() - exitTime <= 2000) {
                ActivityCollector.finishAll()
                System.exit(0)
            }
            showToast("再按一次退出")
            // Storing the time opens the exit window. For example, a second press 1500 ms later
            // passes the 2000 ms check above and exits.
            exitTime = System.currentTimeMillis()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun refreshToken() {
        // Builds a refresh_token grant from the cached refresh token and the client credentials.
        val refreshMap = mapOf(
                "refresh_token" to AppDiskCache.refresh_token,
                "grant_type" to "refresh_token",
                "client_id" to "client",
                "client_secret" to "CLIENT_SECRET_PLACEHOLDER"
        )
        HttpFactory.getInstance().refreshToken(refreshMap)
                .compose(RetrofitManager.schedulers(this))
                .`as`(RetrofitManager.life<String>(this))
                .subscribe(Consumer {
                    //默认抛出异常后会停止原数据流的发送
                    try {
                        // A body with a code field is treated as an error and its msg is shown;
                        // otherwise the body is read as new login data.
                        val json = JSON.parseObject(it)
                        if (json.getString("code") != null) {
                            showToast(json.getString("msg"))
                        } else {
                            val loginData = JSON.parseObject(it, LoginData::class.java)
                            AppDiskCache.refresh_token = loginData.refresh_token
                            // The stored token is the token type and the access token joined by
                            // one space, for example "bearer abc".
                            AppDiskCache.loginToken = loginData.token_type + " " + loginData.access_token
                            // The new token is registered with the server only after both cached
                            // values have been updated.
                            saveUserToken()
                        }
                    } catch (e: Exception) {
                        // If the body cannot be read as a JSON object, it is parsed as a code and
                        // message pair so its message can be shown.
                        val json = JSON.parseObject(it, HttpCodeMsgData::class.java)
                        showToast(json.msg)
                    }
                }, Consumer {
                    showToast(it.message)
                })
    }

    private fun saveUserToken() {
        HttpFactory.getInstance().saveUserToken()
                .compose(RetrofitManager.schedulers(getAty()))
                .`as`(RetrofitManager.life<Int>(this))
                .subscribe(Consumer {
                }, Consumer {
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reverses the registration made in doBusiness and clears the photo cache.
        EventBus.getDefault().unregister(this)
        BCPhotoUtils.getInstance().cleanCache(this)
    }

    /**
     * Uploads the count only when a refresh token is cached, the count is positive and StepUtil
     * allows an upload. For example, 0 steps or a blank token returns without any request.
     */
    fun upSetUp(lastCount: Int) {
        if (AppDiskCache.refresh_token.isBlank()) {
            return
        }
        if (lastCount <= 0) {
            return
        }
        if (!StepUtil.isUploadStep()) {
            return
        }
        HttpFactory.getInstance().upSetUp(lastCount)
                .compose(RetrofitManager.schedulers())
                .`as`(RetrofitManager.life<String>(this))
                .subscribe(Consumer {
                }, Consumer {
                })
    }


    private fun applyPermission() {
        PermissionUtils.permission("CAMERA","STORAGE","SENSORS")
                .rationale({ activity, shouldRequest -> })
                .callback(object : PermissionUtils.FullCallback {
                    override fun onGranted(permissionsGranted: List<String>) {
                    }

                    override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {}
                })
                .request()
    }

    private fun getList() {
        // Requests only page 1 with 10 items; there is no paging beyond it.
        val map = ConcurrentHashMap<String, Any>(3)
        map["page"] = 1
        map["size"] = 10
        HttpFactory.getInstance().getHomeJournalismList(map)
                .compose(RetrofitManager.schedulers(getAty()))
                .`as`(RetrofitManager.life<BaseSizeData<JournalismListData>>(this))
                .subscribe(Consumer { baseData ->
                    mList.clear()
                    // Clearing and refilling keeps the adapter's list instance; the new records
                    // replace everything shown before.
                    mList.addAll(baseData.records)
                    mAdapter.notifyDataSetChanged()
                    // The synthetic view reference can be null, so the check avoids calling
                    // finishRefresh on a missing view, on success and on failure alike.
                    if (refresh != null) {
                        refresh.finishRefresh()
                    }
                }, Consumer {
                    showToast(it.message)
                    if (refresh != null) {
                        refresh.finishRefresh()
                    }
                })
    }

    fun getLuckList() {
        HttpFactory.getInstance().getLuckList()
                .compose(RetrofitManager.schedulers(getAty()))
                .`as`(RetrofitManager.life<LuckData>(this))
                .subscribe(Consumer {
                    val nowTime = System.currentTimeMillis()
                    // Opens the dialog only strictly between startTime and endTime and only when
                    // isDraw is 0. For example, at exactly startTime, or with isDraw 1, nothing is
                    // shown.
                    if (nowTime > it.startTime && nowTime < it.endTime && it.isDraw == 0) {
                        showLuckDialog()
                    }
                }, Consumer {
                })
    }

    private fun showLuckDialog() {
        val dialogView = LayoutInflater.from(getAty()).inflate(R.layout.dialog_luck, null)
        val iv_ok: ImageView = dialogView.findViewById(R.id.iv_ok)
        val iv_close: ImageView = dialogView.findViewById(R.id.iv_close)
        // Close only dismisses the dialog, while the OK button dismisses it and then opens
        // LuckActivity.
        iv_close.setOnClickListener { AppDialog.dismissDialog() }
        iv_ok.setOnClickListener {
            AppDialog.dismissDialog()
            AnkoInternals.internalStartActivity(getAty(), LuckActivity::class.java, emptyArray<Pair<String, Any?>>())
        }
        AppDialog.showDialog(getAty(), dialogView)
    }
}
