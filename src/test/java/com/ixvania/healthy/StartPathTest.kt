/*
 * Drives the app under Robolectric as a first-time user would: splash, agreement dialog, login
 * screen and then the home list. A second login with an account whose isUnit differs lands on the
 * unit home screen. The second test presses back before the splash delay ends and checks that
 * nothing follows it: no agreement dialog and no start of a home screen.
 */
package com.ixvania.healthy

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.new_.adapter.NewHomeAdapter
import com.ixvania.healthy.password.LoginActivity
import com.ixvania.healthy.password.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The start path as a new user takes it, from the launcher activity to a filled home tab. */
class StartPathTest : AppTest() {
    /**
     * Fills both fields and taps login without touching the agreement box, so callers must tap
     * iv_select themselves first.
     */
    private fun logIn(login: LoginActivity, user: Pair<String, String>) {
        login.findViewById<EditText>(R.id.et_name).setText(user.first)
        login.findViewById<EditText>(R.id.et_pwd).setText(user.second)
        tap(login.findViewById(R.id.bt_login))
    }

    @Test
    fun newUserAcceptsAgreementLogsInAndSeesHome() {
        val splash = launch(SplashActivity::class.java)
        // Advances the clock past the splash delay, after which the agreement dialog is expected
        // to be showing.
        later(1500)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).first().endsWith("用户协议与隐私政策"))
        tap(dialog.findViewById(R.id.tv_ok))
        assertTrue(AppDiskCache.isShow)

        val login = follow(splash) as LoginActivity
        // With both fields empty, the ID-number check comes first, so its prompt is the toast
        // shown.
        tap(login.findViewById(R.id.bt_login))
        assertEquals("请输入身份证号", lastToast())

        tap(login.findViewById(R.id.iv_select))
        logIn(login, USER_UNIT_0)
        waitFor { login.isFinishing }
        // This account's isUnit of "0" is what sends it on to MainActivity rather than the unit
        // screen.
        assertEquals("0", AppDiskCache.isUnit)
        val main = follow(login) as MainActivity
        val list = main.findViewById<RecyclerView>(R.id.recycler)
        // The home list fills asynchronously, so the test waits on the adapter's data instead of
        // asserting at once.
        waitFor { (list.adapter as NewHomeAdapter).data.isNotEmpty() }

        // Another user's isUnit selects the unit home screen.
        val again = launch(LoginActivity::class.java)
        tap(again.findViewById(R.id.iv_select))
        logIn(again, USER_UNIT_1)
        waitFor { again.isFinishing }
        assertTrue(follow(again) is MainActivity2)
    }

    @Test
    fun backDuringTheSplashDelayLeavesTheAppClosed() {
        // Back within the delay: the agreement is not asked afterwards, nor is a logged-in user's home opened.
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup()
        first.get().onBackPressed()
        first.pause().stop().destroy()
        later(1500)
        assertNull(ShadowDialog.getLatestDialog())

        // With a stored login the splash would otherwise open a home screen; a null next start
        // shows that the back press stopped it.
        loginAs(USER_UNIT_0)
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup()
        again.get().onBackPressed()
        again.pause().stop().destroy()
        later(1500)
        assertNull(shadowOf(again.get()).nextStartedActivity)
    }
}
