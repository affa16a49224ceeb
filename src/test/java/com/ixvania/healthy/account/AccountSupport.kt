@file:Suppress("DEPRECATION") // System.setSecurityManager traps System.exit

package com.ixvania.healthy.account

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ixvania.healthy.MainActivity
import com.ixvania.healthy.R
import com.ixvania.healthy.USER_UNIT_0
import com.ixvania.healthy.follow
import com.ixvania.healthy.launch
import com.ixvania.healthy.loginAs
import com.ixvania.healthy.tap
import com.ixvania.healthy.waitFor
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.security.Permission

/** The view tree of the dialog shown last (DialogUtils, QMUI, AppDialog). */
internal fun dialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView

/** The first view under [root] that [match] accepts. */
internal fun findView(root: View, match: (View) -> Boolean): View? = when {
    match(root) -> root
    root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { findView(root.getChildAt(it), match) }.firstOrNull()
    else -> null
}

/** Taps the row or button under [root] that shows [text] (through its clickable parent). */
internal fun tapText(root: View, text: String) {
    var v = findView(root) { it is TextView && it.text.toString() == text } ?: throw AssertionError("no \"$text\"")
    while (!v.isClickable && v.parent is View) v = v.parent as View
    tap(v)
}

/** Types [text] into the EditText [id] of [a]. */
internal fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

/** The login screen's form filled and sent (the agreement ticked first when [tick]). */
internal fun logIn(login: Activity, user: Pair<String, String>, tick: Boolean = true) {
    if (tick) tap(login.findViewById(R.id.iv_select))
    type(login, R.id.et_name, user.first)
    type(login, R.id.et_pwd, user.second)
    tap(login.findViewById(R.id.bt_login))
}

/** MainActivity of [user] with the Me tab shown, once the dialogs of its start have come. */
internal fun meTab(user: Pair<String, String> = USER_UNIT_0): MainActivity {
    loginAs(user)
    return launch(MainActivity::class.java).also { tap(it.findViewById(R.id.lin_me)) }
}

/** Settings, opened from the Me tab. */
internal fun openSettings(): Activity = meTab().let { tap(it.findViewById(R.id.tv_set)); follow(it) }

/** Answers the picture picker that [a] opened with one picked (compressed) image. */
internal fun pickPicture(a: Activity) {
    val asked = shadowOf(a).nextStartedActivityForResult ?: throw AssertionError("no picker")
    val file = File(a.cacheDir, "picked.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
    val media = LocalMedia().apply { path = file.path; compressPath = file.path; isCompressed = true; mimeType = "image/png" }
    shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
}

/** Whether [block] ends the process: System.exit is trapped (and not run) meanwhile. */
internal fun exits(block: () -> Unit): Boolean {
    val old = System.getSecurityManager()
    System.setSecurityManager(object : SecurityManager() {
        override fun checkExit(status: Int) = throw SecurityException("exit $status")
        override fun checkPermission(perm: Permission) {}
    })
    return try { block(); false } catch (e: SecurityException) { true } finally { System.setSecurityManager(old) }
}
