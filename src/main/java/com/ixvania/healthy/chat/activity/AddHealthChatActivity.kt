/*
 * Lets the user write a health chat post, either a new one or a temporarily saved draft passed in
 * the intent as a ChatDetailData. The post has text, a topic, a visibility scope, privacy switches
 * and up to nine photos. doBusiness fills the form and wires the listeners, and the photo grid is
 * backed by mList, whose trailing "-1" entry is the add-photo tile. Saving or publishing sets
 * submitState, then upImage uploads any local photos and stores the returned string in photo
 * before calling addHealthChat. addHealthChat merges photo with the draft's remaining images and
 * posts everything, while topic and scope codes come from server dictionaries picked through
 * getListByType and getPerDictList.
 */
package com.ixvania.healthy.chat.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.fastjson.JSON
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.HttpCodeMsgData
import com.example.basekotlin.http.RetrofitManager.life
import com.example.basekotlin.http.RetrofitManager.schedulers
import com.example.basekotlin.http.UploadConvert
import com.example.basekotlin.utils.BCPhotoUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.ixvania.healthy.R
import com.ixvania.healthy.chat.entity.ChatDetailData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.utils.BasePhotoAdapter2
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_add_health_chat.*
import java.util.concurrent.ConcurrentHashMap

class AddHealthChatActivity : BaseActivity() {

    //可见范围
    private var mReceiveScope = "0"
    //发布类型 0保存草稿 1正式发布
    private var submitState = "0"
    /**
     * Dictionary value of the chosen post type, set from a draft or by getListByType and sent as
     * topic; tv_type shows the matching name.
     */
    private var mTopic = ""

    //原有图片 ,隔开
    private var images = ""
    /**
     * Image string returned by the upload in upImage, empty when there is nothing local to upload;
     * addHealthChat joins it after images.
     */
    private var photo = ""

    override fun initLayout(): Int {
        return R.layout.activity_add_health_chat
    }

    /**
     * The list and adapter are created before the draft is applied, because restoring a draft
     * removes and re-adds the placeholder in that list.
     */
    override fun doBusiness() {
        //初始化图片列表
        mList = ArrayList()
        mAdapter = BasePhotoAdapter2(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)

        //添加占位图
        mList.add("-1")
        mAdapter.notifyDataSetChanged()

        // The extra is read only if present, so mData may stay uninitialised; every later read of
        // mData sits behind haveTemporary being 1, and that value can only come from mData itself.
        if (intent.getSerializableExtra("Data")!=null){
            mData = intent.getSerializableExtra("Data") as ChatDetailData
            haveTemporary = mData.haveTemporary
        }
        if (haveTemporary==1){
            //1是临时保存
            images = if (mData.images!=null){
                if (mData.images.isNullOrBlank()){
                    ""
                }else{
                    mData.images
                }
            }else{
                ""
            }

            mReceiveScope = mData.receiveScope
            mTopic = mData.topic
            tv_type.text = mData.topicName
            et_label.setText(mData.theme)
            tv_receive_scope.text = mData.receiveScopeName
            et_context.setText(mData.content)
            if (!mData.content.isNullOrBlank()){
                tv_num.text = mData.content.length.toString()+"/500"
            }
            // The privacy panel opens when any setting differs from its plain default, so restored
            // non-default choices are visible; allowCopy counts as changed when it is 0, the
            // others when they are 1.
            if (mData.allowCopy==0||mData.anonymityComment==1||mData.openComment==1||mData.publishType==1||mData.sendNotice==1){
                tv_show.text = "收起"
                lin_privacy.visibility = View.VISIBLE
            }
            if (mData.publishType==1){
                sw_publish_type.isChecked = true
            }
            if (mData.anonymityComment==1){
                sw_anonymity_comment.isChecked = true
            }
            if (mData.allowCopy==1){
                sw_allow_copy.isChecked = true
            }
            if (mData.openComment==1){
                sw_open_comment.isChecked = true
            }
            if (mData.sendNotice==1){
                sw_send_notice.isChecked = true
            }

            //如果有图
            mData.imagesUrlArr?.let {
                if (mData.imagesUrlArr.size>0){
                    mAdapter.data.removeAt(mAdapter.data.size-1)
                    for (url in mData.imagesUrlArr){
                        mList.add(url)
                    }
                    if (mAdapter.data.size<9){
                        mList.add("-1")
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }

        }

        mAdapter.setOnItemClickListener { _, _, position ->
            if (fastClick()){
                if (mAdapter.data[position]=="-1"){
                    // Only the placeholder opens the picker. The list size counts the placeholder,
                    // so 10 minus it equals 9 minus the photo count: with 3 photos the picker is
                    // given 6.
                    BCPhotoUtils.getInstance().initRectangle(this,10-mAdapter.data.size)
                }
            }
        }


        mAdapter.addChildClickViewIds(R.id.iv_del)
        mAdapter.setOnItemChildClickListener { _, _, position ->

             //如果是原始图片
            if (mAdapter.data[position].contains("http")){
                //删除的是原图地址，则也删除
                val list = images.split(",").toMutableList()
                // Uses the grid position as an index into images, which holds because draft URLs
                // were added first and new photos are only appended after them, so the removed
                // entry is the same in both.
                list.removeAt(position)
                images = listToString(list)
            }


            mAdapter.data.removeAt(position)
            // When nine photos filled the grid there was no placeholder, so removing one brings it
            // back; otherwise the placeholder is still last.
            if (mAdapter.data[mAdapter.data.size-1]!="-1"){
                mList.add("-1")
            }
            mAdapter.notifyDataSetChanged()
        }


        tv_show.onClick {
            if (lin_privacy.visibility==View.VISIBLE){
                tv_show.text = "展开"
                lin_privacy.visibility = View.GONE
            }else{
                tv_show.text = "收起"
                lin_privacy.visibility = View.VISIBLE
            }
        }

        et_context.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                tv_num.text = s.length.toString()+"/500"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                tv_num.text = s.length.toString()+"/500"
            }

        })

        btn_save.onClick {
            if (tv_type.text.toString().isBlank()){
                showToast("请选择帖子类型")
            }else{
                if (et_label.text.toString().isBlank()){
                    showToast("请输入发布话题")
                }else{
                    if (tv_receive_scope.text.toString().isBlank()){
                        showToast("请选择可见范围")
                    }else{
                        // mList.size below 2 means only the placeholder is left, so a post needs
                        // text or at least one photo. A full grid of nine has no placeholder but
                        // still passes, since its size is 9.
                        if (et_context.text.toString().isBlank()&&mList.size<2){
                            showToast("发布内容不能为空")
                        }else{
                            // 0 marks a draft save; btn_submit repeats the same checks and sets 1
                            // to publish.
                            submitState = "0"
                            if (mList.size>1){
                                // With photos present the upload comes first, and upImage calls
                                // addHealthChat itself once the upload succeeds.
                                upImage()
                            }else{
                                addHealthChat()
                            }
                        }
                    }
                }

            }
        }

        btn_submit.onClick {
            if (tv_type.text.toString().isBlank()){
                showToast("请选择帖子类型")
            }else{
                if (et_label.text.toString().isBlank()){
                    showToast("请输入发布话题")
                }else{
                    if (tv_receive_scope.text.toString().isBlank()){
                        showToast("请选择可见范围")
                    }else{
                        if (et_context.text.toString().isBlank()&&mList.size<2){
                            showToast("发布内容不能为空")
                        }else{
                            submitState = "1"
                            if (mList.size>1){
                                upImage()
                            }else{
                                addHealthChat()
                            }
                        }
                    }
                }

            }
        }

        tv_receive_scope.onClick {
            getPerDictList()
        }

        tv_type.onClick {
            getListByType()
        }

        // These two listeners allow anonymous commenting only with comments open: turning comments
        // off clears anonymity, and turning anonymity on turns comments on. Each change fires the
        // other listener, but that listener finds the state already consistent, so the chain stops
        // after one step.
        sw_open_comment.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked){
                sw_anonymity_comment.isChecked = false
            }
        }

        sw_anonymity_comment.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                sw_open_comment.isChecked = true
            }
        }
    }

    //本地相册
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val pickedMedia = PictureSelector.obtainMultipleResult(data)
                    // Drops the trailing placeholder before appending; the picker is only opened
                    // from that tile, so the last entry is the placeholder. Each picked item adds
                    // its compressed path, or its cropped path when there is no compressed one.
                    mAdapter.data.removeAt(mAdapter.data.size-1)
                    for (localMedia in pickedMedia) {
                        mList.add(if (localMedia.compressPath!=null)localMedia.compressPath else localMedia.cutPath)
                    }
                    if (mAdapter.data.size<9){
                        mList.add("-1")
                    }
                    mAdapter.notifyDataSetChanged()
                }
                else -> {
                }
            }
        }

    }

    //提交帖子
    @SuppressLint("CheckResult")
    fun addHealthChat(){
        // Switches are sent as 1 or 0, while submitState and receiveScope are sent as strings.
        val params = ConcurrentHashMap<String,Any>(14)
        params["publishType"] = if (sw_publish_type.isChecked) 1 else 0
        params["content"] = et_context.text.toString()
        params["title"] = ""
        params["theme"] = et_label.text.toString()
        params["submitState"] = submitState
        params["anonymityComment"] = if (sw_anonymity_comment.isChecked) 1 else 0
        params["openComment"] = if (sw_open_comment.isChecked) 1 else 0
        params["allowCopy"] = if (sw_allow_copy.isChecked) 1 else 0
        params["sendNotice"] = if (sw_send_notice.isChecked) 1 else 0
        params["receiveScope"] = mReceiveScope
        params["receiveId"] = ""

        // For a draft the id is sent, and images is the kept originals followed by new uploads:
        // images "a,b" and photo "c" give "a,b,c", and when either is blank the other is sent
        // alone. A new post sends only photo.
        if (haveTemporary==1){
            params["id"] = mData.id
            params["images"] = if (images.isBlank()){
                photo
            }else if (photo.isBlank()){
                images
            }else{
                "$images,$photo"
            }
        }else{
            params["images"] = photo
        }
        params["topic"] = mTopic

        HttpFactory.getInstance().addHealthChat(params)
            .compose(schedulers(this))
            .`as`(life(this))
            .subscribe(Consumer {
                if (it!=null){
                    // Only a 200 result closes the screen; any other code leaves the form as it
                    // is, with no message.
                    if (it==200){
                        showToast("操作成功")
                        finish()
                    }
                }
            }, Consumer {
                showToast(it.message)
            })
    }

    @SuppressLint("CheckResult")
    fun getPerDictList(){
        HttpFactory.getInstance().getPerDictList()
            .compose(schedulers(this))
            .`as`(life(this))
            .subscribe(Consumer {
                val names = ArrayList<CharSequence>()
                for (dict in it) {
                    names.add(dict.name)
                }
                val sequences = names.toTypedArray()
                QMUIDialog.MenuDialogBuilder(getAty())
                    .setSkinManager(QMUISkinManager.defaultInstance(getAty()))
                    .addItems(sequences
                    )  { dialog, position ->
                        tv_receive_scope.text = sequences[position]
                        // position indexes both sequences and the fetched list, because names were
                        // built in that order, so the shown name and the stored dictValues stay
                        // paired.
                        mReceiveScope = it[position].dictValues
                        dialog.dismiss()
                    }
                    .create(R.style.DialogTheme2).show()

            }, Consumer {
                showToast(it.message)
            })
    }

    @SuppressLint("CheckResult")
    fun getListByType(){
        // Same flow as getPerDictList, but for the per_art_type dictionary, filling tv_type and
        // mTopic.
        HttpFactory.getInstance().getListByType("per_art_type")
            .compose(schedulers(this))
            .`as`(life(this))
            .subscribe(Consumer {
                val names = ArrayList<CharSequence>()
                for (dict in it) {
                    names.add(dict.name)
                }
                val sequences = names.toTypedArray()
                QMUIDialog.MenuDialogBuilder(getAty())
                    .setSkinManager(QMUISkinManager.defaultInstance(getAty()))
                    .addItems(sequences
                    )  { dialog, position ->
                        tv_type.text = sequences[position]
                        mTopic = it[position].dictValues
                        dialog.dismiss()
                    }
                    .create(R.style.DialogTheme2).show()

            }, Consumer {
                showToast(it.message)
            })
    }

    private fun upImage(){
        val list = ArrayList<String>()
        for (path in mAdapter.data){
            // Only local entries are uploaded: the placeholder is skipped, and so is any path
            // without "Android", which leaves draft URLs out; those are sent through images
            // instead.
            if (path!="-1"&&path.contains("Android")){
                list.add(path)
            }
        }

        if (list.size>0){
            HttpFactory.getInstance().uploads(UploadConvert.getMultipartBodyForPath(list))
                .compose(schedulers(this))
                .`as`(life(this))
                .subscribe(Consumer {
                    try {
                        val jsonObject = JSON.parseObject(it)
                        val code = jsonObject.getString("code")
                        // On a code other than "200" nothing happens and the post is not sent. A
                        // body that JSON.parseObject cannot read falls into the catch, which
                        // parses it again as HttpCodeMsgData to show its msg.
                        if (code=="200"){
                            photo = jsonObject.getString("data")
                            addHealthChat()
                        }
                    }catch (e : Exception){
                        val data = JSON.parseObject(it, HttpCodeMsgData::class.java)
                        showToast(data.msg)
                    }

                }, Consumer {
                    showToast(it.message)
                })
        }else{
            // Reached when the grid holds only draft URLs; photo is cleared so only images carries
            // pictures.
            photo = ""
            addHealthChat()
        }
    }

    //list转string
    fun listToString(list : List<String>): String {
        // Joins with commas and no trailing separator: ["a","b"] gives "a,b", and an empty list
        // gives "".
        val joined = StringBuilder()
        var i = 0
        for (e in list) {
            if (i++ != 0) {
                joined.append(",")
            }
            joined.append(e)
        }
        return joined.toString()
    }

    /**
     * Adapter over mList; the code reads through mAdapter.data and writes through mList, relying
     * on both being the same list.
     */
    private lateinit var mAdapter : BasePhotoAdapter2
    private lateinit var mList : ArrayList<String>
    private var haveTemporary = 0 //暂存状态，0正常状态，1状态
    /**
     * Set only when the intent carries a Data extra.
     */
    private lateinit var mData : ChatDetailData
}
