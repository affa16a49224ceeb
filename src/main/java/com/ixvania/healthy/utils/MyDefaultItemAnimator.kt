package com.ixvania.healthy.utils

import androidx.recyclerview.widget.DefaultItemAnimator

/** Item animator without the change cross-fade, so a row redrawn after a like does not flash. */
class MyDefaultItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
