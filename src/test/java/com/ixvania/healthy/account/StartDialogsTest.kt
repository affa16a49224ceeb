/*
 * Robolectric tests of what the two main screens and the About screen do when they open or are
 * checked by hand: an update dialog when the server's appVersion table holds a newer version, a
 * lucky-draw invitation, the notification prompt with the daily login points, and leaving by
 * pressing back twice. Tests seed server tables where needed, log in with loginAs and launch an
 * activity. They then find the dialog they need among ShadowDialog's shown dialogs through shown,
 * by a view id it must contain. update takes a dialog already found and checks the whole path from
 * its update button to the install intent and the APK on disk.
 */
package com.ixvania.healthy.account

import android.app.Dialog
import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import android.view.KeyEvent
import android.widget.TextView
import androidx.core.content.FileProvider
import com.alibaba.fastjson.JSONObject
import com.ixvania.healthy.AppTest
import com.ixvania.healthy.MainActivity
import com.ixvania.healthy.MainActivity2
import com.ixvania.healthy.R
import com.ixvania.healthy.USER_UNIT_0
import com.ixvania.healthy.USER_UNIT_1
import com.ixvania.healthy.follow
import com.ixvania.healthy.home.activity.LuckActivity
import com.ixvania.healthy.lastToast
import com.ixvania.healthy.launch
import com.ixvania.healthy.loginAs
import com.ixvania.healthy.tap
import com.ixvania.healthy.texts
import com.ixvania.healthy.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** What the main screens do when they open: update check, draw invitation, points, prompts; About; leaving. */
class StartDialogsTest : AppTest() {
    /**
     * A getter rather than a stored value, so every use reads the application Robolectric holds
     * for the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A newer version than the app's own (10) on the server. */
    private fun newVersion() = server.table("appVersion").add(JSONObject(mapOf("id" to "v11", "versionCode" to "11",
        "describe" to "新增抽奖活动", "downloadUrl" to server.baseUrl() + "files/seed/healthy-11.apk")))

    /** The shown dialog that holds the view [id]. */
    private fun shown(id: Int): Dialog {
        // lateinit lets the lambda below assign the match; if waitFor returned without a match,
        // reading d would throw UninitializedPropertyAccessException.
        lateinit var d: Dialog
        // Robolectric's shown-dialog list keeps dialogs once shown, so isShowing skips dismissed
        // ones and lastOrNull takes the newest dialog that holds the view.
        waitFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<android.view.View>(id) != null }?.also { d = it } != null }
        return d
    }

    /** The dialog's update button: the updater stand-in downloads the APK and hands it to the installer. */
    private fun update(dialog: Dialog) {
        // FileProvider keeps its roots in a static cache, which would hold an earlier test's data dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // After this tap the dialog must be closed, an install intent started and a non-empty APK
        // written.
        tap(dialog.findViewById(R.id.tv_next))
        assertFalse(dialog.isShowing)
        // The download finishes asynchronously; peeking leaves the intent queued, and
        // nextStartedActivity on the next line then takes it off the queue.
        waitFor { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", shadowOf(app).nextStartedActivity.type)
        // File.length is 0 for a missing or empty file, so this fails unless update/update.apk
        // under filesDir received data.
        assertTrue(File(app.filesDir, "update/update.apk").length() > 0)
    }

    @Test
    fun updateDialogOnBothMainScreens() {
        // Seeded before launch, so the check that runs on opening already sees versionCode 11.
        newVersion()
        loginAs(USER_UNIT_0)
        launch(MainActivity::class.java)
        // Found by its update button; its tv_content must equal the describe text newVersion
        // seeded.
        val dialog = shown(R.id.tv_next)
        assertEquals("新增抽奖活动", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        update(dialog)

        // Second half: a unit-1 user gets MainActivity2, where the same newer version again brings
        // a dialog.
        loginAs(USER_UNIT_1)
        launch(MainActivity2::class.java)
        // Found by its close button this time; the assertion expects exits to report true for the
        // close tap.
        val again = shown(R.id.tv_close)
        assertTrue(exits { tap(again.findViewById(R.id.tv_close)) })
    }

    @Test
    fun drawInvitationOnBothMainScreens() {
        loginAs(USER_UNIT_0)
        val main = launch(MainActivity::class.java)
        // On MainActivity the invitation is found by iv_ok, and tapping it must lead to
        // LuckActivity.
        tap(shown(R.id.iv_ok).findViewById(R.id.iv_ok))
        assertTrue(follow(main) is LuckActivity)

        loginAs(USER_UNIT_1)
        val main2 = launch(MainActivity2::class.java)
        // On MainActivity2 the dialog is found by iv_close, but iv_ok is still the button that
        // opens the draw.
        val dialog = shown(R.id.iv_close)
        tap(dialog.findViewById(R.id.iv_ok))
        assertTrue(follow(main2) is LuckActivity)
        // No invitation once the user has drawn.
        server.table("luckyRecords").add(JSONObject(mapOf("userId" to "u2", "luckyDrawId" to "d1")))
        // The shown-dialog list only grows, so an equal size after relaunch proves that no dialog
        // at all appeared, not only no invitation.
        val count = ShadowDialog.getShownDialogs().size
        launch(MainActivity2::class.java)
        assertEquals(count, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun pointsPromptsAndBackTwice() {
        // Notifications are disabled before launch so the notification prompt is shown.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        loginAs(USER_UNIT_0)
        val main = launch(MainActivity::class.java)
        // The first activity MainActivity starts is checked only by the class name prefix of
        // utilcode's UtilsTransActivity.
        val asked = shadowOf(main).nextStartedActivity
        assertTrue(asked.component!!.className.startsWith("com.blankj.utilcode.util.UtilsTransActivity"))

        // first throws NoSuchElementException if no shown dialog carries the prompt's message.
        val prompt = ShadowDialog.getShownDialogs().first { "检测到您没有打开通知权限，是否去打开" in texts(it.window!!.decorView) }
        tapText(prompt.window!!.decorView, "确定")
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
        // Confirming the prompt opens this package's application details settings, checked by
        // action and by the package: data URI.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.action)
        assertEquals("package:com.ixvania.healthy", opened.dataString)

        // The seeded login points are two days old: today's are added once.
        waitFor { server.table("integralRecords").count { it["userId"] == "u1" && it["integralType"] == "appLogin" } == 2 }

        // The same ACTION_DOWN event is sent twice in a row: the first press must only toast, the
        // second must exit, so both calls have to fall inside the activity's back-twice window.
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        assertFalse(exits { main.onKeyDown(KeyEvent.KEYCODE_BACK, back) })
        assertEquals("再按一次退出", lastToast())
        assertTrue(exits { main.onKeyDown(KeyEvent.KEYCODE_BACK, back) })
    }

    @Test
    fun aboutChecksByHandAndOpensTheAgreements() {
        val settings = openSettings()
        tap(settings.findViewById(R.id.tv_about_us))
        val about = follow(settings)
        // The About screen shows the version name, which is a separate value from the versionCode
        // the update check compares.
        assertEquals("1.0.0.8", about.findViewById<TextView>(R.id.tv_edition).text.toString())
        // Each agreement link starts an activity with its page in the url extra;
        // nextStartedActivity removes each intent, so the second check reads the second link.
        tap(about.findViewById(R.id.tv_agree1))
        assertEquals("http://www.healthapp.example/protocol/protect.html", shadowOf(about).nextStartedActivity.getStringExtra("url"))
        tap(about.findViewById(R.id.tv_agree2))
        assertEquals("http://www.healthapp.example/protocol/agreement.html", shadowOf(about).nextStartedActivity.getStringExtra("url"))
        // With no newer row in appVersion yet, the manual check only toasts that the app is up to
        // date.
        tap(about.findViewById(R.id.rl_edition))
        waitFor { lastToast() == "您已经是最新版本了" }

        // Adding the newer version mid-test makes the next manual check show the update dialog.
        newVersion()
        tap(about.findViewById(R.id.rl_edition))
        val dialog = shown(R.id.tv_close)
        // Closing here only dismisses the dialog and leaves About open, unlike the close on
        // MainActivity2 above.
        tap(dialog.findViewById(R.id.tv_close))
        assertFalse(dialog.isShowing)
        assertFalse(about.isFinishing)
        // A second manual check shows the dialog again, this time driven through update.
        tap(about.findViewById(R.id.rl_edition))
        update(shown(R.id.tv_next))
    }
}
