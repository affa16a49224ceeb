/*
 * Shows the association records detail layout; doBusiness is empty, so nothing is loaded.
 */
package com.ixvania.healthy.me.activity

import com.example.basekotlin.BaseActivity
import com.ixvania.healthy.R

class AssociationRecordsDetailActivity : BaseActivity() {
    override fun initLayout(): Int = R.layout.activity_association_records_detail

    override fun doBusiness() {
    }
}
