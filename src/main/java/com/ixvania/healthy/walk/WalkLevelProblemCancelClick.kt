/*
 * Stateless click listener that only calls DialogUtils.dismiss(), ignoring the clicked view.
 */
package com.ixvania.healthy.walk

import android.view.View

import com.example.basekotlin.utils.DialogUtils


internal object WalkLevelProblemCancelClick : (View) -> Unit {
    override operator fun invoke(it: View) {
        DialogUtils.dismiss()
    }
}
