/*
 * Shows the details of one medical assistance application record. doBusiness reads the record id
 * from the launching intent, builds four photo grids, then requests the record and fills the text
 * fields and grids from the response. initPhoto must run before getDetail, because setData clears
 * and refills the lateinit lists and calls their adapters, which would throw if they were not yet
 * initialized. Tapping any photo opens BCPhotoUtils' preview at that position, with every photo of
 * the same grid.
 */
package com.ixvania.healthy.home.activity

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.BCPhotoUtils
import com.luck.picture.lib.entity.LocalMedia
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.entity.MedicalAssistanceApplyRecordDetailData
import com.ixvania.healthy.widget.BasePhotoAdapter

/**
 * @description 医疗补助申请详情
 */
class MedicalAssistanceApplyRecordDetailActivity : BaseActivity() {

    /**
     * Read from the intent in doBusiness and sent as the only argument of the detail request.
     */
    private var recordId = ""
    /**
     * Each list and adapter pair below backs one RecyclerView (fee, identity, bank card, prove).
     * initPhoto creates all four pairs, and setData refills a list before notifying its adapter.
     */
    private lateinit var mFeeList : ArrayList<String>
    private lateinit var mFeeAdapter : BasePhotoAdapter
    private lateinit var mIdentityList : ArrayList<String>
    private lateinit var mIdentityAdapter : BasePhotoAdapter
    private lateinit var mBankCardList : ArrayList<String>
    private lateinit var mBankCardAdapter : BasePhotoAdapter
    private lateinit var mProveList : ArrayList<String>
    private lateinit var mProveAdapter : BasePhotoAdapter

    override fun initLayout(): Int {
        return R.layout.activity_medical_assistance_apply_record_detail
    }

    override fun doBusiness() {
        // Precondition: the launching intent must carry an "id" string extra. getStringExtra
        // returns null when the extra is absent, and the non-null cast then throws.
        recordId = intent.getStringExtra("id") as String
        initPhoto()
        getDetail()
    }

    private fun initPhoto() {
        mFeeList = ArrayList()
        mFeeAdapter = BasePhotoAdapter(mFeeList)
        findViewById<RecyclerView>(R.id.recycler_fee).adapter = mFeeAdapter
        // The grid's own size is declared independent of its content, so refilling it does not
        // force a relayout of the RecyclerView itself.
        findViewById<RecyclerView>(R.id.recycler_fee).setHasFixedSize(true)
        mFeeAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The preview list is rebuilt from the adapter's current data on every tap, so it
                // reflects the latest setData. The tapped position indexes that same order:
                // tapping the third photo passes position 2 with all photos of this grid.
                val mediaList: ArrayList<LocalMedia> = ArrayList()
                for (url in mFeeAdapter.data){
                    // Each URL is wrapped as a LocalMedia with an image/jpeg MIME type for the
                    // previewer.
                    val localMedia = LocalMedia(url, 0, 1, "image/jpeg")
                    mediaList.add(localMedia)
                }
                BCPhotoUtils.getInstance().previewImg(this@MedicalAssistanceApplyRecordDetailActivity, position, mediaList)

            }
        })

        // Identity photos follow the same setup and tap-to-preview pattern as the fee grid.
        mIdentityList = ArrayList()
        mIdentityAdapter = BasePhotoAdapter(mIdentityList)
        findViewById<RecyclerView>(R.id.recycler_identity).adapter = mIdentityAdapter
        findViewById<RecyclerView>(R.id.recycler_identity).setHasFixedSize(true)
        mIdentityAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val mediaList: ArrayList<LocalMedia> = ArrayList()
                for (url in mIdentityAdapter.data){
                    val localMedia = LocalMedia(url, 0, 1, "image/jpeg")
                    mediaList.add(localMedia)
                }
                BCPhotoUtils.getInstance().previewImg(this@MedicalAssistanceApplyRecordDetailActivity, position, mediaList)

            }
        })

        // Bank card photos follow the same setup and tap-to-preview pattern.
        mBankCardList = ArrayList()
        mBankCardAdapter = BasePhotoAdapter(mBankCardList)
        findViewById<RecyclerView>(R.id.recycler_bank_card).adapter = mBankCardAdapter
        findViewById<RecyclerView>(R.id.recycler_bank_card).setHasFixedSize(true)
        mBankCardAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val mediaList: ArrayList<LocalMedia> = ArrayList()
                for (bankcard in mBankCardAdapter.data){
                    val localMedia = LocalMedia(bankcard, 0, 1, "image/jpeg")
                    mediaList.add(localMedia)
                }
                BCPhotoUtils.getInstance().previewImg(this@MedicalAssistanceApplyRecordDetailActivity, position, mediaList)

            }
        })

        // Proof material photos follow the same pattern. Only this grid's label is hidden when it
        // has no photos.
        mProveList = ArrayList()
        mProveAdapter = BasePhotoAdapter(mProveList)
        findViewById<RecyclerView>(R.id.recycler_prove).adapter = mProveAdapter
        findViewById<RecyclerView>(R.id.recycler_prove).setHasFixedSize(true)
        mProveAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val mediaList: ArrayList<LocalMedia> = ArrayList()
                for (prove in mProveAdapter.data){
                    val localMedia = LocalMedia(prove, 0, 1, "image/jpeg")
                    mediaList.add(localMedia)
                }
                BCPhotoUtils.getInstance().previewImg(this@MedicalAssistanceApplyRecordDetailActivity, position, mediaList)

            }
        })
    }

    /**
     * A successful response goes to setData. A failure shows the error's message as a toast and
     * leaves every field as laid out.
     */
    private fun getDetail() {
        HttpFactory.getInstance().getMedicalAssistanceApplyRecordDetail(recordId).compose(
            RetrofitManager.schedulers(this)).`as`(RetrofitManager.life(this)).subscribe(
            { data ->
                setData(data)
            },
            { e ->
                showToast(e.message)
            })
    }

    /**
     * A null record leaves all views unchanged.
     */
    private fun setData(data: MedicalAssistanceApplyRecordDetailData?) {
        if(null != data) {
            findViewById<TextView>(R.id.tv_name).text = data.username
            findViewById<TextView>(R.id.tv_depaName).text = data.depaName

            // Only the Int value 1 shows yes. Any other value, such as 0, shows no.
            findViewById<TextView>(R.id.tv_is_cadre).text = if (data.isCadre == 1) "是" else "否"

            // sex is compared as a String. Only "1" shows male, and any other value, including
            // null or "2", shows female.
            findViewById<TextView>(R.id.tv_sex).text = if (data.sex == "1") "男" else "女"
            findViewById<TextView>(R.id.tv_id_card).text = data.idCard
            findViewById<TextView>(R.id.tv_phone).text = data.telephone
            findViewById<TextView>(R.id.tv_card_num).text = data.bankCard
            findViewById<TextView>(R.id.tv_first_year).text = data.firstYear
            findViewById<TextView>(R.id.tv_join_years).text = data.joinYears
            findViewById<TextView>(R.id.tv_bank_name).text = data.openBank
            //费用
            mFeeList.clear()
            // A null or empty URL array leaves the list empty. notifyDataSetChanged still runs, so
            // the grid is shown empty.
            if (data.medicalFileUrlArr != null && data.medicalFileUrlArr.size > 0){
                mFeeList.addAll(data.medicalFileUrlArr)
            }
            mFeeAdapter.notifyDataSetChanged()
            //身份证照片
            mIdentityList.clear()
            if (data.idCardFileUrlArr != null && data.idCardFileUrlArr.size > 0){
                mIdentityList.addAll(data.idCardFileUrlArr)
            }
            mIdentityAdapter.notifyDataSetChanged()
            //银行卡照片
            mBankCardList.clear()
            if (data.bankCardFileUrlArr != null && data.bankCardFileUrlArr.size > 0){
                mBankCardList.addAll(data.bankCardFileUrlArr)
            }
            mBankCardAdapter.notifyDataSetChanged()
            //证明材料，没有时隐藏 tv_die
            mProveList.clear()
            if (data.proveFileUrlArr != null && data.proveFileUrlArr.size > 0){
                mProveList.addAll(data.proveFileUrlArr)
            }else{
                // tv_die is set to GONE only here, in the branch with no proof photos.
                findViewById<TextView>(R.id.tv_die).visibility = View.GONE
            }
            mProveAdapter.notifyDataSetChanged()
        }
    }

}
