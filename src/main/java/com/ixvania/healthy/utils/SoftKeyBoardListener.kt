package com.ixvania.healthy.utils

import android.app.Activity
import android.graphics.Rect

object SoftKeyBoardListener {

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    /**
     * Watches the visible height of the activity's window: a drop of more than 200 px means the
     * keyboard opened, a rise back means it closed. The height passed is the change.
     */
    fun setListener(activity: Activity, listener: OnSoftKeyBoardChangeListener) {
        val root = activity.window.decorView
        var visibleHeight = 0
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            root.getWindowVisibleDisplayFrame(rect)
            val height = rect.height()
            if (visibleHeight == 0) {
                visibleHeight = height
            } else if (visibleHeight - height > 200) {
                listener.keyBoardShow(visibleHeight - height)
                visibleHeight = height
            } else if (height - visibleHeight > 200) {
                listener.keyBoardHide(height - visibleHeight)
                visibleHeight = height
            }
        }
    }
}
