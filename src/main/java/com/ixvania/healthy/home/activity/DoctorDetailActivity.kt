/*
 * Shows one doctor's profile and schedule slots, lets the user pick a slot and then an appointment
 * number for it, and forwards the choice to MedicalRegistrationSubmitActivity. doBusiness reads
 * the ids from the intent, wires the schedule list and calls getDetail, which loads the profile
 * and the slots in two separate requests. Tapping a slot's name stores its fields, clears any
 * earlier number choice and calls getDoctorNum, whose result opens a bottom sheet. Picking a row
 * there fills NumId, ResNumber and ResTime. Submit proceeds only once both time and NumId are
 * non-blank.
 */
package com.ixvania.healthy.home.activity

import android.annotation.SuppressLint
import android.view.View

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.DoctorDetailAdapter
import com.ixvania.healthy.home.entity.DocschedulingData
import com.ixvania.healthy.home.entity.DoctorNumData
import com.ixvania.healthy.utils.GlideUtils

import kotlinx.android.synthetic.main.activity_doctor_detail.*

class DoctorDetailActivity:BaseActivity() {

    // The ids are read once in doBusiness and reused by every request and by the submit extras.
    private var hospitalId: String = ""
    private var depId: String = ""
    private var docId: String = ""
    private var mHospitalName: String = ""//医院名称
    private var mDepName: String = ""//科室名称
    // The slot tap handler fills these fields. They stay blank until a slot is chosen, and all of
    // them are forwarded on submit.
    private var SchemeId: String = ""
    private var DocName: String = ""
    private var Fee: String = ""
    private var time: String = ""
    private var SchemeDaypart: String = ""
    private var ResDate: String = ""
    // These are set from the bottom sheet and reset to blank on every new slot tap, so a number
    // picked for an earlier slot cannot be submitted.
    private var NumId: String = ""
    private var ResNumber: String = ""
    private var ResTime: String = ""

    private lateinit var mAdapter: DoctorDetailAdapter
    // The adapter holds this same list instance, so getDetail refills it in place instead of
    // replacing it.
    private lateinit var mList: ArrayList<DocschedulingData>

    override fun initLayout(): Int = R.layout.activity_doctor_detail

    override fun doBusiness() {
        // `!!` throws if any of these five extras is missing, so the caller must supply all of
        // them.
        hospitalId = intent.getStringExtra("hospitalId")!!
        depId = intent.getStringExtra("depId")!!
        docId = intent.getStringExtra("docId")!!
        mHospitalName = intent.getStringExtra("HospitalName")!!
        mDepName = intent.getStringExtra("depName")!!

        mList = arrayListOf()
        mAdapter = DoctorDetailAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        // Only taps on the tv_name view of a row reach the child click listener below.
        mAdapter.addChildClickViewIds(R.id.tv_name)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            mAdapter.data.forEach { it.isSelect = false }
            mAdapter.data[position].isSelect = !mAdapter.data[position].isSelect
            SchemeId = if (mAdapter.data[position].SchemeId.isNullOrBlank()) {
                ""
            } else {
                mAdapter.data[position].SchemeId
            }
            DocName = if (mAdapter.data[position].DocName.isNullOrBlank()) {
                ""
            } else {
                mAdapter.data[position].DocName
            }

            // A blank Fee becomes "0", while the other text fields fall back to "".
            Fee = if (mAdapter.data[position].Fee.isNullOrBlank()) "0" else mAdapter.data[position].Fee
            ResDate = if (mAdapter.data[position].SchemeDate.isNullOrBlank()) {
                ""
            } else {
                mAdapter.data[position].SchemeDate
            }
            SchemeDaypart = if (mAdapter.data[position].SchemeDaypart.isNullOrBlank()) {
                "0"
            } else {
                mAdapter.data[position].SchemeDaypart
            }
            // This recomputes the same value as SchemeDaypart, only for picking the label.
            val daypart = if (mAdapter.data[position].SchemeDaypart.isNullOrBlank()) {
                "0"
            } else {
                mAdapter.data[position].SchemeDaypart
            }

            // "0" maps to the morning label and "1" to the afternoon label. Any other value, such
            // as "2", maps to the evening label.
            val schemeDaypart = when (daypart) {
                "0" -> "上午"
                "1" -> "下午"
                else -> "晚上"
            }

            // For example, a date D with daypart "1" gives D, three spaces, then the afternoon
            // label. A blank date leaves time blank, so submit still asks for a time.
            time = if (mAdapter.data[position].SchemeDate.isNullOrBlank()) {
                ""
            } else {
                mAdapter.data[position].SchemeDate + "   " + schemeDaypart
            }
            mAdapter.notifyDataSetChanged()

            NumId = ""
            ResNumber = ""
            ResTime = ""
            tv_doctor_num.text = "已选择号源："
            // The number request always uses the freshly stored slot values, including the "0"
            // fallback for the daypart.
            getDoctorNum(SchemeId, ResDate, SchemeDaypart, hospitalId)
        }
        getDetail()
        tv_submit.onClick {
            // The time is checked before the number, so a missing slot is reported first.
            if (time.isBlank()) {
                showToast("请选择就诊时间")
            } else if (NumId.isBlank()) {
                showToast("请选择号源")
            } else {
                // Fourteen extras are passed. Their keys must match what the submit screen reads.
                AnkoInternals.internalStartActivity(
                    this@DoctorDetailActivity,
                    MedicalRegistrationSubmitActivity::class.java,
                    arrayOf(
                        "SchemeId" to SchemeId,
                        "DocId" to docId,
                        "DepId" to depId,
                        "HospitalId" to hospitalId,
                        "time" to time,
                        "fee" to Fee,
                        "doctorName" to DocName,
                        "HospitalName" to mHospitalName,
                        "DepName" to mDepName,
                        "ResDate" to ResDate,
                        "SchemeDaypart" to SchemeDaypart,
                        "NumId" to NumId,
                        "ResNumber" to ResNumber,
                        "ResTime" to ResTime
                    )
                )
            }
        }
    }



    @SuppressLint("AutoDispose", "CheckResult")
    private fun getDoctorNum(schemeId: String,resDate: String,schemeDaypart:String,hospitalId:String) {
        // Success passes the returned list straight to the bottom sheet. An error only shows its
        // message, and the number fields stay blank.
        HttpFactory.getInstance()
            .getDoctorNum(mapOf("SchemeId" to schemeId, "ResDate" to resDate, "SchemeDaypart" to schemeDaypart, "HospitalId" to hospitalId))
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                showSimpleBottomSheetList(it)
            }, {
                showToast(it.message)
            })
    }

    // The parameter mList shadows the field, so inside this method it means the number list, not
    // the schedule list.
    private fun showSimpleBottomSheetList(mList: List<DoctorNumData>) {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(aty)
        builder.setGravityCenter(false)
            .setSkinManager(QMUISkinManager.defaultInstance(aty))
            .setTitle("请选择")
            .setAddCancelBtn(true)
            .setAllowDrag(true)
            .setNeedRightMark(false)
            .setOnSheetItemClickListener(object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                override fun onClick(dialog: QMUIBottomSheet?, itemView: View?, position: Int, tag: String?) {
                    // The sheet is dismissed first, then the chosen row's fields are copied with
                    // blanks stored as "".
                    dialog!!.dismiss()
                    NumId = if (mList[position].NumId.isNullOrBlank()) {
                        ""
                    } else {
                        mList[position].NumId
                    }
                    ResNumber = if (mList[position].ResNumber.isNullOrBlank()) {
                        ""
                    } else {
                        mList[position].ResNumber
                    }
                    ResTime = if (mList[position].ResTime.isNullOrBlank()) {
                        ""
                    } else {
                        mList[position].ResTime
                    }
                    // The label uses the row's ResNumber directly from the response item.
                    tv_doctor_num.text = "已选择号源：${mList[position].ResNumber}"
                }
            })
        builder.setCheckedIndex(40)
        // Rows are added in list order, so the clicked position indexes mList directly.
        for (data in mList) {
            builder.addItem(data.ResNumber)
        }
        builder.build().show()
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun getDetail() {
        // The profile and schedule requests run independently with no ordering between them. Each
        // one reports its own error toast.
        HttpFactory.getInstance().getDoctorDetail(hospitalId, docId)
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                GlideUtils.LoadImageNoHost(this, it.ImageUrl, image)
                tv_name.text = it.DocName
                tv_title.text = it.DocTitle
                tv_docexcel.text = it.DocExcel
                tv_content.text = it.DocDisc
            }, {
                showToast(it.message)
            })
        HttpFactory.getInstance().getdocscheduling(mapOf("HospitalId" to hospitalId, "DocId" to docId, "DepId" to depId))
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Clearing before adding means a reload replaces the old slots instead of
                // appending to them.
                mList.clear()
                mList.addAll(it)
                mAdapter.notifyDataSetChanged()
            }, {
                showToast(it.message)
            })
    }


}
