/*
 * Region picker: it lists regions returned for parentCode, which starts at "27". When parentCode
 * is "0", a tap uses the tapped item's code as the new parent and reloads the list. Otherwise the
 * tap replaces the cached city id and name in AppDiskCache with the tapped item's, opens
 * MedicalRegistrationActivity when pickMode is "0", and finishes.
 */
package com.ixvania.healthy.home.activity

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.ProvincesAndCityAdapter
import com.ixvania.healthy.password.entity.ProvincesAndCityData
import kotlinx.android.synthetic.main.activity_provinces_and_city.*

// 地区选择
class ProvincesAndCityActivity : BaseActivity() {

    // The adapter is built on mList itself, so getList updates the shown rows by mutating that
    // list.
    private lateinit var mAdapter: ProvincesAndCityAdapter
    private lateinit var mList: ArrayList<ProvincesAndCityData>

    // Parent code sent with each list request.
    private var parentCode = "27"
    // Taken from the "Data" extra, which must be present or the cast throws. Only "0" opens
    // registration after a pick.
    private var pickMode = "0"

    override fun doBusiness() {
        pickMode = intent.getStringExtra("Data") as String

        mList = arrayListOf()
        mAdapter = ProvincesAndCityAdapter(mList)

        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        // The empty layout shows whenever the list has no items, including before the first
        // response arrives.
        mAdapter.setEmptyView(R.layout.empty_no_data_layout)

        getList()

        mAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            if (fastClick()) {
                if (parentCode == "0") {
                    parentCode = mAdapter.data[position].code
                    getList()
                } else {
                    // The cached city is cleared first, then id and name are written from the same
                    // tapped row.
                    AppDiskCache.cleanCity()
                    AppDiskCache.cityId = mAdapter.data[position].code
                    AppDiskCache.cityName = mAdapter.data[position].name
                    if (pickMode == "0") {
                        AnkoInternals.internalStartActivity(this, MedicalRegistrationActivity::class.java, arrayOf())
                    }
                    finish()
                }
            }
        })
    }


    private fun getList() {
        HttpFactory.getInstance().getProvincesAndCity(parentCode)
                .compose(RetrofitManager.schedulers(getAty()))
                .`as`(RetrofitManager.life<List<ProvincesAndCityData>>(this))
                .subscribe({
                    // The list is replaced rather than appended, so each load shows only the
                    // children of the current parentCode.
                    mList.clear()
                    mList.addAll(it)
                    mAdapter.notifyDataSetChanged()
                }, {
                    showToast(it.message)
                })
    }



    override fun initLayout(): Int {
        return R.layout.activity_provinces_and_city
    }
}
