/*
 * Shows one examination booking and lets the user cancel it. doBusiness reads id and planId from
 * the intent and binds an image adapter and a file adapter. It then calls getDetail, which fills
 * the text views and chains to getExaminationFile using the planId from the response. Tapping an
 * image previews all image URLs, and tapping a file opens its url in the browser. The cancel
 * button is shown only when the detail allows it; confirming in its dialog calls clean, which
 * finishes the screen on success.
 */
package com.ixvania.healthy.me.activity

import android.view.View
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.BCPhotoUtils
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.adapter.FileAdapter2
import com.ixvania.healthy.home.entity.MedicalAssistanceDetailData
import com.ixvania.healthy.me.entity.ExaminationFileData
import com.ixvania.healthy.me.entity.MeExaminationDetailData
import com.ixvania.healthy.utils.OpenFileUtil
import com.ixvania.healthy.widget.BasePhotoAdapter
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_me_examination_detail.*

class MeExaminationDetailActivity : BaseActivity() {

    // id keys the detail request. planId keys the cancellation request.
    private var id = ""
    private var planId = ""
    private lateinit var mAdapter: BasePhotoAdapter
    private lateinit var mList: ArrayList<String>

    private lateinit var mFileAdapter: FileAdapter2
    // Holds the file rows, each converted from ExaminationFileData into a name and url pair.
    private lateinit var mFileList: ArrayList<MedicalAssistanceDetailData.ArrBean>

    override fun initLayout(): Int {
        return R.layout.activity_me_examination_detail
    }

    override fun doBusiness() {
        // Both extras must be present, since casting a null getStringExtra result to String
        // throws; the list screen supplies both.
        id = intent.getStringExtra("id") as String
        planId = intent.getStringExtra("planId") as String

        mList = ArrayList<String>()
        mAdapter = BasePhotoAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        mFileList = ArrayList<MedicalAssistanceDetailData.ArrBean>()
        mFileAdapter = FileAdapter2(mFileList)
        recycler_file.adapter = mFileAdapter
        recycler_file.setHasFixedSize(true)

        // The preview list is rebuilt from every adapter URL on each tap, so the position passed
        // to previewImg matches the tapped index.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            var mPhotoList =  ArrayList<LocalMedia>()
            for (url in mAdapter.data) {
                mPhotoList.add(LocalMedia(url, 0, PictureConfig.TYPE_IMAGE, "image/jpeg"))
            }
            BCPhotoUtils.getInstance().previewImg(this@MeExaminationDetailActivity, position, mPhotoList)

        }

        mFileAdapter.setOnItemClickListener { adapter, view, position ->
            OpenFileUtil.openBrowser(this@MeExaminationDetailActivity, mFileAdapter.data[position].url)
        }
        getDetail()

        tv_cancel.onClick {
            // Cancelling needs confirmation: the first action only dismisses the dialog, and the
            // second dismisses it and then calls clean.
            QMUIDialog.MessageDialogBuilder(aty)
                .setTitle("提示")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setMessage("确定取消预约吗?")
                .addAction("取消") { dialog, index -> dialog.dismiss() }
                .addAction("确定") { dialog, index ->
                    dialog.dismiss()
                    clean()
                }
                .create(R.style.DialogTheme2).show()
        }
    }

    // Sends the cancellation with the intent's planId. Only a response equal to 1 shows success
    // and closes the screen; null or any other value does nothing visible.
    internal fun clean() {
        HttpFactory.getInstance().getExaminationClean(planId)
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer {
                if (it != null) {
                    if (it == 1) {
                        showToast("取消成功")
                        // Closing the screen returns to the list, whose onResume reloads page 1.
                        finish()
                    }
                }
            },Consumer{
                showToast(it.message)
            })
    }

    private fun getDetail() {

        HttpFactory.getInstance().getMeExaminationDetail(id)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer<MeExaminationDetailData> {
                tv_name.text = it.micName
                tv_address.text = it.address
                tv_time.text = "报名日期：${it.createTimeStr}"
                // Items are joined only when the list is non-empty; otherwise the view keeps
                // whatever text it already had.
                if (!it.itemArr.isNullOrEmpty())
                tv_docexcel.text = it.itemArr.joinToString("、")
                // The button is only ever switched to visible here and is never hidden again.
                if (it.beCancel == 1) {
                    tv_cancel.visibility = View.VISIBLE
                }

                // The file request runs only after the detail succeeds, and it uses the response's
                // planId rather than the one from the intent.
                getExaminationFile(it.planId)
            },Consumer{
                showToast(it.message)
            })

    }

    private fun getExaminationFile(planId: String) {
        // The list is cleared at once but refilled only when the response arrives, and the adapter
        // is notified after all rows are added.
        mFileList.clear()
        HttpFactory.getInstance().getExaminationFile(planId)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer<List<ExaminationFileData>>{
                for (file in it) {
                    mFileList.add(MedicalAssistanceDetailData.ArrBean(file.name,file.url))
                }
                mFileAdapter.notifyDataSetChanged()
            },Consumer{
                showToast(it.message)
            })
    }
}
