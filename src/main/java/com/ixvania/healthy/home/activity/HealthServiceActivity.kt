/*
 * Declares a screen that only shows the activity_health_service layout and runs no setup logic.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.ixvania.healthy.R

class HealthServiceActivity :BaseActivity() {


    override fun initLayout(): Int {
        return R.layout.activity_health_service
    }

    override fun doBusiness() {
    }
}
