/*
 * Collects a medical-assistance application. It shows the user's profile, takes bank details and a
 * yes/no cadre choice, and gathers up to three photos in each of four groups. Each group is a path
 * list whose trailing "-1" entry is an add tile. Tapping that tile records the group in type and
 * opens the picker, and onActivityResult appends the picked paths to that group. Submitting
 * validates the form, then uploads the groups one after another. Each successful upload stores the
 * server's returned "data" string and starts the next, and the last step posts every value
 * together with helpPlanId.
 */
package com.ixvania.healthy.home.activity

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.HttpCodeMsgData
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.http.UploadConvert
import com.example.basekotlin.utils.BCPhotoUtils
import com.example.basekotlin.utils.HideDataUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.utils.BasePhotoAdapter2
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_medical_assistance_apply.*
import java.util.concurrent.ConcurrentHashMap

class MedicalAssistanceApplyActivity : BaseActivity() {

    /**
     * Each photo group pairs an adapter with its path list. The list holds the selected paths
     * followed by at most one "-1" placeholder, so while fewer than three photos are chosen its
     * size is one more than the photo count.
     */
    private lateinit var mFeeAdapter: BasePhotoAdapter2
    private lateinit var mFeeList: ArrayList<String>

    private lateinit var mIdentityAdapter: BasePhotoAdapter2
    private lateinit var mIdentityList: ArrayList<String>

    private lateinit var mBankCardAdapter: BasePhotoAdapter2
    private lateinit var mBankCardList: ArrayList<String>

    private lateinit var mProveAdapter: BasePhotoAdapter2
    private lateinit var mProveList: ArrayList<String>

    /**
     * Taken from the "id" intent extra and sent unchanged as helpPlanId on submit.
     */
    private var helpPlanId = ""

    /**
     * Identifiers returned by the server for each uploaded group, filled in order by the upload
     * chain. proveFile stays empty when no proof photo was chosen, and is submitted that way.
     */
    private var medicalFile = ""
    private var idCardFile = ""
    private var bankCardFile = ""
    private var proveFile = ""

    /**
     * 1结算单和医疗费用收据 2参互人身份证 3参互人银行借记卡 4开具证明
     */
    private var type = 1

    override fun initLayout(): Int = R.layout.activity_medical_assistance_apply

    override fun doBusiness() {
        // The cast requires the launching Intent to carry a String "id" extra; without it the cast
        // fails here.
        helpPlanId = intent.getStringExtra("id") as String

        initPhoto()
        getInfo()

        // The chosen option's text is stored directly in tv_select_year, and submit later compares
        // that text with the first option to derive isCadre.
        tv_select_year.onClick {
            val options = arrayOf("是", "否")
            QMUIDialog.MenuDialogBuilder(aty)
                .setSkinManager(QMUISkinManager.defaultInstance(aty))
                .addItems(options) { dialog, which ->
                    tv_select_year.text = options[which]
                    dialog.dismiss()
                }
                .create(R.style.DialogTheme2).show()
        }

        // Checks run in order and only the first failure is shown. The card number must be 16 to
        // 20 characters inclusive. Photo groups are checked by list size: size 2 means one photo
        // plus the placeholder, so the fee, identity and bank card groups each need at least one
        // photo, while proof photos are optional.
        tv_submit.onClick {
            if (et_card_no.text.toString().isBlank()) {
                showToast("请输入银行卡号")
            } else if (et_card_no.text.toString().length < 16
                || et_card_no.text.toString().length > 20
            ) {
                showToast("请输入正确的银行卡号")
            } else if (et_bank_name.text.toString().isBlank()) {
                showToast("请输入开户行")
            } else if (tv_select_year.text.toString().isBlank()) {
                showToast("请选择是否是高级或初级以上干部")
            } else if (mFeeList.size < 2) {
                showToast("请上传住院结算单和医疗费用收据")
            } else if (mIdentityList.size < 2) {
                showToast("请上传参互人身份证")
            } else if (mBankCardList.size < 2) {
                showToast("请上传参互人银行借记卡")
            } else {
                // Starts the upload chain; submit is reached only after every earlier upload
                // returns code "200".
                upFeeImage()
            }
        }
    }

    /**
     * Sets up all four groups the same way. Each list starts as ["-1"], so the add tile is the
     * only item shown.
     */
    private fun initPhoto() {
        mFeeList = arrayListOf()
        mFeeAdapter = BasePhotoAdapter2(mFeeList)
        recycler_fee.adapter = mFeeAdapter
        recycler_fee.setHasFixedSize(true)
        mFeeList.add("-1")
        mFeeAdapter.notifyDataSetChanged()

        mFeeAdapter.setOnItemClickListener { _, _, position ->
            if (fastClick()) {
                // Only the placeholder opens the picker; tapping a photo does nothing. The limit
                // is 4 minus the list size: with ["-1"] three may be picked, and with
                // ["a","b","-1"] only one.
                if (mFeeAdapter.data[position] == "-1") {
                    // type tells onActivityResult which group the returned photos belong to, so it
                    // must be set before the picker opens.
                    type = 1
                    BCPhotoUtils.getInstance()
                        .initRectangle(this, 4 - mFeeAdapter.data.size)
                }
            }
        }
        mFeeAdapter.addChildClickViewIds(R.id.iv_del)
        // Removing a photo restores the placeholder if the list had been full. For example,
        // ["a","b","c"] minus "b" gives ["a","c"], whose last item is not "-1", so "-1" is
        // appended.
        mFeeAdapter.setOnItemChildClickListener { _, _, position ->
            mFeeAdapter.data.removeAt(position)
            if (mFeeAdapter.data[mFeeAdapter.data.size - 1] != "-1") {
                mFeeList.add("-1")
            }
            mFeeAdapter.notifyDataSetChanged()
        }

        // Identity group, same pattern as the fee group, using type 2.
        mIdentityList = arrayListOf()
        mIdentityAdapter = BasePhotoAdapter2(mIdentityList)
        recycler_identity.adapter = mIdentityAdapter
        recycler_identity.setHasFixedSize(true)
        mIdentityList.add("-1")
        mIdentityAdapter.notifyDataSetChanged()

        mIdentityAdapter.setOnItemClickListener { _, _, position ->
            if (fastClick()) {
                if (mIdentityAdapter.data[position] == "-1") {
                    type = 2
                    BCPhotoUtils.getInstance()
                        .initRectangle(this, 4 - mIdentityAdapter.data.size)
                }
            }
        }
        mIdentityAdapter.addChildClickViewIds(R.id.iv_del)
        mIdentityAdapter.setOnItemChildClickListener { _, _, position ->
            mIdentityAdapter.data.removeAt(position)
            if (mIdentityAdapter.data[mIdentityAdapter.data.size - 1] != "-1") {
                mIdentityList.add("-1")
            }
            mIdentityAdapter.notifyDataSetChanged()
        }

        // Bank card group, same pattern, using type 3.
        mBankCardList = arrayListOf()
        mBankCardAdapter = BasePhotoAdapter2(mBankCardList)
        recycler_bank_card.adapter = mBankCardAdapter
        recycler_bank_card.setHasFixedSize(true)
        mBankCardList.add("-1")
        mBankCardAdapter.notifyDataSetChanged()

        mBankCardAdapter.setOnItemClickListener { _, _, position ->
            if (fastClick()) {
                if (mBankCardAdapter.data[position] == "-1") {
                    type = 3
                    BCPhotoUtils.getInstance()
                        .initRectangle(this, 4 - mBankCardAdapter.data.size)
                }
            }
        }
        mBankCardAdapter.addChildClickViewIds(R.id.iv_del)
        mBankCardAdapter.setOnItemChildClickListener { _, _, position ->
            mBankCardAdapter.data.removeAt(position)
            if (mBankCardAdapter.data[mBankCardAdapter.data.size - 1] != "-1") {
                mBankCardList.add("-1")
            }
            mBankCardAdapter.notifyDataSetChanged()
        }

        // Proof group, same pattern, using type 4. This group is not required by the submit
        // checks.
        mProveList = arrayListOf()
        mProveAdapter = BasePhotoAdapter2(mProveList)
        recycler_prove.adapter = mProveAdapter
        recycler_prove.setHasFixedSize(true)
        mProveList.add("-1")
        mProveAdapter.notifyDataSetChanged()

        mProveAdapter.setOnItemClickListener { _, _, position ->
            if (fastClick()) {
                if (mProveAdapter.data[position] == "-1") {
                    type = 4
                    BCPhotoUtils.getInstance()
                        .initRectangle(this, 4 - mProveAdapter.data.size)
                }
            }
        }
        mProveAdapter.addChildClickViewIds(R.id.iv_del)
        mProveAdapter.setOnItemChildClickListener { _, _, position ->
            mProveAdapter.data.removeAt(position)
            if (mProveAdapter.data[mProveAdapter.data.size - 1] != "-1") {
                mProveList.add("-1")
            }
            mProveAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Fills the profile header from getUserInfo; a failure only shows the error message.
     */
    private fun getInfo() {
        HttpFactory.getInstance()
            .getUserInfo()
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                tv_user_name.text = it.username
                // A sex value of 1 shows 男; any other value shows 女.
                tv_user_sex.text = if (it.sex == 1) "男" else "女"
                // The ID card and phone number are masked by HideDataUtil before display.
                tv_user_number.text = HideDataUtil.hideCardNo(it.idCard)
                tv_user_phone.text = HideDataUtil.hidePhoneNo(it.telephone)
                tv_user_company.text = it.officeName
            }) {
                showToast(it.message)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            // compressed path when available, otherwise the cropped one
            val paths = selectList.map {
                if (it.compressPath != null) it.compressPath else it.cutPath
            }

            // The else branch handles type 4, and any other value would also land in the proof
            // group.
            when (type) {
                1 -> {
                    //结算单和医疗费用收据
                    mFeeAdapter.data.removeAt(mFeeAdapter.data.size - 1)
                    paths.forEach {
                        mFeeList.add(it)
                    }
                    if (mFeeAdapter.data.size < 3) {
                        mFeeList.add("-1")
                    }
                    mFeeAdapter.notifyDataSetChanged()
                }
                2 -> {
                    mIdentityAdapter.data.removeAt(mIdentityAdapter.data.size - 1)
                    paths.forEach {
                        mIdentityList.add(it)
                    }
                    if (mIdentityAdapter.data.size < 3) {
                        mIdentityList.add("-1")
                    }
                    mIdentityAdapter.notifyDataSetChanged()
                }
                3 -> {
                    mBankCardAdapter.data.removeAt(mBankCardAdapter.data.size - 1)
                    paths.forEach {
                        mBankCardList.add(it)
                    }
                    if (mBankCardAdapter.data.size < 3) {
                        mBankCardList.add("-1")
                    }
                    mBankCardAdapter.notifyDataSetChanged()
                }
                else -> {
                    mProveAdapter.data.removeAt(mProveAdapter.data.size - 1)
                    paths.forEach {
                        mProveList.add(it)
                    }
                    if (mProveAdapter.data.size < 3) {
                        mProveList.add("-1")
                    }
                    mProveAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * First link of the chain. It uploads the fee group's paths, minus the placeholder, as one
     * multipart body.
     */
    private fun upFeeImage() {
        val imageList = arrayListOf<String>()
        mFeeAdapter.data.forEach {
            if (it != "-1") {
                imageList.add(it)
            }
        }
        HttpFactory.getInstance()
            .uploads(UploadConvert.getMultipartBodyForPath(imageList))
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                try {
                    val obj = JSON.parseObject(it)
                    // Only code "200" stores the result and advances to the identity upload; any
                    // other code ends the chain here without a message.
                    if (obj.getString("code") == "200") {
                        medicalFile = obj.getString("data")
                        upIdentityImage()
                    }
                } catch (e: Exception) {
                    val bean = JSON.parseObject(it, HttpCodeMsgData::class.java)
                    showToast(bean.msg)
                }
            }) {
                showToast(it.message)
            }
    }

    /**
     * Second link of the chain, shaped like upFeeImage; it stores idCardFile and then starts the
     * bank card upload.
     */
    private fun upIdentityImage() {
        val imageList = arrayListOf<String>()
        mIdentityAdapter.data.forEach {
            if (it != "-1") {
                imageList.add(it)
            }
        }
        HttpFactory.getInstance()
            .uploads(UploadConvert.getMultipartBodyForPath(imageList))
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                try {
                    val obj = JSON.parseObject(it)
                    if (obj.getString("code") == "200") {
                        idCardFile = obj.getString("data")
                        upBankCardImage()
                    }
                } catch (e: Exception) {
                    val bean = JSON.parseObject(it, HttpCodeMsgData::class.java)
                    showToast(bean.msg)
                }
            }) {
                showToast(it.message)
            }
    }

    /**
     * Third link of the chain; it stores bankCardFile and then decides whether a proof upload is
     * needed.
     */
    private fun upBankCardImage() {
        val imageList = arrayListOf<String>()
        mBankCardAdapter.data.forEach {
            if (it != "-1") {
                imageList.add(it)
            }
        }
        HttpFactory.getInstance()
            .uploads(UploadConvert.getMultipartBodyForPath(imageList))
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                try {
                    val obj = JSON.parseObject(it)
                    if (obj.getString("code") == "200") {
                        bankCardFile = obj.getString("data")
                        // A size above 1 means at least one proof photo exists, so the proof
                        // upload runs. Otherwise submit runs directly with proveFile left empty.
                        if (mProveList.size > 1) {
                            upProveImage()
                        } else {
                            submit()
                        }
                    }
                } catch (e: Exception) {
                    val bean = JSON.parseObject(it, HttpCodeMsgData::class.java)
                    showToast(bean.msg)
                }
            }) {
                showToast(it.message)
            }
    }

    /**
     * Optional last upload; it stores proveFile and then submits.
     */
    private fun upProveImage() {
        val imageList = arrayListOf<String>()
        mProveAdapter.data.forEach {
            if (it != "-1") {
                imageList.add(it)
            }
        }
        HttpFactory.getInstance()
            .uploads(UploadConvert.getMultipartBodyForPath(imageList))
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                try {
                    val obj = JSON.parseObject(it)
                    if (obj.getString("code") == "200") {
                        proveFile = obj.getString("data")
                        submit()
                    }
                } catch (e: Exception) {
                    val bean = JSON.parseObject(it, HttpCodeMsgData::class.java)
                    showToast(bean.msg)
                }
            }) {
                showToast(it.message)
            }
    }

    /**
     * Builds the request from the form fields and the stored upload identifiers. ConcurrentHashMap
     * accepts no null values, and every value put here is a non-null String or Int.
     */
    private fun submit() {
        val map: ConcurrentHashMap<String, Any> = ConcurrentHashMap(8)
        map["bankCard"] = et_card_no.text.toString()
        map["openBank"] = et_bank_name.text.toString()
        map["medicalFile"] = medicalFile
        map["idCardFile"] = idCardFile
        map["bankCardFile"] = bankCardFile
        map["proveFile"] = proveFile
        // Gives 1 when the shown text equals the first menu option 是, and 0 otherwise.
        map["isCadre"] = if (tv_select_year.text == "是") 1 else 0
        map["helpPlanId"] = helpPlanId
        HttpFactory.getInstance()
            .addMedicalAssistance(map)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer {
                // Only a response of 200 shows success and closes the screen; other values leave
                // the form open with no message.
                if (it != null && it == 200) {
                    showToast("提交成功")
                    finish()
                }
            }) {
                showToast(it.message)
            }
    }
}
