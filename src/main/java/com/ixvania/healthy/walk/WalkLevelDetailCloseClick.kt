/*
 * Singleton click listener that dismisses the dialog through DialogUtils, ignoring the view.
 */
package com.ixvania.healthy.walk

import android.view.View

import com.example.basekotlin.utils.DialogUtils


internal object WalkLevelDetailCloseClick : (View) -> Unit {
    override operator fun invoke(it: View) {
        DialogUtils.dismiss()
    }
}
