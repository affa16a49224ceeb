/*
 * Lets the user type a feedback description, attach one picked image and send both through
 * healthServiceApply. When it is launched with type "1", it fills the form from a passed
 * DoctorData.DataBeans and hides the submit button if that record's flowStatus is 0. Tapping the
 * image opens the picker. The choice comes back in onActivityResult, shows as a preview, and is
 * uploaded with upImage, whose response replaces photo. submit sends whatever photo holds when it
 * is tapped, and photo only changes when an upload reply carries code "200".
 */
package com.ixvania.healthy.home.activity

import android.app.Activity
import android.content.Intent
import android.view.View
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
import com.ixvania.healthy.home.entity.DoctorData
import com.ixvania.healthy.utils.GlideUtils
import kotlinx.android.synthetic.main.activity_health_service_apply.*

class HealthServiceApplyActivity : BaseActivity() {

    // Attachment value sent by submit. It starts empty and is set from prefilled data or from a
    // successful upload reply.
    private var photo: String = ""
    // Launch mode read from the "type" extra; only "1" triggers prefilling from the "Data" extra.
    private var type = ""
    // Record shown in prefilled mode; otherwise it stays a fresh empty DataBeans.
    private var mData = DoctorData.DataBeans()
    override fun initLayout(): Int {
        return R.layout.activity_health_service_apply
    }

    override fun doBusiness() {
        type = intent.getStringExtra("type") as String
        if (type == "1") {
            if ((intent.getSerializableExtra("Data") as DoctorData.DataBeans) != null) {
                mData = intent.getSerializableExtra("Data") as DoctorData.DataBeans
                // With flowStatus 0 the record is shown read-only, because the submit button is
                // gone.
                if (mData.flowStatus == 0) {
                    bt_submit.visibility = View.GONE
                }
                et_context.setText(mData.description)
                // Keeping the existing attachment means a resubmit without a new pick sends the
                // old value.
                photo = mData.attachment
                GlideUtils.LoadImageNoHost(this, mData.attachmentUrl, iv_add_image)
            }
        }
        iv_add_image.onClick {
            // The picked file is handled in onActivityResult.
            BCPhotoUtils.getInstance().initRectangle(this@HealthServiceApplyActivity, 1)
        }
        bt_submit.onClick {
            // Only the text is required; photo may still be empty here.
            if (et_context.text.isNullOrEmpty()) {
                showToast("请输入反馈内容")
            } else {
                submit()

            }
        }
    }

    private fun submit() {
        HttpFactory.getInstance()
                .healthServiceApply(mapOf(
                        Pair("description", et_context.text.toString()),
                        Pair("attachment", photo)
                ))
                .compose(RetrofitManager.schedulers(this))
                .`as`(RetrofitManager.life(this))
                .subscribe({
                    // Only a reply equal to 1 shows success and closes the screen. Any other value
                    // leaves the form open with no message.
                    if (it != null && it == 1) {
                        showToast("提交成功")
                        finish()
                    }
                }, {
                    // Request failures show the throwable's message.
                    showToast(it.message)
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Skips cancelled picks and results for any other request code.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片、视频、音频选择结果回调
            val localMedia = PictureSelector.obtainMultipleResult(data)
            // Only the first selected item is used, and its compressed file is preferred over the
            // cropped one.
            val path = if (localMedia[0].compressPath != null) {
                localMedia[0].compressPath
            } else {
                localMedia[0].cutPath
            }
            // The preview shows the local file at once, so if the upload fails the image on screen
            // differs from what photo holds.
            GlideUtils.LoadImageNoHost(this, path, iv_add_image)
            upImage(path)
        }
    }

    /**
     * 上传图片
     */
    private fun upImage(path: String) {
        HttpFactory.getInstance().upload(UploadConvert.getMultipartBody(path))

                .compose(RetrofitManager.schedulers(this))
                .`as`(RetrofitManager.life(this))
                .subscribe({
                    try {
                        // The reply is a raw string. When code is "200", its data field becomes
                        // the attachment value.
                        val jsonObject = JSON.parseObject(it)
                        if (jsonObject.getString("code") == "200") {
                            photo = jsonObject.getString("data")
                        }
                    } catch (e: java.lang.Exception) {
                        // If the reply cannot be read that way, it is parsed again as
                        // HttpCodeMsgData so its msg can be shown.
                        val httpCodeMsgData = JSON.parseObject(it, HttpCodeMsgData::class.java)
                        showToast(httpCodeMsgData.msg)
                    }
                }, {
                    showToast(it.message)
                })
    }
}
