/*
 * Lets the user choose a province, city and district and type a detailed address, then sends both
 * as one "region" value. Tapping tv_city hides the keyboard and clears the previous choice. It
 * then opens a three-level picker, whose selection fills tv_city for display and pcAddress in
 * hyphen-joined form. tv_submit sends the update only when both a region and a detailed address
 * are present. A result of 1 closes the screen.
 */
package com.ixvania.healthy.me.activity

import com.blankj.utilcode.util.KeyboardUtils
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityConfig
import com.lljjcoder.style.cityjd.JDCityPicker
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_me_address.*

class MeAddressActivity : BaseActivity() {

    // Hyphen-joined region, set only by the picker. It stays empty until a choice is made.
    var pcAddress = ""
    override fun initLayout(): Int {
        return R.layout.activity_me_address
    }

    override fun doBusiness() {
        tv_city.onClick {
            if (KeyboardUtils.isSoftInputVisible(getAty())) {
                KeyboardUtils.hideSoftInput(this)
            }
            // Both are cleared first, and onCancel does nothing. A cancelled picker therefore
            // leaves no region, and submit asks for one.
            pcAddress = ""
            tv_city.text = ""
            selectCity();
        }
        tv_submit.onClick {
            // Checks the displayed text, which onSelected sets together with pcAddress.
            if (tv_city.text.toString().isBlank()) {
                showToast("请选择地区")
            } else {
                if (et_address.text.toString().isBlank()) {
                    showToast("请输入详细地址")
                } else {
                    updateSysUser()
                }
            }
        }
    }

    private fun updateSysUser() {
        // For province A, city B, district C and detail "No. 5", this sends region "A-B-C No. 5".
        HttpFactory.getInstance().updateSysUser(mapOf<String, String>("region" to "$pcAddress ${et_address.text.toString()}"))
            .compose(RetrofitManager.schedulers(this)).`as`(RetrofitManager.life<Int>(this))
            .subscribe(object : Consumer<Int?> {
                override fun accept(result: Int?) {
                    // A null result or any value other than 1 shows nothing and keeps the screen
                    // open.
                    if (result != null) {
                        if (result == 1) {
                            showToast("上传成功")
                            finish()
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    showToast(t!!.message)
                }
            })
    }

    private fun selectCity() {
        //省市区三级联动
        val cityPicker = JDCityPicker()
        val cityConfig = JDCityConfig.Builder().build()
        // Shows province, city and district levels, so onSelected receives all three.
        cityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS)
        cityPicker.init(this)
        cityPicker.setConfig(cityConfig)
        cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(
                province: ProvinceBean,
                city: CityBean,
                district: DistrictBean
            ) { //省份province，城市city，地区district
                // The display joins names with no separator, while the value sent uses hyphens.
                tv_city.text = "${province.name}${city.name}${district.name}"
                pcAddress = "${province.name}-${city.name}-${district.name}"
            }

            override fun onCancel() {
            }
        })
        cityPicker.showCityPicker()
    }
}
