/*
 * Shows a splash screen for 1.5 seconds, then routes the user according to flags in AppDiskCache.
 * If isShow is false, it shows an agreement dialog. If isShow is true and no login token is
 * stored, it opens LoginActivity. Otherwise it starts the step service and opens one of two main
 * screens, chosen by isUnit. All delayed work runs in scope, so destroying the splash early stops
 * any pending navigation.
 */
package com.ixvania.healthy.password

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.utils.DialogUtils
import com.example.basekotlin.utils.startActivity
import com.ixvania.healthy.MainActivity
import com.ixvania.healthy.MainActivity2
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.BaseWebViewActivity
import com.ixvania.healthy.step.StepService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {
    /** The splash's delays, on the main thread; cancelled when the splash is destroyed (Back during a delay). */
    private val scope = MainScope()

    override fun initLayout(): Int {
        return R.layout.activity_splash
    }

    /**
     * Each branch waits 1500 ms inside scope before acting, so every route gets the same splash
     * duration.
     */
    override fun doBusiness() {
        if (AppDiskCache.isShow){
            // isBlank treats an empty or whitespace-only token as logged out.
            if (AppDiskCache.loginToken.isBlank()){
                scope.launch{
                    delay(1500)

                    startActivity<LoginActivity>()
                    finish()
                }
            }else{
                scope.launch{
                    // Only users with a stored token reach this branch, so only they get the step
                    // service started, and it is requested before the wait.
                    initStepService()
                    delay(1500)
                    // Only the exact string "0" opens MainActivity; any other value, including an
                    // empty one, opens MainActivity2.
                    if (AppDiskCache.isUnit == "0"){
                        startActivity<MainActivity>()
                    }else{
                        startActivity<MainActivity2>()
                    }
                    // Finishing the splash here and on the login route keeps it off the back
                    // stack, so Back from the next screen does not return to it.
                    finish()
                }
            }

        }else{
            // Agreement has not been accepted yet
            scope.launch{
                delay(1500)
                showTipDialog()
            }
        }

    }

    /**
     * Builds the dialog's title from the app name, and its body by joining the welcome string, the
     * app name and the agreement content. Two fragments of the body are then made clickable, and
     * two buttons are wired up.
     */
    private fun showTipDialog() {
        val title = "${getString(R.string.app_name)}用户协议与隐私政策"
        val text = "${getString(R.string.dialog_agree_welcome)}${getString(R.string.app_name)}${
        getString(R.string.dialog_agree_content)}"
        DialogUtils.getInstance().with(this)
            .setlayoutPosition(Gravity.CENTER)
            .setlayoutPading(100, 0, 100, 0)
            .setlayoutAnimaType(1)
            .setlayoutId(R.layout.dialog_agree)
            .setOnChildViewclickListener(object : DialogUtils.ViewInterface {
                override fun getChildView(view: View, layoutResId: Int) {
                    val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                    tvTitle.text = title
                    val tvContent = view.findViewById<TextView>(R.id.tv_content)
                    val spannable = SpannableString(text)
                    val protectSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            aty.startActivity<BaseWebViewActivity>("url" to "http://www.app-host.example/protocol/protect.html")
                        }
                    }
                    // The span covers the first occurrence of the tip in text: if it
                    // starts at 12 and is 6 characters long, the range is 12 to 18, end exclusive.
                    // The tip string must appear inside dialog_agree_content.
                    spannable.setSpan(
                        protectSpan,
                        text.indexOf(getString(R.string.dialog_agree_tip1)),
                        text.indexOf(getString(R.string.dialog_agree_tip1)) + getString(
                            R.string.dialog_agree_tip1
                        ).length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    val agreementSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            aty.startActivity<BaseWebViewActivity>("url" to "http://www.app-host.example/protocol/agreement.html")
                        }
                    }
                    // Uses the same start and end calculation as the first span, here for the
                    // dialog_agree_tip2 fragment.
                    spannable.setSpan(
                        agreementSpan,
                        text.indexOf(getString(R.string.dialog_agree_tip2)),
                        text.indexOf(getString(R.string.dialog_agree_tip2)) + getString(
                            R.string.dialog_agree_tip2
                        ).length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tvContent.text = spannable
                    // Without LinkMovementMethod, touches on the text would not reach the
                    // ClickableSpan onClick handlers.
                    tvContent.movementMethod = LinkMovementMethod.getInstance()
                    val tvOk = view.findViewById<TextView>(R.id.tv_ok)
                    tvOk.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            DialogUtils.dismiss()
                            // Saving isShow before navigating means later launches skip the
                            // dialog. Accepting always leads to LoginActivity, whatever token is
                            // stored.
                            AppDiskCache.isShow = true
                            startActivity<LoginActivity>()
                            finish()
                        }
                    })
                    val cancel = view.findViewById<TextView>(R.id.tv_cancle_order)
                    cancel.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            DialogUtils.dismiss()
                            // Declining closes the splash without saving isShow, so the dialog
                            // appears again on the next launch.
                            aty.finish()
                        }
                    })
                }
            }).show()
    }


    override fun onDestroy() {
        // Cancelling first stops any coroutine still inside its delay, so no screen is opened
        // after the splash is gone.
        scope.cancel()
        super.onDestroy()
    }

    private fun initStepService() {
        val intent = Intent(this, StepService::class.java)
        // On Android 8.0 and later, the service is started with startForegroundService, which
        // requires it to call startForeground soon after it starts.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            this.startForegroundService(intent)
        } else {
            this.startService(intent)
        }
    }

}
