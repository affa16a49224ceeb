/*
 * Collects a user's application to join an association and submits it, either as a new application
 * or as an update to an existing one. The launching intent supplies the association id, its title
 * and a source id, and the user's profile is fetched on start to fill the read-only fields.
 * Picking a photo shows a preview and uploads it. Only the URL string returned by a successful
 * upload is kept in photo. Submit checks the required fields first, then sends everything as one
 * map and closes the screen when the server answers 1.
 */
package com.ixvania.healthy.home.activity

import android.app.Activity
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.HttpCodeMsgData
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.http.UploadConvert
import com.example.basekotlin.utils.AnkoInternals
import com.example.basekotlin.utils.BCPhotoUtils
import com.example.basekotlin.utils.HideDataUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.utils.GlideUtils
import kotlinx.android.synthetic.main.activity_submit_association.*
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap

class SubmitAssociationActivity : BaseActivity() {

    private var id = ""
    private var title = ""
    private var path = ""
    private var photo = ""
    private var sourceId = "" //创建时：0

    override fun doBusiness() {
        // All three extras must be present, because casting a missing (null) extra to String
        // throws.
        sourceId = intent.getStringExtra("sourceId") as String
        id = intent.getStringExtra("id") as String
        title = intent.getStringExtra("title") as String
        tv_name.text = "《 $title 》"

        tv_name.onClick {
            AnkoInternals.internalStartActivity(this, MembershipAgreeActivity::class.java, arrayOf("id" to id))
        }
        // The chosen label is written into the view as text, and submit later maps that text back
        // to a number, so these option strings must match the ones in submit.
        tv_agreed_work.onClick {
            val options = arrayOf("是", "否")
            QMUIDialog.MenuDialogBuilder(aty)
                .setSkinManager(QMUISkinManager.defaultInstance(aty))
                .addItems(options) { dialog, which ->
                    tv_agreed_work.text = options[which]
                    dialog.dismiss()
                }
                .create(R.style.DialogTheme2)
                .show()
        }

        tv_member_level.onClick {
            val options = arrayOf("一级", "二级", "三级", "其他")
            QMUIDialog.MenuDialogBuilder(aty)
                .setSkinManager(QMUISkinManager.defaultInstance(aty))
                .addItems(options) { dialog, which ->
                    tv_member_level.text = options[which]
                    dialog.dismiss()
                }
                .create(R.style.DialogTheme2)
                .show()
        }

        getInfo()

        image_1.onClick { BCPhotoUtils.getInstance().initRectangle(this,1) }

        // The checks run in order, and only the first blank field shows its toast. A photo counts
        // only after its upload has succeeded, so picking an image is not enough to pass.
        tv_submit.onClick {
            when {
                et_ethnic.text.toString().isBlank() -> showToast("请输入民族")
                et_height.text.toString().isBlank() -> showToast("请输入身高")
                et_weight.text.toString().isBlank() -> showToast("请输入体重")
                et_shoe_size.text.toString().isBlank() -> showToast("请输入运动鞋码")
                photo.isBlank() -> showToast("请上传一寸彩色近照")
                else -> { submit() }
            }
        }

    }

    private fun getInfo() {
        HttpFactory.getInstance().getUserInfo()
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe(
                { data ->
                    tv_user_name.text = data.username
                    // Any sex value other than 1, including 0, is shown as 女.
                    tv_user_sex.text = if (data.sex == 1) "男" else "女"
                    tv_user_number.text = HideDataUtil.hideCardNo(data.idCard)
                    tv_user_phone.text = HideDataUtil.hidePhoneNo(data.telephone)
                    tv_user_company.text = data.officeName
                },
                { e -> showToast(e.message)}
            )
    }

    private fun submit(){
        // ConcurrentHashMap rejects null values, so every entry here is either a non-null String
        // or an Int, and unset fields are sent as "".
        val map = ConcurrentHashMap<String, Any>(13)
        map["phone"] = ""
        map["associationId"] = id
        map["specialty"] = et_specialty.text.toString()
        map["officeAddr"] = et_office_address.text.toString()
        map["lodgingAddr"] = et_lodging_address.text.toString()
        map["height"] = et_height.text.toString()
        map["weight"] = et_weight.text.toString()
        map["shoeSize"] = et_shoe_size.text.toString()
        map["photo"] = photo
        map["appeal"] = et_appeal.text.toString()
        map["recommendUser"] = ""
        // If no option was picked, the view keeps its initial text, which matches no branch, so ""
        // is sent. For example, picking 二级 sends 2.
        map["memberLevel"] = when(tv_member_level.text.toString()) {
            "一级" -> 1
            "二级" -> 2
            "三级" -> 3
            "其他" -> 4
            else -> ""
        }
        // 是 maps to 0 and 否 maps to 1, which is the opposite of a 1-for-yes reading.
        map["agreedWork"] = when(tv_agreed_work.text.toString()){
            "是" -> 0
            "否" -> 1
            else -> ""
        }
        map["ethnic"] = et_ethnic.text.toString()
        // A sourceId of "0" leaves out "id". Any other value is sent as "id", so the server treats
        // the request as an update of that record.
        if (sourceId != "0"){
            map["id"] = sourceId
        }

        HttpFactory.getInstance().submitAssociation(map)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe(
                { data ->
                    if (data != null && data == 1) {
                        showToast("提交成功")
                        finish()
                    }
                },
                { e -> showToast(e.message)}
            )
    }

    override fun initLayout(): Int = R.layout.activity_submit_association


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and cancelled picks, are ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST){
            val list: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            // This reads only the first selected item, so the result list must not be empty. The
            // compressed path is preferred, and cutPath is used only when compressPath is null.
            path = list[0].run {
                //如果压缩了使用压缩的
                compressPath ?: cutPath
            }
            GlideUtils.LoadImageNoHost(this, path, image_1)
            // The preview is shown before uploading, so a failed upload leaves the new image on
            // screen while photo keeps its earlier value.
            upImage()
        }
    }


    private fun upImage(){
        val map = ConcurrentHashMap<String, Any>(3)
        map["file"] = path
        map["name"] = "android_" + Calendar.getInstance().run {
            timeInMillis
        }

        HttpFactory.getInstance().upload(UploadConvert.getMultipartBody(path))
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe(
                { data ->
                    try {
                        // The data field is stored only when the code is "200". Other codes are
                        // dropped without a message. If the body cannot be read this way, the
                        // catch reads it as HttpCodeMsgData and shows its msg.
                        val jsonObject = JSON.parseObject(data)
                        if (jsonObject.getString("code") == "200") {
                            photo = jsonObject.getString("data")
                        }
                    } catch (e: Exception) {
                        val bean = JSON.parseObject(data, HttpCodeMsgData::class.java)
                        showToast(bean.msg)
                    }
                },
                { e -> showToast(e.message) }
            )
    }
}
