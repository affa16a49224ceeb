/*
 * Lets the user apply to join a union or, when a current union is passed in as the "name" extra,
 * to move to another one. On start the screen loads the user's name and masked ID card number.
 * Tapping the union field fetches the list and opens a menu whose pick sets both the shown name
 * and `unionId`. Submitting validates the pick, then calls `applyLabourSubmit` for a new member or
 * `applyUpdate` for a transfer. Both send `unionId` as "unionsId" and close the screen only when
 * the server answers 1.
 */
package com.ixvania.healthy.home.activity

import android.annotation.SuppressLint
import android.view.View
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.HideDataUtil
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.entity.LabourListData
import kotlinx.android.synthetic.main.activity_apply_labour.*

class ApplyLabourActivity : BaseActivity() {
    override fun initLayout(): Int = R.layout.activity_apply_labour
    // The default is replaced in `doBusiness` from the intent before any click can read it.
    private var name = "0"
    // Stays empty until the union list first loads. After that it holds the preselected or the
    // picked union's id.
    private var unionId = ""

    override fun doBusiness() {
        // The caller must supply the "name" extra; a null value cannot be cast to `String` and
        // throws here.
        name = intent.getStringExtra("name") as String
        // "0" means no current union; otherwise the current one is shown
        if (name != "0") {
            lin_old.visibility = View.VISIBLE
            tv_old_name.text = name
        }
        tv_labour_name.onClick {
            // Fetched again on every tap, so the menu always shows the server's current list.
            getList()
        }
        // Both paths need a picked union. Only a transfer also rejects the current union, compared
        // by shown name: with old "A" and picked "A", the error toast appears and no request is
        // sent.
        tv_submit.onClick {
            if (name == "0") {
                if (tv_labour_name.text.toString().isBlank()) {
                    showToast("请选择工会")
                } else {
                    submit()
                }
            } else {
                if (tv_labour_name.text.toString().isBlank()) {
                    showToast("请选择工会")
                } else {
                    if (tv_old_name.text.toString() == tv_labour_name.text.toString()) {
                        showToast("调度工会不能与原工会一致")
                    } else {
                        applyUpdate()
                    }
                }
            }

        }
        getInfo()
    }

    @SuppressLint("CheckResult")
    private fun applyUpdate() {
        HttpFactory.getInstance().applyUpdate(mapOf("unionsId" to unionId))
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Any result other than 1 leaves the screen open with no message.
                if (it == 1) {
                    showToast("申请成功")
                    finish()
                }
            }, {
                showToast(it.message)
            })
    }

    @SuppressLint("CheckResult")
    private fun getInfo() {
        HttpFactory.getInstance().getUserInfo()
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                tv_name.text = it.username
                // The ID card number is passed through `HideDataUtil.hideCardNo` before display,
                // not shown raw.
                tv_user_number.text = HideDataUtil.hideCardNo(it.idCard)
            }, {
                showToast(it.message)
            })
    }

    @SuppressLint("CheckResult")
    private fun submit() {
        HttpFactory.getInstance().applyLabourSubmit(mapOf("unionsId" to unionId))
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                if (it == 1) {
                    showToast("申请成功")
                    finish()
                }
            }, {
                showToast(it.message)
            })
    }

    @SuppressLint("CheckResult")
    private fun getList() {
        // Requests the list with type "2"; the result opens the picker directly.
        HttpFactory.getInstance().getLabourList(mapOf("type" to "2"))
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                showMenuDialog(it)
            }, {
                showToast(it.message)
            })
    }

    private fun showMenuDialog(list: List<LabourListData>) {
        if (list.isNotEmpty() && tv_labour_name.text.isBlank()) {
            // Preselects the first id until a union is picked, so a dismissed picker keeps an
            // earlier pick. Submitting still needs a tapped choice, because the submit checks the
            // name field, which stays blank until an item is picked.
            unionId = list[0].id
        }
        val elements = ArrayList<CharSequence>()
        list.forEach { elements.add(it.name) }
        val items = elements.toTypedArray()
        QMUIDialog.MenuDialogBuilder(aty)
            .setSkinManager(QMUISkinManager.defaultInstance(aty))
            .addItems(items) { dialog, which ->
                tv_labour_name.text = items[which]
                unionId = list[which].id
                dialog.dismiss()
            }
            .create(R.style.DialogTheme2).show()
    }
}
