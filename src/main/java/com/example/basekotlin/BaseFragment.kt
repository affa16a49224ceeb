/*
 * Fragment base that inflates the subclass layout once and keeps that view. Later onCreateView
 * calls return the same view instead of inflating again. doBusiness runs after every view
 * creation. Subclasses also get log and toast helpers, an attached-activity accessor, an Activity
 * launcher taking key/value pairs and a one-second click throttle.
 */
package com.example.basekotlin

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.basekotlin.utils.AnkoInternals

abstract class BaseFragment : Fragment() {
    private var mView: View? = null

    protected abstract fun initLayout(): Int

    private var mContext: Activity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails with an exception if the host context is not an Activity.
        mContext = context as Activity
    }

    // The inflated view is kept and reused when the view is created again.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mView == null) {
            initView(
                inflater,
                container
            )
        } else {
            try {
                // Detaches the cached view from the container before it is returned again.
                // Failures here are ignored, including the NullPointerException thrown when
                // container is null.
                container!!.removeView(mView)
            } catch (e: Exception) {
            }
        }
        return mView
    }

    private fun initView(inflater: LayoutInflater, container: ViewGroup?) {
        // A layout id of 0 throws IllegalArgumentException. initLayout is called again for the
        // actual inflate.
        require(initLayout() != 0) { "You must return layout id" }
        mView = inflater.inflate(
            initLayout(),
            container,
            false
        )
        // A clickable root consumes touches, so taps do not fall through to views underneath this
        // fragment.
        mView!!.isClickable = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, including when the cached view is returned again. Subclass
        // setup must tolerate running twice on the same view.
        doBusiness()
    }

    abstract fun doBusiness()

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

    val aty: FragmentActivity
        /**
         * Throws IllegalStateException when the fragment is not attached.
         */
        @JvmName("atyProperty") get() = activity ?: throw IllegalStateException("Fragment $this not attached to an activity.")
    fun getAty(): FragmentActivity = aty
    inline fun <reified T : Activity> startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

    private var lastClick: Long = 0

    // Returns true only when more than a second has passed since the last accepted click.
    protected open fun fastClick(): Boolean {
        return if (System.currentTimeMillis() - lastClick <= 1000) {
            false
        } else {
            lastClick = System.currentTimeMillis()
            true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // mView is not cleared here, so the inflated view survives for the next onCreateView.
        mContext = null
    }
}
