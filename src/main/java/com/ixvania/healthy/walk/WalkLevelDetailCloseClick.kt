package com.ixvania.healthy.walk

import android.view.View

import com.example.basekotlin.utils.DialogUtils

import kotlin.jvm.internal.Lambda

internal object WalkLevelDetailCloseClick : Lambda<Unit>(1),
    (View) -> Unit {
    override operator fun invoke(it: View) {
        // Closes whichever dialog DialogUtils currently holds; the clicked view is ignored.
        DialogUtils.dismiss()
    }
}
