/*
 * Sends a user's written reason for leaving an association. The association id comes from the "id"
 * intent extra, and a counter shows the length of the typed text. Submitting needs non-empty text
 * and a confirmation in a dialog before the request goes out. Only a response equal to 1 closes
 * the screen.
 */
package com.ixvania.healthy.home.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import io.reactivex.functions.Consumer
import java.util.concurrent.ConcurrentHashMap

class MeAssociationBackActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_me_association_back
    }

    private var associationId: String = ""
    override fun doBusiness() {
        // The cast to String throws if the "id" extra is missing, so callers must always pass it.
        associationId = intent.getStringExtra("id") as String
        findViewById<EditText>(R.id.et_context).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // For example, 12 typed characters show as "12/300". Only the label changes; this
                // code does not enforce the length.
                findViewById<TextView>(R.id.tv_num).text = "${s.length}/300"
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        findViewById<Button>(R.id.bt_submit).onClick {
            // If the text is empty, the user gets a toast and the confirmation dialog never opens.
            if (findViewById<EditText>(R.id.et_context).text.isNullOrEmpty()) {
                showToast("请输入反馈内容")
            } else {
                QMUIDialog.MessageDialogBuilder(aty)
                    .setTitle("提示")
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .setMessage("确定退出协会吗?")
                    .addAction(
                        "取消",
                        QMUIDialogAction.ActionListener { dialog, _ -> dialog.dismiss() }
                    )
                    .addAction(
                        "确定",
                        QMUIDialogAction.ActionListener { dialog, _ ->
                            dialog.dismiss()
                            // The request runs only after the user confirms and the dialog is
                            // dismissed. Cancelling sends nothing.
                            submit()

                        }
                    )
                    .create(R.style.DialogTheme2)
                    .show()
            }

        }
    }

    fun submit() {
        val params = ConcurrentHashMap<String, Any>(2)
        params["associationId"] = associationId
        // The reason is read from the field at send time, so it holds whatever text was there when
        // the user confirmed.
        params["reason"] = findViewById<EditText>(R.id.et_context).text.toString()
        HttpFactory.getInstance().getMeAssociationBack(params)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer {
                // Any value other than 1 leaves the user on the screen with no message. Only
                // network or parse errors show a toast.
                if (it!=null&&it==1) {
                    showToast("提交成功")
                    finish()
                }
            }, Consumer {
                showToast(it.message)
            })


    }
}
