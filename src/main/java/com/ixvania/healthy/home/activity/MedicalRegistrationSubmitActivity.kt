/*
 * Shows a screen for confirming and submitting a medical registration. doBusiness reads the
 * appointment details from the launching intent into the string fields and shows some of them. It
 * wires three groups of toggle buttons, each setting one integer field (FirstView,
 * PatientMediCardFlag, PayType) and restyling its group. submit reads those fields plus the
 * current text of the input fields and sends them through HttpFactory. A successful reply opens a
 * message dialog whose button closes the screen; a failure shows a toast.
 */
package com.ixvania.healthy.home.activity

import android.graphics.Color
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import java.util.concurrent.ConcurrentHashMap

class MedicalRegistrationSubmitActivity: BaseActivity() {
    /**
     * Set to 0 by btn_first and 1 by btn_second; sent as "FirstView".
     */
    private var FirstView = 0
    /**
     * Set to 0 (btn_cash), 1 (btn_card) or 2 (btn_expense); only 1 shows the pay card number row.
     */
    private var PayType = 0
    private var hospitalId = ""
    private var depId = ""
    private var SchemeId = ""
    private var docId = ""
    private var DocName = ""
    private var Fee = ""
    private var time = ""
    private var mHospitalName = ""
    private var mDepName = ""
    private var ResDate = ""
    private var NumId = ""
    private var ResNumber = ""
    private var ResTime = ""
    private var SchemeDaypart = ""
    /**
     * Set to 1 by btn_yes and 2 by btn_no. It starts at 2, so the card number is not required
     * until btn_yes is tapped.
     */
    private var PatientMediCardFlag = 2


    override fun initLayout(): Int {
        return R.layout.activity_medical_registration_submit
    }

    override fun doBusiness() {
        // Each `as String` cast throws if its extra is missing, because getStringExtra returns
        // null then. The caller must put all fourteen keys in the intent.
        ResDate = intent.getStringExtra("ResDate") as String
        SchemeId = intent.getStringExtra("SchemeId") as String
        docId = intent.getStringExtra("DocId") as String
        depId = intent.getStringExtra("DepId") as String
        hospitalId = intent.getStringExtra("HospitalId") as String
        time = intent.getStringExtra("time") as String
        Fee = intent.getStringExtra("fee") as String
        DocName = intent.getStringExtra("doctorName") as String
        mHospitalName = intent.getStringExtra("HospitalName") as String
        mDepName = intent.getStringExtra("DepName") as String
        SchemeDaypart = intent.getStringExtra("SchemeDaypart") as String
        NumId = intent.getStringExtra("NumId") as String
        ResNumber = intent.getStringExtra("ResNumber") as String
        ResTime = intent.getStringExtra("ResTime") as String

        findViewById<TextView>(R.id.tv_doctor_name).text = DocName
        findViewById<TextView>(R.id.tv_dep_name).text = mDepName
        findViewById<TextView>(R.id.tv_hospital_name).text = mHospitalName
        findViewById<TextView>(R.id.tv_time).text = time
        // Fee is shown divided by 100 but sent unchanged in submit. For example, "1250" shows as
        // "12.5". A value that is not numeric throws NumberFormatException here.
        findViewById<TextView>(R.id.tv_fee).text = (Fee.toDouble() / 100).toString()

        // The submit button calls submit, which reads the fields filled above, so it must not be
        // reachable before these assignments run.
        findViewById<Button>(R.id.bt_submit).onClick {
            submit()
        }
        // Each handler below marks its own button as selected (white text on blue) and the other
        // buttons in its group as unselected (blue text on white).
        findViewById<QMUIRoundButton>(R.id.btn_first).onClick {
            FirstView = 0
            findViewById<QMUIRoundButton>(R.id.btn_first).setTextColor(Color.parseColor("#FFFFFFFF"))
            findViewById<QMUIRoundButton>(R.id.btn_first).setBackgroundColor(Color.parseColor("#00C2F6"))
            findViewById<QMUIRoundButton>(R.id.btn_second).setTextColor(Color.parseColor("#00C2F6"))
            findViewById<QMUIRoundButton>(R.id.btn_second).setBackgroundColor(Color.parseColor("#FFFFFFFF"))
        }

        findViewById<QMUIRoundButton>(R.id.btn_second).onClick {
            FirstView = 1
            findViewById<QMUIRoundButton>(R.id.btn_second).setTextColor(Color.parseColor("#FFFFFFFF"))
            findViewById<QMUIRoundButton>(R.id.btn_second).setBackgroundColor(Color.parseColor("#00C2F6"))
            findViewById<QMUIRoundButton>(R.id.btn_first).setTextColor(Color.parseColor("#00C2F6"))
            findViewById<QMUIRoundButton>(R.id.btn_first).setBackgroundColor(Color.parseColor("#FFFFFFFF"))
        }

        findViewById<QMUIRoundButton>(R.id.btn_yes).onClick {
            PatientMediCardFlag = 1
            // The card number row is shown only while the flag is 1, matching the check in submit.
            findViewById<LinearLayout>(R.id.lin_card_no).visibility  = android.view.View.VISIBLE
            findViewById<QMUIRoundButton>(R.id.btn_yes).setTextColor(Color.parseColor("#FFFFFFFF"))
            findViewById<QMUIRoundButton>(R.id.btn_yes).setBackgroundColor(Color.parseColor("#00C2F6"))
            findViewById<QMUIRoundButton>(R.id.btn_no).setTextColor(Color.parseColor("#00C2F6"))
            findViewById<QMUIRoundButton>(R.id.btn_no).setBackgroundColor(Color.parseColor("#FFFFFFFF"))
        }

        findViewById<QMUIRoundButton>(R.id.btn_no).onClick {
            PatientMediCardFlag = 2
            findViewById<LinearLayout>(R.id.lin_card_no).visibility = android.view.View.GONE
            findViewById<QMUIRoundButton>(R.id.btn_no).setTextColor(Color.parseColor("#FFFFFFFF"))
            findViewById<QMUIRoundButton>(R.id.btn_no).setBackgroundColor(Color.parseColor("#00C2F6"))
            findViewById<QMUIRoundButton>(R.id.btn_yes).setTextColor(Color.parseColor("#00C2F6"))
            findViewById<QMUIRoundButton>(R.id.btn_yes).setBackgroundColor(Color.parseColor("#FFFFFFFF"))
        }
        findViewById<QMUIRoundButton>(R.id.btn_cash).onClick {
            PayType = 0
            // Only PayType 1 shows the pay card number input; cash and expense hide it.
            findViewById<LinearLayout>(R.id.lin_et_pay_card_no).visibility = android.view.View.GONE
            findViewById<QMUIRoundButton>(R.id.btn_cash).setTextColor(Color.parseColor("#FFFFFFFF"))
            findViewById<QMUIRoundButton>(R.id.btn_cash).setBackgroundColor(Color.parseColor("#00C2F6"))
            findViewById<QMUIRoundButton>(R.id.btn_card).setTextColor(Color.parseColor("#00C2F6"))
            findViewById<QMUIRoundButton>(R.id.btn_card).setBackgroundColor(Color.parseColor("#FFFFFFFF"))
            findViewById<QMUIRoundButton>(R.id.btn_expense).setTextColor(Color.parseColor("#00C2F6"))
            findViewById<QMUIRoundButton>(R.id.btn_expense).setBackgroundColor(Color.parseColor("#FFFFFFFF"))
        }
        findViewById<QMUIRoundButton>(R.id.btn_card).onClick {
            PayType = 1
            findViewById<LinearLayout>(R.id.lin_et_pay_card_no).visibility = android.view.View.VISIBLE
            findViewById<QMUIRoundButton>(R.id.btn_card).setTextColor(Color.parseColor("#FFFFFFFF"))
            findViewById<QMUIRoundButton>(R.id.btn_card).setBackgroundColor(Color.parseColor("#00C2F6"))
            findViewById<QMUIRoundButton>(R.id.btn_cash).setTextColor(Color.parseColor("#00C2F6"))
            findViewById<QMUIRoundButton>(R.id.btn_cash).setBackgroundColor(Color.parseColor("#FFFFFFFF"))
            findViewById<QMUIRoundButton>(R.id.btn_expense).setTextColor(Color.parseColor("#00C2F6"))
            findViewById<QMUIRoundButton>(R.id.btn_expense).setBackgroundColor(Color.parseColor("#FFFFFFFF"))
        }
        findViewById<QMUIRoundButton>(R.id.btn_expense).onClick {
            PayType = 2
            findViewById<LinearLayout>(R.id.lin_et_pay_card_no).visibility = android.view.View.GONE
            findViewById<QMUIRoundButton>(R.id.btn_expense).setTextColor(Color.parseColor("#FFFFFFFF"))
            findViewById<QMUIRoundButton>(R.id.btn_expense).setBackgroundColor(Color.parseColor("#00C2F6"))
            findViewById<QMUIRoundButton>(R.id.btn_card).setTextColor(Color.parseColor("#00C2F6"))
            findViewById<QMUIRoundButton>(R.id.btn_card).setBackgroundColor(Color.parseColor("#FFFFFFFF"))
            findViewById<QMUIRoundButton>(R.id.btn_cash).setTextColor(Color.parseColor("#00C2F6"))
            findViewById<QMUIRoundButton>(R.id.btn_cash).setBackgroundColor(Color.parseColor("#FFFFFFFF"))
        }
    }

    private fun submit() {
        // The card number is checked only when the user chose btn_yes. isBlank also rejects input
        // made of spaces only.
        if (PatientMediCardFlag == 1) {
            if (findViewById<EditText>(R.id.et_card_no).text.toString().isBlank()) {
                showToast("请输入就诊卡号")
                return
            }
        }
        // The initial capacity of 17 equals the number of keys put below. ConcurrentHashMap
        // rejects null values; every value here is a non-null string or int.
        val map = ConcurrentHashMap<String, Any>(17)
        map["ResNumber"] = ResNumber
        map["NumId"] = NumId
        map["ResTime"] = ResTime
        map["SchemeId"] = SchemeId
        map["DocId"] = docId
        map["DepId"] = depId
        map["HospitalId"] = hospitalId
        map["ResDate"] = ResDate
        map["SchemeDaypart"] = SchemeDaypart
        // The raw fee string from the intent, not the divided value shown on screen.
        map["Fee"] = Fee
        map["FirstView"] = FirstView
        // Remark is always sent as an empty string.
        map["Remark"] = ""
        // 是否有就诊卡
        map["PatientMediCardFlag"] = PatientMediCardFlag
        // 就诊卡卡号
        map["PatientMediCardNbr"] = findViewById<EditText>(R.id.et_card_no).text.toString()
        // The text of et_card_no and et_pay_card_no is sent whatever the flag or PayType is, so a
        // hidden field still sends whatever it holds.
        map["PayType"] = PayType
        map["PayCardNbr"] = findViewById<EditText>(R.id.et_pay_card_no).text.toString()
        map["Guardian"] = findViewById<EditText>(R.id.et_pay_card_name).text.toString()
        // On success, the ResultMsg of the reply is shown in a dialog. On error, only the
        // exception message is shown as a toast, and the screen stays open so the user can submit
        // again.
        HttpFactory.getInstance().getMedicalRegistrationSubmit(map).compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this)).subscribe({ data ->
                showMessageDialog(data.ResultMsg)
            }) { e ->
                showToast(e.message)
            }
    }
    /**
     * Builds a dialog with a single confirm action. The same dialog is shown for every successful
     * reply, whatever its content.
     */
    private fun showMessageDialog(resultMsg: String) {

        QMUIDialog.MessageDialogBuilder(getAty())
            .setTitle("提示")
            .setSkinManager(QMUISkinManager.defaultInstance(this))
            .setMessage(resultMsg)
            .addAction("确定") { dialog, index ->
                dialog.dismiss()
                // The screen closes only after the user confirms the dialog, not as soon as the
                // reply arrives.
                finish()
            }
            .create(R.style.DialogTheme2).show()
    }
}
