package com.ixvania.healthy.walk

import android.view.View

import com.example.basekotlin.utils.DialogUtils

import kotlin.jvm.internal.Lambda

internal object WalkLevelProblemCancelClick : Lambda<Unit>(1),
    (View) -> Unit {
    override operator fun invoke(it: View) {
        // Ignores the clicked view and closes the dialog held by DialogUtils.
        DialogUtils.dismiss()
    }
}
