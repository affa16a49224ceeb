/*
 * Shows the add-contact layout; doBusiness wires no views or requests.
 */
package com.ixvania.healthy.me.activity

import com.example.basekotlin.BaseActivity
import com.ixvania.healthy.R

class AddContactActivity : BaseActivity() {
    override fun initLayout(): Int =  R.layout.activity_add_contact

    override fun doBusiness() {

    }
}
