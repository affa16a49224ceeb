/*
 * Lets the user pick one image and type some text. It uploads the image, then posts the text with
 * the upload's result and closes the screen on success. doBusiness wires the views: tapping the
 * image view opens a one-image picker, onActivityResult stores the chosen path in photo and
 * previews it, and the submit button passes photo to upImage. addWalkPhoto runs only after the
 * upload answers with code "200", and its picture field is the upload's returned data string. A
 * photo grid with an add-cell placeholder and delete buttons is also set up.
 */
package com.ixvania.healthy.walk

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import com.ixvania.healthy.utils.BasePhotoAdapter2
import com.ixvania.healthy.utils.GlideUtils
import java.util.concurrent.ConcurrentHashMap

class WalkPhotoPushActivity : BaseActivity() {
    /**
     * Backing list for the photo grid; its last entry is meant to stay the "-1" add cell.
     */
    private lateinit var mList:ArrayList<String>
    private lateinit var mAdapter:BasePhotoAdapter2
    /**
     * Local path of the chosen image. It stays blank until onActivityResult sets it, and submit
     * will not upload while it is blank.
     */
    private var photo =""
    override fun doBusiness() {
        mList = ArrayList<String>()
        mAdapter = BasePhotoAdapter2(mList)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        // "-1" is the placeholder entry for the add-photo cell
        mList.add("-1")
        mAdapter.notifyDataSetChanged()

        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (fastClick()) {
                if (mAdapter.data[position] == "-1") {
                    // The picker limit is 10 minus the current entries, placeholder included; with
                    // only the placeholder present, 10 - 1 = 9 more images may be chosen.
                    BCPhotoUtils.getInstance()
                        .initRectangle(this@WalkPhotoPushActivity, 10-mAdapter.data.size)
                }
            }
        }
        mAdapter.addChildClickViewIds(R.id.iv_del)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            mAdapter.data.removeAt(position)
            // After an entry is removed, the placeholder is appended again if it is no longer
            // last, so the add cell stays reachable.
            if (mAdapter.data[mAdapter.data.size-1]!="-1") {
                mList.add("-1")
            }
            mAdapter.notifyDataSetChanged()
        }
        findViewById<EditText>(R.id.et_context).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The counter shows the current length against 500, e.g. 12 characters gives
                // "12/500"; afterTextChanged sets the same text again.
                findViewById<TextView>(R.id.tv_num).text = s.length.toString()+"/500"
            }

            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.tv_num).text = s.length.toString()+"/500"
            }

        })
        findViewById<TextView>(R.id.tv_submit).onClick {
            if (photo.isBlank()){
                showToast("请上传图片")
            }else{
                upImage(photo)
            }
        }
        findViewById<ImageView>(R.id.iv_add_image).onClick {
            BCPhotoUtils.getInstance()
                .initRectangle(this@WalkPhotoPushActivity, 1)
        }
    }

    override fun initLayout(): Int = R.layout.activity_walk_photo_push

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode== PictureConfig.CHOOSE_REQUEST){
                val selectList =
                    PictureSelector.obtainMultipleResult(data)
                // Prefers the compressed file and falls back to the cropped path when compressPath
                // is null; only the first selected item is used.
                photo = selectList[0].compressPath ?: selectList[0].cutPath
                GlideUtils.LoadImageNoHost(this@WalkPhotoPushActivity,photo,findViewById(R.id.iv_add_image))

            }

        }
    }

    private fun upImage(path: String) {
        HttpFactory.getInstance().upload(UploadConvert.getMultipartBody(path))
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                try {
                    val jsonObject = JSON.parseObject(it)
                    // code is compared as a string; any other code is ignored with no message to
                    // the user.
                    if (jsonObject.getString("code")=="200"){
                        addWalkPhoto(jsonObject.getString("data"))
                    }

                }catch (e:Exception){
                    // If anything in the success path throws, the body is read again as a
                    // code/message object and its msg is shown.
                    val info=JSON.parseObject(it, HttpCodeMsgData::class.java)
                    showToast(info.msg)
                }
            }){
                showToast(it.message)
            }
    }
    private fun addWalkPhoto(picture:String){
        val map = ConcurrentHashMap<String, Any>(2)
        map["content"] = findViewById<EditText>(R.id.et_context).text.toString()
        map["picture"] = picture
        HttpFactory.getInstance().addWalkPhoto(map)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Only a response of 1 counts as success, and the screen then closes; any other
                // value leaves it open with no message.
                if (it==1) {
                    showToast("发布成功")
                    finish()}
            }){
                showToast(it.message)
            }
    }
}
