/*
 * Base screen class: onCreate sets a translucent status bar, inflates the layout id from
 * initLayout, hands the activity to ActivityCollector, passes resources to DispUtil and only then
 * runs the subclass's doBusiness. onDestroy hands the activity back to ActivityCollector for
 * removal. Subclasses also get log and toast helpers that skip empty messages and a one-second
 * click throttle.
 */
package com.example.basekotlin

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.basekotlin.utils.ActivityCollector
import com.example.basekotlin.utils.DispUtil
import com.example.basekotlin.utils.LoadingHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView. Passing true selects light mode, so status-bar icons and
        // text are dark by default; subclasses can override initToolBar to change this.
        initToolBar(true)
        setContentView(initLayout())
        ActivityCollector.addActivity(this)
        DispUtil.disabledDisplayDpiChange(resources)
        try {
            // Any Exception from doBusiness is printed and swallowed, so the screen still opens.
            doBusiness()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    open fun initToolBar(statusBarFontBlack : Boolean) {
        QMUIStatusBarHelper.translucent(this)
        if (statusBarFontBlack) {
            QMUIStatusBarHelper.setStatusBarLightMode(this)
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this)
        }
    }

    open fun back(view: View) {
        onBackPressed()
    }

    abstract fun doBusiness()


    val aty: Activity
        /**
         * The JvmName keeps this getter from clashing on the JVM with the explicit getAty() below.
         */
        @JvmName("atyProperty") get() = this
    fun getAty(): Activity = this

    abstract fun initLayout(): Int

    protected fun showLog(msg: Any?) {
        if (ObjectUtils.isNotEmpty(msg)) {
            LogUtils.e(javaClass.name + "日志->: " + msg)
        }
    }

    fun showToast(msg: Any?) {
        if (ObjectUtils.isNotEmpty(msg)) {
            ToastUtils.showShort(msg.toString())
        }
    }

    private var lastClick: Long = 0

    // Returns true only when more than a second has passed since the last accepted click.
    open fun fastClick(): Boolean {
        // lastClick starts at 0, so the first call returns true. A call 500 ms after an accepted
        // click returns false and leaves lastClick unchanged.
        return if (System.currentTimeMillis() - lastClick <= 1000) {
            false
        } else {
            lastClick = System.currentTimeMillis()
            true
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
    }

    private var loadingHelper: LoadingHelper? = null


}
