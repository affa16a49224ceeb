/*
 * Shows a fixed layout; `doBusiness` adds no behavior beyond inflating it.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.ixvania.healthy.R

class ApplicationDescriptionActivity : BaseActivity() {
    override fun initLayout(): Int = R.layout.activity_application_description

    override fun doBusiness() {
    }
}
