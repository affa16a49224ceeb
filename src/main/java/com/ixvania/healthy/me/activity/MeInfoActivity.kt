/*
 * Shows the signed-in user's profile and lets them replace the avatar. doBusiness sets up the
 * screen from the "type" extra, loads the profile with getInfo and wires the click handlers. A
 * picked image comes back through onActivityResult, which shows it at once and passes its path to
 * upImage. A successful upload hands the returned reference to updateSysUser along with the phone
 * that getInfo cached. Until getInfo succeeds, phone is still "", so an earlier update would send
 * an empty telephone.
 */
package com.ixvania.healthy.me.activity

import android.content.Intent
import android.view.View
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
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.me.entity.MeInfoData
import com.ixvania.healthy.password.LoginActivity
import com.ixvania.healthy.utils.GlideUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_me_info.*

class MeInfoActivity : BaseActivity() {
    // Set only by getInfo and read by updateSysUser.
    private var phone = ""
    private var photo =""
    override fun doBusiness() {
        // A "type" of "0" hides logout and about-us, and any other value shows them.
        if (intent.getStringExtra("type") as String == "0") {
            tv_exit.visibility = View.GONE
            tv_about_us.visibility = View.GONE
        } else {
            tv_exit.visibility = View.VISIBLE
            tv_about_us.visibility = View.VISIBLE
        }
        getInfo()
        image.onClick {
            BCPhotoUtils.getInstance().initCircle(this)  //  头像
        }
        tv_submit.onClick {
            // Sends modifyPhoto with no arguments, then reloads the profile on success so the
            // views match the server.
            HttpFactory.getInstance().modifyPhoto()
                .compose(RetrofitManager.schedulers(getAty()))
                .`as`(RetrofitManager.life<String>(this))
                .subscribe({
                    getInfo()
                }, { t ->
                    showToast(t.message)
                })
        }

        tv_about_us.onClick {
            AnkoInternals.internalStartActivity(this, AboutUsActivity::class.java, arrayOf())
        }
        tv_exit.onClick {
            QMUIDialog.MessageDialogBuilder(getAty())
                .setTitle("提示")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setMessage("确定退出账户吗?")
                .addAction("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .addAction("确定") { dialog, _ ->
                    dialog.dismiss()
                    // The cache is cleared before the login screen starts, and finish drops this
                    // screen so Back cannot return to the old account.
                    AppDiskCache.cleanAll()
                    AnkoInternals.internalStartActivity(this, LoginActivity::class.java, arrayOf())
                    finish()
                }
                .create(R.style.DialogTheme2).show()

        }
    }


    // Fills every profile view from the server reply and keeps the phone number for later avatar
    // updates, while errors only show a toast.
    fun getInfo() {
        HttpFactory.getInstance().getUserInfo().compose(
            RetrofitManager.schedulers(this@MeInfoActivity)).`as`(RetrofitManager.life(
            this@MeInfoActivity))
            .subscribe(object : Consumer<MeInfoData> {
                override fun accept(t: MeInfoData) {
                    GlideUtils.LoadImageNoHost(
                        getAty(),
                        t.headPhoto,
                        image
                    )
                    tv_user_name.text = t.username
                    // Only 1 is shown as male, and every other value, 0 included, is shown as
                    // female.
                    tv_user_sex.text = if (t.sex == 1) "男" else "女"
                    tv_user_number.text = HideDataUtil.hideCardNo(t.idCard)
                    tv_user_phone.text = HideDataUtil.hidePhoneNo(t.telephone)
                    // A null or blank number becomes "", so the update map never carries null.
                    phone = if(t.telephone.isNullOrBlank()) "" else t.telephone
                    // An isUnit of 0 shows officeName, and any other value shows departmentName.
                    if (t.isUnit == 0)
                        tv_user_company.text = t.officeName
                    else
                        tv_user_company.text = t.departmentName

                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    showToast(t.message)
                }
            })


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks change nothing.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // picture selector result
            PictureConfig.CHOOSE_REQUEST -> {
                // Only the first selected item is used, with the compressed file preferred and the
                // cropped file as fallback.
                val localMedia = PictureSelector.obtainMultipleResult(data)[0]
                val path =
                    if (localMedia.compressPath != null) localMedia.getCompressPath() else localMedia.getCutPath()
                // The preview appears before the upload finishes, so a failed upload leaves the
                // new picture showing.
                GlideUtils.LoadImageNoHost( this@MeInfoActivity, path,  image)
                upImage(path)

            }
        }
    }

    private fun upImage(path: String) {
        HttpFactory.getInstance().upload(
            UploadConvert.getMultipartBody(path)
        ).compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life<String>(this))
            .subscribe({ body ->
                try {
                    // The body is parsed by hand, and only the string code "200" counts as
                    // success, so other codes are dropped without a message.
                    val json = JSON.parseObject(body)
                    if (json.getString("code") == "200") {
                        photo = json.getString("data")
                        updateSysUser(photo)
                    }
                } catch (e: Exception) {
                    // If the success path throws, the body is read again as a code and message
                    // reply, and its msg is shown.
                    val httpData = JSON.parseObject(
                        body,
                        HttpCodeMsgData::class.java
                    )
                    showToast(httpData.msg)
                }
            },
                Consumer<Throwable> { t ->
                   showToast(t.message)
                })
    }

    private fun updateSysUser(headPhoto: String) {
        // Sends the cached phone together with the new photo reference.
        val map = mapOf("telephone" to phone, "headPhoto" to headPhoto)
        HttpFactory.getInstance().updateSysUser(map).compose(
            RetrofitManager.schedulers(this@MeInfoActivity)).`as`(RetrofitManager.life(
            this@MeInfoActivity))
            .subscribe(object : Consumer<Int> {
                override fun accept(t: Int?) {
                    // Only a result of 1 counts as success, so null or any other value leaves the
                    // screen open without a message.
                    if (t == 1) {
                        showToast("上传成功")
                        finish()
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    showToast(t.message)
                }
            })
    }

    override fun initLayout(): Int {
        return R.layout.activity_me_info
    }
}
