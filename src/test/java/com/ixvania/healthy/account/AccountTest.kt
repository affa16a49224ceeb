/*
 * Exercises the account flows end to end against the test server: the agreement on the splash and
 * on its own screen, login validation and push setup, registration, session refresh and eviction,
 * password change, and logout. Each test drives real activities, reads results from toasts,
 * started intents, AppDiskCache and the server's tables, and uses the shared helpers for dialogs
 * and forms. Started intents are read with startedName, which takes them off Robolectric's queue.
 * A test that chains screens therefore has to read each start in the order the app made them.
 */
package com.ixvania.healthy.account

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.ixvania.healthy.AppTest
import com.ixvania.healthy.MainActivity
import com.ixvania.healthy.MainActivity2
import com.ixvania.healthy.R
import com.ixvania.healthy.USER_UNIT_0
import com.ixvania.healthy.USER_UNIT_1
import com.ixvania.healthy.common.AgreeActivity
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.BaseWebViewActivity
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.follow
import com.ixvania.healthy.lastToast
import com.ixvania.healthy.later
import com.ixvania.healthy.settle
import com.ixvania.healthy.launch
import com.ixvania.healthy.loginAs
import com.ixvania.healthy.password.LoginActivity
import com.ixvania.healthy.password.RegisterActivity
import com.ixvania.healthy.password.SplashActivity
import com.ixvania.healthy.tap
import com.ixvania.healthy.texts
import com.ixvania.healthy.waitFor
import com.ixvania.healthy.walk.WalkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Agreement, registration, login, session, password and logout. */
class AccountTest : AppTest() {
    /** The link spans of [tv], in text order. */
    private fun links(tv: TextView) = (tv.text as Spanned).let { s -> s.getSpans(0, s.length, ClickableSpan::class.java).sortedBy { s.getSpanStart(it) } }

    /**
     * Takes the next started intent off the activity's shadow queue, so a second call sees the
     * following start, not the same one. It throws if no start was recorded or the intent has no
     * component.
     */
    private fun startedName(a: Activity) = shadowOf(a).nextStartedActivity.component!!.className

    @Test
    fun splashAgreementLinksOpenTheWebPageAndDeclineCloses() {
        val splash = launch(SplashActivity::class.java)
        later(1500)
        val content = dialogView().findViewById<TextView>(R.id.tv_content)
        // The spans are sorted by start position, so index 1 is the second link in the text. This
        // one only starts an activity with a url extra, which is read from the intent without
        // following it.
        links(content)[1].onClick(content)
        assertEquals("http://www.app-host.example/protocol/agreement.html", shadowOf(splash).nextStartedActivity.getStringExtra("url"))
        // The first link is followed into the web view activity, and the test checks the page the
        // WebView actually loaded.
        links(content)[0].onClick(content)
        val web = follow(splash) as BaseWebViewActivity
        assertEquals("http://www.app-host.example/protocol/protect.html", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        tap(web.findViewById(R.id.iv_back))
        assertTrue(web.isFinishing)

        // Declining finishes the splash and leaves isShow false, so the next splash launch asks
        // again, as the last lines check.
        tap(dialogView().findViewById(R.id.tv_cancle_order))
        assertTrue(splash.isFinishing)
        assertFalse(AppDiskCache.isShow)
        launch(SplashActivity::class.java)
        later(1500)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun agreeScreenLinksDeclineAndAccept() {
        val agree = launch(AgreeActivity::class.java)
        assertTrue(agree.findViewById<TextView>(R.id.tv_agree_title).text.endsWith("用户协议与隐私政策"))
        val content = agree.findViewById<TextView>(R.id.tv_agree_content)
        // On this screen the second link gives a tip toast instead of opening a page.
        links(content)[1].onClick(content)
        assertEquals(agree.getString(R.string.dialog_agree_tip2), lastToast())
        tap(agree.findViewById(R.id.btn_no))
        assertTrue(agree.isFinishing)
        assertFalse(AppDiskCache.isShow)

        val again = launch(AgreeActivity::class.java)
        tap(again.findViewById(R.id.btn_yes))
        assertTrue(AppDiskCache.isShow)
        // Accepting both records isShow and goes straight on to the login screen.
        assertEquals(LoginActivity::class.java.name, startedName(again))
    }

    @Test
    fun loginRulesPushAndNextStartSkipsLogin() {
        val login = launch(LoginActivity::class.java)
        tap(login.findViewById(R.id.tv_agree2))
        assertEquals("http://www.app-host.example/protocol/agreement.html", shadowOf(login).nextStartedActivity.getStringExtra("url"))
        // A ten-character ID fails the format check before the name is looked at.
        logIn(login, "1101011990" to "张三", tick = false)
        assertEquals("请输入正确的身份证号", lastToast())
        // A name of one space counts as missing, so the name is checked after trimming, before the
        // agreement tick.
        logIn(login, USER_UNIT_0.first to " ", tick = false)
        assertEquals("请输入姓名", lastToast())
        logIn(login, USER_UNIT_0, tick = false)
        assertEquals("请先同意隐私保护政策及用户服务协议", lastToast())
        // Only with every local check passed does the request reach the server, which rejects the
        // wrong name with its own toast, so the test waits for it.
        logIn(login, USER_UNIT_0.first to "李四")
        waitFor { lastToast() == "身份证号或姓名不正确" }

        tap(login.findViewById(R.id.iv_select))
        logIn(login, USER_UNIT_0)
        waitFor { login.isFinishing }
        // A successful login registers the user's phone number as the push alias and a single tag.
        assertEquals("13800000001", JPushInterface.alias)
        assertEquals(setOf("healthy"), JPushInterface.tags)
        assertEquals(MainActivity::class.java.name, startedName(login))

        // The stored login lets the splash skip the login screen on the next start.
        val splash = launch(SplashActivity::class.java)
        later(1500)
        assertEquals(MainActivity::class.java.name, startedName(splash))
    }

    @Test
    fun registerThenLogInWithTheNewAccount() {
        val login = launch(LoginActivity::class.java)
        tap(login.findViewById(R.id.tv_register))
        val reg = follow(login) as RegisterActivity
        // The girl button is stored as sex 2 and the chosen company as its groupId, which the
        // server row check below confirms.
        tap(reg.findViewById(R.id.btn_girl))
        tap(reg.findViewById(R.id.tv_select_company))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        tapText(dialogView(), "第二分公司")
        assertEquals("第二分公司", reg.findViewById<TextView>(R.id.tv_select_company).text.toString())
        type(reg, R.id.et_card_no, "110101199003070019")
        type(reg, R.id.et_name, "钱七")
        type(reg, R.id.et_phone, "13900001111")
        tap(reg.findViewById(R.id.bt_register))
        // Registering asks for confirmation in a dialog, and nothing is sent until it is
        // confirmed.
        tapText(dialogView(), "确定")
        waitFor { reg.isFinishing }
        assertEquals("注册成功", lastToast())
        val row = server.table("users").last()
        assertEquals(listOf("钱七", 2, "g2", "13900001111"), listOf(row["username"], row["sex"], row["groupId"], row["telephone"]))

        // The login activity that opened registration is still alive, so the new account is logged
        // in on it.
        logIn(login, "110101199003070019" to "钱七")
        waitFor { login.isFinishing }
        assertEquals(MainActivity::class.java.name, startedName(login))
    }

    @Test
    fun registerRules() {
        val reg = launch(RegisterActivity::class.java)
        fun submit(card: String, name: String, phone: String): String? {
            type(reg, R.id.et_card_no, card); type(reg, R.id.et_name, name); type(reg, R.id.et_phone, phone)
            tap(reg.findViewById(R.id.bt_register))
            return lastToast()
        }
        // The checks run in order: empty ID, a 17-character ID, 18 non-digit characters, empty
        // name, empty phone, then a short phone. Each call returns the first failing rule's toast.
        assertEquals("请输入身份证号", submit("", "钱七", "13900001111"))
        assertEquals("请输入正确的身份证号", submit("11010119900307001", "钱七", "13900001111"))
        assertEquals("请输入正确的身份证号", submit("ABCDEFGHIJKLMNOPQR", "钱七", "13900001111"))
        assertEquals("请输入姓名", submit("110101199003070019", "", "13900001111"))
        assertEquals("请输入手机号码", submit("110101199003070019", "钱七", ""))
        assertEquals("请输入正确的手机号", submit("110101199003070019", "钱七", "1390000"))
        // A taken ID passes every local check, so only the server's reply after confirmation
        // rejects it, and the screen stays open.
        submit(USER_UNIT_0.first, "张三", "13900001111")
        tapText(dialogView(), "确定")
        waitFor { lastToast() == "该身份证号已注册" }
        assertFalse(reg.isFinishing)
    }

    /** On [main]: an expired token is refreshed silently and the next tap goes on; a login elsewhere returns to login. */
    private fun keepsSession(main: Activity) {
        val token = AppDiskCache.loginToken
        // Setting expiresAt to zero expires every session, so the next authorised call has to
        // refresh the token.
        server.table("sessions").forEach { it["expiresAt"] = 0L }
        tap(main.findViewById(R.id.btn_go))
        waitFor { AppDiskCache.loginToken != token }
        settle()
        // Exactly one session must match the new token and be active. endsWith is used because the
        // stored token ends with access_token and may carry text before it.
        assertTrue(server.table("sessions").single { AppDiskCache.loginToken.endsWith(it.getString("access_token")) }.getBooleanValue("active"))
        tap(main.findViewById(R.id.btn_go))
        // peek leaves the intent in the queue, and this second tap shows that the request held
        // back by the refresh went on.
        waitFor { shadowOf(main).peekNextStartedActivity()?.component?.className == WalkActivity::class.java.name }

        // The user is chosen by screen, since each home screen belongs to the account of its unit.
        val user = if (main is MainActivity) USER_UNIT_0 else USER_UNIT_1
        // A fresh login of the same user made straight through HttpFactory stands for a login on
        // another device. The next call with the old token is then rejected.
        HttpFactory.getInstance().login(mapOf("username" to user.first, "password" to user.second, "grant_type" to "mobile")).blockingFirst()
        tap(main.findViewById(R.id.btn_go))
        waitFor { main.isFinishing }
        // (the failed call's own error toast follows it)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).shownToasts.any { "帐号在其他设备登录" in texts(it.view!!) })
        // Eviction clears the stored token and sends the user back to login.
        assertEquals("", AppDiskCache.loginToken)
        assertEquals(LoginActivity::class.java.name, startedName(main))
    }

    @Test
    fun sessionOnMainScreen() {
        loginAs(USER_UNIT_0)
        keepsSession(launch(MainActivity::class.java))
    }

    @Test
    fun sessionOnUnitScreen() {
        loginAs(USER_UNIT_1)
        keepsSession(launch(MainActivity2::class.java))
    }

    @Test
    fun changePasswordRulesThenLogInAgain() {
        val settings = openSettings()
        tap(settings.findViewById(R.id.tv_change_pass))
        val pass = follow(settings)
        // Fills all three password fields, submits, and returns the last toast.
        fun submit(old: String, new: String, again: String): String? {
            type(pass, R.id.et_old_pass, old); type(pass, R.id.et_new_pass, new); type(pass, R.id.et_new_pass_again, again)
            tap(pass.findViewById(R.id.btn_submit))
            return lastToast()
        }
        // The order of checks is: empty old, empty new, empty repeat, length under six, then
        // mismatch. The old password here is the account's login value, the name.
        assertEquals("请输入原密码", submit("", "zs123456", "zs123456"))
        assertEquals("请输入新密码", submit("张三", "", "zs123456"))
        assertEquals("请再次输入新密码", submit("张三", "zs123456", ""))
        assertEquals("密码长度不能小于6位", submit("张三", "zs1", "zs1"))
        assertEquals("两次输入的密码不一致", submit("张三", "zs123456", "zs123457"))
        // A wrong old password passes the local checks and is rejected only by the server.
        submit("李四", "zs123456", "zs123456")
        waitFor { lastToast() == "原密码不正确" }

        submit("张三", "zs123456", "zs123456")
        waitFor { pass.isFinishing }
        assertEquals("修改成功，请重新登录", lastToast())
        // A successful change clears the token and opens login, where only the new password from
        // the users row works.
        assertEquals("", AppDiskCache.loginToken)
        assertEquals("zs123456", server.table("users")[0]["password"])
        val login = follow(pass) as LoginActivity
        logIn(login, USER_UNIT_0.first to "zs123456")
        waitFor { login.isFinishing }
    }

    @Test
    fun logOutFromSettingsAndFromPersonalInfo() {
        val settings = openSettings()
        tap(settings.findViewById(R.id.tv_exit))
        // Logout from settings needs the dialog's confirm, then clears the token and starts login.
        tapText(dialogView(), "确定")
        assertTrue(settings.isFinishing)
        assertEquals("", AppDiskCache.loginToken)
        assertEquals(LoginActivity::class.java.name, startedName(settings))

        loginAs(USER_UNIT_1)
        val main2 = launch(MainActivity2::class.java)
        // For a unit user the info screen offers its own exit button, unlike the one reached from
        // MainActivity's Me tab.
        tap(main2.findViewById(R.id.rl_info))
        val info = follow(main2)
        waitFor { info.findViewById<TextView>(R.id.tv_user_company).text.toString() == "第二分公司" }
        tap(info.findViewById(R.id.tv_exit))
        // Cancelling the dialog must keep the session, checked by the token still being set.
        tapText(dialogView(), "取消")
        assertNotEquals("", AppDiskCache.loginToken)
        tap(info.findViewById(R.id.tv_exit))
        tapText(dialogView(), "确定")
        assertTrue(info.isFinishing)
        assertEquals("", AppDiskCache.loginToken)
        assertEquals(LoginActivity::class.java.name, startedName(info))
    }
}
