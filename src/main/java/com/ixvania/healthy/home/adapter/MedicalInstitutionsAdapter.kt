/*
 * Binds each medical institution to a list row showing its picture, its name, its qualification
 * and its address. The image is loaded through GlideUtils.LoadImageNoHost.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.MedicalInstitutionsData
import com.ixvania.healthy.utils.GlideUtils

class MedicalInstitutionsAdapter(data: ArrayList<MedicalInstitutionsData>) : BaseQuickAdapter<MedicalInstitutionsData, BaseViewHolder>(R.layout.item_medical_institutions_layout,data){
    override fun convert(holder: BaseViewHolder, item: MedicalInstitutionsData) {
        GlideUtils.LoadImageNoHost(context, item.picture, holder.getView(R.id.image))
        holder.setText(R.id.tv_title,item.sysName)
        holder.setText(R.id.tv_qualification,item.qualificationName)
        // If sysAddress is null, empty or only whitespace, the fallback "暂无" is used instead. This
        // way the "地点:" label is always followed by some text rather than being left bare.
        holder.setText(R.id.tv_describe,"地点:${if(!item.sysAddress.isNullOrBlank()){item.sysAddress}else{"暂无"}}")
    }
}
