/*
 * Shows the user-agreement screen: it builds the agreement text from string resources, makes two
 * passages in it tappable, and records consent. Tapping a passage only shows that passage's text
 * as a toast. Declining closes the screen, while accepting stores the consent flag in
 * AppDiskCache, opens LoginActivity and closes this screen.
 */
package com.ixvania.healthy.common

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.ixvania.healthy.R
import com.ixvania.healthy.password.LoginActivity

class AgreeActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_agree
    }


    override fun doBusiness() {
        // The title is the app name followed by a fixed suffix; the body joins the welcome text,
        // the app name and the agreement text in that order.
        val title = getString(R.string.app_name) + "用户协议与隐私政策"
        val contentStr = StringBuilder()
            .append(getString(R.string.dialog_agree_welcome))
            .append(getString(R.string.app_name))
            .append(getString(R.string.dialog_agree_content))
            .toString()
        findViewById<TextView>(R.id.tv_agree_title).text = title
        findViewById<TextView>(R.id.tv_agree_content).text = contentStr
        val spannableString = SpannableString(contentStr)
        // Each span covers the first occurrence of its tip string: if tip1 starts at index 10 and
        // is 6 characters long, the range is 10 up to, but not including, 16. Both tip strings
        // must occur inside contentStr, since a missing one makes indexOf return -1 and setSpan
        // rejects that range.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showToast(getString(R.string.dialog_agree_tip1))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false //取消下划线
            }
        }, contentStr.indexOf(getString(R.string.dialog_agree_tip1)), contentStr.indexOf(
            getString(R.string.dialog_agree_tip1)
        ) + getString(R.string.dialog_agree_tip1).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showToast(getString(R.string.dialog_agree_tip2))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false //取消下划线
            }
        }, contentStr.indexOf(getString(R.string.dialog_agree_tip2)), contentStr.indexOf(
            getString(R.string.dialog_agree_tip2)
        ) + getString(R.string.dialog_agree_tip2).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //在任何情况下，没有设置TextView的MovementMethod时，都不会支持ClickableSpan点击事件
        findViewById<TextView>(R.id.tv_agree_content).highlightColor = Color.TRANSPARENT
        // This spanned copy replaces the plain body text set above, so only from here on do the
        // two clickable ranges take effect.
        findViewById<TextView>(R.id.tv_agree_content).text = spannableString
        findViewById<TextView>(R.id.tv_agree_content).movementMethod = LinkMovementMethod.getInstance()

        findViewById<QMUIRoundButton>(R.id.btn_no).onClick {
            finish()
        }
        findViewById<QMUIRoundButton>(R.id.btn_yes).onClick {
            // Consent is persisted before navigating; finish() then removes this screen so Back
            // from the login screen does not return here.
            AppDiskCache.isShow = true
            AnkoInternals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
            finish()
        }
    }
}
