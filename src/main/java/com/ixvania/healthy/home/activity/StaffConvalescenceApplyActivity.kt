/*
 * Lets a staff member file a convalescence application: it shows the current user's profile, lets
 * them attach one image and posts the application. doBusiness reads the record id from the Intent,
 * starts the profile request and wires up the submit and image clicks. The photo picker returns
 * through onActivityResult, which previews the chosen image and passes its path to upImage. A
 * successful upload stores the returned value in files. submit reads userId, recuperateId and
 * files as they stand at click time and waits for neither request, so a field whose request has
 * not yet succeeded still holds its initial value.
 */
package com.ixvania.healthy.home.activity

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.HttpCodeMsgData
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.http.UploadConvert
import com.example.basekotlin.utils.BCPhotoUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.utils.GlideUtils
import kotlinx.android.synthetic.main.activity_staff_convalescence_apply.*
import java.util.concurrent.ConcurrentHashMap

class StaffConvalescenceApplyActivity : BaseActivity() {
    private var recuperateId = ""

    private var userId = ""
    private var files = ""
    override fun doBusiness() {
        // The launching Intent must carry an "id" string extra; if it is absent, getStringExtra
        // returns null and this cast throws.
        recuperateId = intent.getStringExtra("id") as String
        getInfo()
        tv_submit.onClick {
            submit()
        }

        image_1.onClick {
            BCPhotoUtils.getInstance().initRectangle(this@StaffConvalescenceApplyActivity, 1)
        }
    }

    private fun getInfo() {
        HttpFactory.getInstance().getUserInfo()
            .compose(RetrofitManager.schedulers())
            .`as`(RetrofitManager.life(this))
            .subscribe({
                tv_name.text = it.username
                tv_phone.text = it.telephone
                tv_is_cadre.text = it.idCard
                tv_departmentId.text = it.officeName
                // Only sex 1 maps to the male label; any other value shows the female one.
                tv_sex.text = if (it.sex == 1) "男" else "女"
                userId = it.id
            }, {
                showToast(it.message)
            })
    }

    private fun submit() {
        val hashMap = ConcurrentHashMap<String, Any>(4)
        hashMap["userId"] = userId
        hashMap["recuperateId"] = recuperateId
        hashMap["files"] = files
        hashMap["workType"] = "2"
        HttpFactory.getInstance()
            .postStaffConvalescenceApply(hashMap)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Only a result of exactly 1 counts as success; any other value leaves the screen
                // open without a message.
                if (it != null && it == 1) {
                    showToast("提交成功")
                    finish()
                }
            }, {
                showToast(it.message)
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Only the first selected item is used, and its compressed path is preferred
                    // over the cropped path.
                    var path = if (selectList[0].compressPath != null) {
                        selectList[0].compressPath
                    } else {
                        selectList[0].cutPath
                    }
                    GlideUtils.LoadImageNoHost(this, path, image_1)
                    upImage(path)
                }
            }
        }
    }

    private fun upImage(path: String) {
        HttpFactory.getInstance()
            .upload(UploadConvert.getMultipartBody(path))
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                try {
                    val jsonObject = JSON.parseObject(it)
                    // The code is compared as a string; only "200" stores data into files, and any
                    // other code leaves files unchanged with no message.
                    if (jsonObject.getString("code") == "200") {
                        files = jsonObject.getString("data")
                    }
                } catch (e: Exception) {
                    // A body that fastjson cannot parse as a JSON object is read again as
                    // HttpCodeMsgData so that its msg can be shown.
                    val data = JSON.parseObject(it, HttpCodeMsgData::class.java)
                    showToast(data.msg)
                }
            }, { showToast(it.message) })
    }

    override fun initLayout() = R.layout.activity_staff_convalescence_apply
}
