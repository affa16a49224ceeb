/*
 * Closes the dialog managed by DialogUtils when invoked as a click handler.
 */
package com.ixvania.healthy.walk

import android.view.View

import com.example.basekotlin.utils.DialogUtils

object WalkLevelDismissClick : (View) -> Unit {
    override fun invoke(it: View) {
        DialogUtils.dismiss()
    }

}
