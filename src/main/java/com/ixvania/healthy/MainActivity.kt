/*
 * Hosts five bottom tabs, keeping one fragment instance per tab and switching by hiding the
 * visible one and showing the chosen one, which is added on first use; lastFragment records which
 * tab is visible. doBusiness runs startup: it registers with EventBus and wires the tab clicks. It
 * then requests permissions, offers to open notification settings when notifications are off,
 * checks for a newer app version and calls addIntegral. The lucky-draw check runs only after the
 * version check finds no newer version or fails. EventBus messages trigger a token refresh
 * followed by saveUserToken, a forced return to login, or a jump to the chat tab.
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

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.PermissionUtils
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.BaseFragment
import com.example.basekotlin.Flag
import com.example.basekotlin.http.HttpCodeMsgData
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.ActivityCollector
import com.example.basekotlin.utils.BCPhotoUtils
import com.example.basekotlin.utils.BaseEventData
import com.example.basekotlin.utils.startActivity
import com.king.app.dialog.AppDialog
import com.king.app.updater.AppUpdater
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.activity.LuckActivity
import com.ixvania.healthy.new_.HealthChatFragment
import com.ixvania.healthy.new_.NewArchivesFragment
import com.ixvania.healthy.new_.NewHomeFragment
import com.ixvania.healthy.new_.NewServiceFragment
import com.ixvania.healthy.password.LoginActivity
import com.ixvania.healthy.password.entity.LoginData
import com.ixvania.healthy.utils.CacheUtil

import kotlinx.android.synthetic.main.activity_main.*

import kotlin.system.exitProcess

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.NewMeFragment

class MainActivity : BaseActivity() {
    /**
     * Array positions 0 to 4 are the tab indexes the click handlers and JUMP_CHAT pass to
     * switchFragment: home, service, chat, archives, me. These instances live as long as the
     * activity, so each is added to the container at most once.
     */
    private val fragments = arrayOf<BaseFragment>(
        NewHomeFragment(),
        NewServiceFragment(),
        HealthChatFragment(),
        NewArchivesFragment(),
        NewMeFragment()
    )

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always falls outside the two-second window.
     */
    private var exitTime: Long = 0
    /**
     * Index into fragments of the visible tab. Handlers pass it to switchFragment as the tab to
     * hide before overwriting it, so the update must come after the switch.
     */
    private var lastFragment = 0;


    override fun doBusiness() {
        // Paired with unregister in onDestroy; event receives messages only while registered.
        EventBus.getDefault().register(this)
        // Marks home as selected to match lastFragment's starting value of 0.
        tv_home.isSelected = true
        iv_home.isSelected = true
        // Tabs restored after a recreate are dropped; fresh ones are added below, as on a first start.
        supportFragmentManager.fragments.filter { it.id == R.id.nav_host_fragment }
            .forEach { supportFragmentManager.beginTransaction().remove(it).commitNow() }
        // On this first call both indexes are 0, so the hide is followed by adding and showing the
        // same home fragment, leaving it visible.
        switchFragment(lastFragment, 0);
        // Each tab handler clears the selected state of every other tab's text and icon so exactly
        // one pair is highlighted. Tapping the tab already showing changes no fragment.
        lin_home.onClick {
            tv_home.isSelected = true
            iv_home.isSelected = true
            tv_service.isSelected = false
            iv_service.isSelected = false
            tv_chat.isSelected = false
            iv_chat.isSelected = false
            tv_archives.isSelected = false
            iv_archives.isSelected = false
            tv_me.isSelected = false
            iv_me.isSelected = false
            if (lastFragment != 0) {
                switchFragment(lastFragment, 0)
                lastFragment = 0
            }
        }

        lin_service.onClick {
            tv_home.isSelected = false
            iv_home.isSelected = false
            tv_service.isSelected = true
            iv_service.isSelected = true
            tv_chat.isSelected = false
            iv_chat.isSelected = false
            tv_archives.isSelected = false
            iv_archives.isSelected = false
            tv_me.isSelected = false
            iv_me.isSelected = false
            if (lastFragment != 1) {
                switchFragment(lastFragment, 1)
                lastFragment = 1
            }
        }

        lin_chat.onClick {
            tv_home.isSelected = false
            iv_home.isSelected = false
            tv_service.isSelected = false
            iv_service.isSelected = false
            tv_chat.isSelected = true
            iv_chat.isSelected = true
            tv_archives.isSelected = false
            iv_archives.isSelected = false
            tv_me.isSelected = false
            iv_me.isSelected = false
            if (lastFragment != 2) {
                switchFragment(lastFragment, 2)
                lastFragment = 2
            }
        }

        lin_archives.onClick {
            tv_home.isSelected = false
            iv_home.isSelected = false
            tv_service.isSelected = false
            iv_service.isSelected = false
            tv_chat.isSelected = false
            iv_chat.isSelected = false
            tv_archives.isSelected = true
            iv_archives.isSelected = true
            tv_me.isSelected = false
            iv_me.isSelected = false
            if (lastFragment != 3) {
                switchFragment(lastFragment, 3)
                lastFragment = 3
            }
        }

        lin_me.onClick {
            tv_home.isSelected = false
            iv_home.isSelected = false
            tv_service.isSelected = false
            iv_service.isSelected = false
            tv_chat.isSelected = false
            iv_chat.isSelected = false
            tv_archives.isSelected = false
            iv_archives.isSelected = false
            tv_me.isSelected = true
            iv_me.isSelected = true
            if (lastFragment != 4) {
                switchFragment(lastFragment, 4)
                lastFragment = 4
            }
        }

        applyPermission()

        // Asks only when notifications are disabled for the app. The confirm action builds a
        // settings intent whose form depends on the API level.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            QMUIDialog.MessageDialogBuilder(getAty())
                .setTitle("提示")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setMessage("检测到您没有打开通知权限，是否去打开")
                .addAction(
                    "取消"
                ) { dialog, _ -> dialog.dismiss() }
                .addAction(
                    "确定"
                ) { dialog, index ->
                    dialog.dismiss()
                    val intent = Intent()
                    // From API 26 this opens the app's details screen, addressed by a package URI.
                    // Below it, the notification settings action is used with the package name and
                    // uid passed as extras.
                    if (Build.VERSION.SDK_INT >= 26) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.fromParts("package", packageName, null)
                    } else {
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra(
                            "app_package",
                            packageName
                        )
                        intent.putExtra(
                            "app_uid",
                            applicationInfo.uid
                        )
                    }
                    startActivity(intent)
                }
                .create(R.style.DialogTheme2).show()
        }
        getLastVersion()
        addIntegral()
    }

    private fun addIntegral() {
        // Runs only when a refresh token is stored; success and failure are both ignored.
        if (AppDiskCache.refresh_token.isNotBlank()) {
            HttpFactory.getInstance().addIntegral()
                .compose(RetrofitManager.schedulers())
                .`as`(RetrofitManager.life(this))
                .subscribe({})
                {}
        }
    }

    private fun getLastVersion() {
        HttpFactory.getInstance().getLastVersion()
            .compose(RetrofitManager.schedulers())
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // The server code is compared as an integer with the installed one. For example,
                // 12 against 11 shows the update dialog, while 11 against 11 moves on to the
                // lucky-draw check, so the two dialogs never compete.
                if (it.versionCode.toInt() > CacheUtil.getVersionCode(aty)) {
                    val dialogView =
                        LayoutInflater.from(aty).inflate(R.layout.dialog_version, null)
                    val tvContent = dialogView.findViewById<TextView>(R.id.tv_content)
                    val tvClose = dialogView.findViewById<TextView>(R.id.tv_close)
                    val tvNext = dialogView.findViewById<TextView>(R.id.tv_next)
                    tvContent.text = it.describe
                    // Copied out because inside the click lambdas below `it` is the clicked View,
                    // not the version response.
                    val downloadUrl = it.downloadUrl
                    // Closing does not just dismiss: it finishes every activity and ends the
                    // process.
                    tvClose.setOnClickListener {
                        AppDialog.dismissDialog()
                        ActivityCollector.finishAll()
                        exitProcess(0)
                    }
                    tvNext.setOnClickListener {
                        AppDialog.dismissDialog()
                        AppUpdater(aty, downloadUrl).start()
                    }
                    AppDialog.showDialog(aty, dialogView)
                } else {
                    getLuckList()
                }
            }, {
                // A failed version check still goes on to the lucky-draw check.
                showToast(it.message)
                getLuckList()
            })
    }

    /**
     * Delivered on the main thread because the handlers touch views and start activities. Each key
     * is tested separately, so one message can match only the branch for its own key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(data: BaseEventData<*, *>) {
        if (data.key == Flag.Event.REFRESH_LOGIN) {
            refreshToken()
        }
        if (data.key == Flag.Event.JUMP_LOGIN) {
            showToast("帐号在其他设备登录")
            // Stored login data is cleared before LoginActivity opens, and this activity finishes
            // so back cannot return to it.
            AppDiskCache.cleanAll()
            startActivity<LoginActivity>()
            finish()
        }

        // Mirrors the chat tab's click handler so other screens can switch to chat through an
        // event.
        if (data.key == Flag.Event.JUMP_CHAT) {
            tv_home.isSelected = false
            iv_home.isSelected = false
            tv_service.isSelected = false
            iv_service.isSelected = false
            tv_chat.isSelected = true
            iv_chat.isSelected = true
            tv_archives.isSelected = false
            iv_archives.isSelected = false
            tv_me.isSelected = false
            iv_me.isSelected = false
            if (lastFragment != 2) {
                switchFragment(lastFragment, 2)
                lastFragment = 2
            }
        }
    }

    /**
     * Builds one transaction that hides the old tab, adds the new one if it is not yet in the
     * container, and shows it. Committing with state loss allowed lets a switch triggered by an
     * event proceed even after state is saved.
     */
    private fun switchFragment(lastFragment: Int, index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.hide(fragments[lastFragment])
        if (!fragments[index].isAdded) {
            transaction.add(R.id.nav_host_fragment, fragments[index])
        }
        transaction.show(fragments[index]).commitAllowingStateLoss()
    }

    // A second back press within two seconds exits the app
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime <= 2000) {
                ActivityCollector.finishAll()
                exitProcess(0)
            } else {
                showToast("再按一次退出")
                exitTime = System.currentTimeMillis()
            }
            // Consuming the back key stops the default handling from finishing the activity on the
            // first press.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun refreshToken() {
        HttpFactory.getInstance().refreshToken(
            mutableMapOf<String, String>().apply {
                this["refresh_token"] = AppDiskCache.refresh_token
                this["grant_type"] = "refresh_token"
                this["client_id"] = "client"
                this["client_secret"] = "YOUR_CLIENT_SECRET"
            }
        ).compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({ s ->
                try {
                    val obj = JSON.parseObject(s)
                    // A reply with no "code" field counts as success. With token_type "bearer" and
                    // access_token "abc", loginToken becomes "bearer abc". Any other reply shows
                    // its "msg".
                    if (obj.getString("code") == null) {
                        val loginData = JSON.parseObject(s, LoginData::class.java)
                        AppDiskCache.refresh_token = loginData.refresh_token
                        AppDiskCache.loginToken = loginData.token_type + " " + loginData.access_token
                        saveUserToken()
                    } else {
                        showToast(obj.getString("msg"))
                    }
                } catch (e: Exception) {
                    // If the reply cannot be read as a JSON object, it is parsed again as a
                    // code/message body to show its message.
                    val baseData = JSON.parseObject(s, HttpCodeMsgData::class.java)
                    showToast(baseData.msg)
                }
            }, {
                showToast(it.message)
            })
    }

    private fun saveUserToken() {
        // Called only after a successful token refresh; the result is ignored.
        HttpFactory.getInstance().saveUserToken()
            .compose(RetrofitManager.schedulers(getAty()))
            .`as`(RetrofitManager.life(this))
            .subscribe({ }, {})
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Clears BCPhotoUtils' cache when this activity is destroyed.
        BCPhotoUtils.getInstance().cleanCache(this)
    }

    override fun initLayout() = R.layout.activity_main

    private fun applyPermission() {

        // Requests the camera, storage and sensors permission groups at startup.
        PermissionUtils.permission("CAMERA", "STORAGE", "SENSORS")
            .rationale { activity, shouldRequest -> }
            .callback(object : PermissionUtils.FullCallback {

                override fun onGranted(permissionsGranted: List<String>) {

                }

                override fun onDenied(
                    permissionsDeniedForever: List<String>,
                    permissionsDenied: List<String>
                ) {
                }
            }).request()
    }

    private fun getLuckList() {
        HttpFactory.getInstance().getLuckList()
            .compose(RetrofitManager.schedulers(getAty()))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                val currentTimeMillis = System.currentTimeMillis()
                // Shows the dialog only while the current time lies strictly between startTime and
                // endTime and isDraw is 0. For example, with a window of 1000 to 5000 and now
                // 3000, it shows if isDraw is 0 and not if it is 1.
                if (currentTimeMillis > it.startTime && currentTimeMillis < it.endTime && it.isDraw == 0) {
                    showLuckDialog()
                }
            }, {

            })
    }

    private fun showLuckDialog() {
        val view = LayoutInflater.from(aty).inflate(R.layout.dialog_luck, null)
        val iv_ok = view.findViewById<ImageView>(R.id.iv_ok)
        val iv_close = view.findViewById<ImageView>(R.id.iv_close)
        iv_close.setOnClickListener {
            AppDialog.dismissDialog()
        }
        // Both buttons dismiss the dialog; only this one goes on to LuckActivity.
        iv_ok.setOnClickListener {
            AppDialog.dismissDialog()
            aty.startActivity<LuckActivity>()
        }
        AppDialog.showDialog(aty, view)
    }
}
