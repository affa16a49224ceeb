/*
 * Drives a registration screen where the user enters an ID card number, name and phone number,
 * picks a sex with two toggle buttons and picks a department from a list loaded from the server.
 * The toggles and the department sheet only store their choice in the activity's fields. The
 * register button validates the text fields, then asks for confirmation, and only after that does
 * register() read the fields and inputs and post them. Both network calls go through
 * RetrofitManager's schedulers and lifecycle binding.
 */
package com.ixvania.healthy.password

import android.graphics.Color
import com.blankj.utilcode.util.RegexUtils
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.password.entity.GroupData
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_register.*
import java.util.concurrent.ConcurrentHashMap

class RegisterActivity : BaseActivity() {
    /**
     * Holds 1 or 2, set by the two toggle buttons, and is sent unchanged as "sex".
     */
    private var sex = 1
    /**
     * Stays empty until an item is picked in the department sheet; register() sends it even when
     * empty.
     */
    private var departmentId = ""

    override fun initLayout(): Int {
        return R.layout.activity_register
    }

    override fun doBusiness() {
        btn_boy.onClick {
            sex = 1
            btn_boy.setTextColor(Color.parseColor("#FFFFFFFF"))
            btn_boy.setBackgroundColor(Color.parseColor("#00C2F6"))
            btn_girl.setTextColor(Color.parseColor("#00C2F6"))
            btn_girl.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
        }

        btn_girl.onClick {
            sex = 2
            btn_girl.setTextColor(Color.parseColor("#FFFFFFFF"))
            btn_girl.setBackgroundColor(Color.parseColor("#00C2F6"))
            btn_boy.setTextColor(Color.parseColor("#00C2F6"))
            btn_boy.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
        }

        bt_register.onClick {
            // Checks run top to bottom and the first failure shows its toast and stops, so a
            // 17-character ID number hits the length check before the regex check. The dialog
            // appears only when every check passes.
            when {
                et_card_no.text.toString().isBlank() -> {
                    showToast("请输入身份证号")
                }
                et_card_no.text.toString().length != 18 -> {
                    showToast("请输入正确的身份证号")
                }
                RegexUtils.isIDCard18(et_card_no.text.toString()).not() -> {
                    showToast("请输入正确的身份证号")
                }
                et_name.text.toString().isBlank() -> {
                    showToast("请输入姓名")
                }
                et_phone.text.toString().isBlank() -> {
                    showToast("请输入手机号码")
                }
                RegexUtils.isMobileSimple(et_phone.text.toString()).not() -> {
                    showToast("请输入正确的手机号")
                }
                else -> {
                    QMUIDialog.MessageDialogBuilder(getAty())
                        .setTitle("提示")
                        .setSkinManager(QMUISkinManager.defaultInstance(this)).setMessage("请确认信息是否正确，一旦提交，无法更改")
                        .addAction("取消") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .addAction("确定") { dialog, _ ->
                            dialog.dismiss()
                            // Registration starts only from the confirm action; the cancel action
                            // just closes the dialog.
                            register()
                        }
                        .create(R.style.DialogTheme2).show()
                }
            }


        }
        tv_select_company.onClick {
            getGroup()
        }

    }

    private fun getGroup() {
        HttpFactory.getInstance().getGroup().compose(RetrofitManager.schedulers(this)).`as`(RetrofitManager.life(this)).subscribe(Consumer {
            // An empty list opens no sheet and shows no message.
            if (it.isNotEmpty()) {
                showSimpleBottomSheetList(it)
            }
        }, Consumer {
            // A failed request shows the error's message as a toast.
            showToast(it.message)
        })
    }

    private fun showSimpleBottomSheetList(list: List<GroupData>) {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(getAty())
        builder.setGravityCenter(false)
            .setSkinManager(QMUISkinManager.defaultInstance(getAty()))
            .setTitle("请选择")
            .setAddCancelBtn(true)
            .setAllowDrag(true)
            .setNeedRightMark(false)
            .setOnSheetItemClickListener { dialog, _, position, _ ->
                dialog.dismiss()
                // A null or blank id is stored as "", the same as never picking.
                departmentId = list[position].id.takeIf { !it.isNullOrBlank() } ?: ""
                // The chosen name replaces the picker's text, so the label shows the current
                // selection.
                tv_select_company.text = list[position].name
            }.apply {
                setCheckedIndex(40)
                // Items are added in list order, so a sheet position maps directly to the same
                // index in list.
                for (data in list) {
                    addItem(data.name)
                }
                build().show()
            }
    }

    fun register() {
        // Values come from the fields and text inputs at the moment of confirmation, not from when
        // they were typed.
        val map = ConcurrentHashMap<String, Any>(2)
        map["sex"] = sex
        map["username"] = et_name.text.toString()
        map["departmentId"] = departmentId
        map["idCard"] = et_card_no.text.toString()
        map["telephone"] = et_phone.text.toString()

        HttpFactory.getInstance().register(map).compose(RetrofitManager.schedulers(this)).`as`(RetrofitManager.life(this)).subscribe(Consumer {
            // Only a result equal to 200 counts as success and closes the screen; any other value
            // leaves it open with no message.
            if (it != null && it == 200) {
                showToast("注册成功")
                finish()
            }
        }, Consumer {
            showToast(it.message)
        })
    }


}
