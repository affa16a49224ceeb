/*
 * Click handler that only calls DialogUtils.dismiss, ignoring the clicked view.
 */
package com.ixvania.healthy.walk

import android.view.View
import com.example.basekotlin.utils.DialogUtils

object WalkLevelDetailDismiss : (View) -> Unit {
    override fun invoke(it: View) {
        DialogUtils.dismiss()
    }
}
