/*
 * Lists the medical institutions for the plan id passed in the intent and reloads them from the
 * server on every resume. Tapping an institution opens ExaminationHospitalActivity with that plan
 * id and the institution's id.
 */
package com.ixvania.healthy.home.activity

import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.MedicalInstitutionsAdapter
import com.ixvania.healthy.home.entity.MedicalInstitutionsData
import kotlinx.android.synthetic.main.activity_medical_institutions.*

class MedicalInstitutionsActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_medical_institutions
    }

    private lateinit var mAdapter: MedicalInstitutionsAdapter
    private lateinit var mList: ArrayList<MedicalInstitutionsData>
    // The plan id from the "id" extra; it is used for the list request and sent on as "planId".
    private var id = ""

    override fun doBusiness() {
        // The cast throws if the extra is missing, so callers must pass an "id" string.
        id = intent.getStringExtra("id") as String

        mList = arrayListOf()
        mAdapter = MedicalInstitutionsAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        // Shown by the adapter whenever the list is empty, including after a load that returns no
        // institutions.
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        // getList also runs from onResume, so the list is fetched here and again each time the
        // screen returns to the front.
        getList()

        mAdapter.setOnItemClickListener { _, _, position ->
            if (!fastClick()) {
                return@setOnItemClickListener
            }
            AnkoInternals.internalStartActivity(
                this,
                ExaminationHospitalActivity::class.java,
                arrayOf(
                    "planId" to id,
                    "mechanismId" to mAdapter.data[position].id
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        getList()
    }
    private fun getList() {
        HttpFactory.getInstance()
            .getMedicalInstitutions(id)
            .compose(RetrofitManager.schedulers(getAty()))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // The list is replaced in place rather than appended, so repeated loads keep a
                // single copy of each institution.
                mList.clear()
                mList.addAll(it)
                mAdapter.notifyDataSetChanged()
            }, {
                showToast(it.message)
            })
    }

}
