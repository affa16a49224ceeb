/*
 * Collects a feedback text and a phone number, lets the user pick one image to upload, and posts
 * all three to the feedback endpoint. doBusiness wires the views: a photo list seeded with a "-1"
 * placeholder entry, a live character counter, the image picker triggers and the submit
 * validation. A picked image comes back through onActivityResult, is shown in iv_add_image and
 * handed to upImage, which stores the server's value in photo. submit sends photo as it stands
 * when tapped, so if no upload has succeeded yet it still holds its initial value.
 */
package com.ixvania.healthy.me.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.RegexUtils
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.HttpCodeMsgData
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.http.UploadConvert
import com.example.basekotlin.utils.BCPhotoUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.utils.BasePhotoAdapter2
import com.ixvania.healthy.utils.GlideUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_feed_back.*

class FeedBackActivity : BaseActivity() {
    // Written only by upImage on a response whose code is "200"; read by submit.
    private var photo = ""
    private lateinit var mAdapter: BasePhotoAdapter2
    private lateinit var mList: ArrayList<String>
    override fun doBusiness() {
        mList = arrayListOf()
        mAdapter = BasePhotoAdapter2(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        // "-1" marks the add-image slot: an item tap opens the picker only when the tapped entry
        // equals "-1".
        mList.add("-1")
        mAdapter.notifyDataSetChanged()
        et_context.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Shows the current length against 300; this watcher does not cap input. For
                // example, 12 characters gives "12/300".
                tv_num.text = s.length.toString() + "/300"
            }

        })
        //添加图片点击事件
        mAdapter.setOnItemClickListener { _, _, position ->
            if (fastClick() && mAdapter.data[position] == "-1")
                // Same picker call as the iv_add_image click below.
                BCPhotoUtils.getInstance().initRectangle(this, 1)
        }
        //删除图片
        mAdapter.addChildClickViewIds(R.id.iv_del)
        mAdapter.setOnItemChildClickListener { _, _, position ->
            mAdapter.data.removeAt(position)
            // After a removal, the "-1" slot is re-added only when the list no longer ends with
            // it. For example, removing "a" from ["a", "-1"] leaves ["-1"] and nothing is added.
            if (mAdapter.data[mAdapter.data.size - 1] != "-1") {
                mList.add("-1")
            }
            mAdapter.notifyDataSetChanged()
        }
        iv_add_image.onClick {
            BCPhotoUtils.getInstance().initRectangle(this@FeedBackActivity, 1)
        }
        bt_submit.onClick {

            // Checks run in order: content present, then phone present, then phone format. The
            // first failure shows its toast and nothing is sent.
            when {
                et_context.text.isNullOrEmpty() -> showToast("请输入反馈内容")
                et_phone.text.isNullOrEmpty() -> showToast("请输入联系方式")
                !RegexUtils.isMobileSimple(et_phone.text.toString()) -> showToast("请输入正确的手机号")
                else -> submit()
            }

        }
    }

    private fun submit() {
        HttpFactory.getInstance().addAppFeedBack(
            mapOf(
                Pair("content", et_context.text.toString()),
                Pair("fileImage", this.photo),
                Pair("contact", et_phone.text.toString())
            )
        ).compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer {
                if (it != null) {
                    // Only a result of 1 shows success and closes the screen; any other value
                    // leaves the screen open with no message.
                    if (it == 1) {
                        showToast("提交成功")
                        finish()
                    }
                }
            }, Consumer { throwable -> showToast(throwable.message) })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Only PictureConfig.CHOOSE_REQUEST is handled here, and only the first selected item is used.
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectData: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    // Only the first selected item is used, preferring its compressed path and
                    // falling back to the cropped path.
                    val picPath = selectData[0].compressPath ?: selectData[0].cutPath
                    GlideUtils.LoadImageNoHost(this, picPath, iv_add_image)
                    upImage(picPath)
                }
            }
        }
    }

    private fun upImage(path: String) {
        HttpFactory.getInstance().upload(UploadConvert.getMultipartBody(path))
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer {
                try {
                    val jsonObject = JSON.parseObject(it)
                    // A parsed response with any other code is dropped without a message. If the
                    // body cannot be read as JSON, the catch parses it again as HttpCodeMsgData to
                    // show its msg.
                    if (jsonObject.getString("code") == "200")
                        this.photo = jsonObject.getString("data")
                } catch (e: Exception) {
                    val model = JSON.parseObject(it, HttpCodeMsgData::class.java)
                    showToast(model.msg)
                }
            }, Consumer { throwable ->
                showToast(throwable.message)
            })
    }

    override fun initLayout(): Int = R.layout.activity_feed_back

}
