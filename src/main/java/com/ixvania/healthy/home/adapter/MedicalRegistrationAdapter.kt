/*
 * Fills each hospital row with a photo loaded by Glide, plus the hospital's name, address and
 * level. It uses the same RegistrationRecordHospitalData type as
 * RegistrationRecordHospitalAdapter, but a different layout and no quality label.
 */
package com.ixvania.healthy.home.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.RegistrationRecordHospitalData

class MedicalRegistrationAdapter(data: ArrayList<RegistrationRecordHospitalData>) : BaseQuickAdapter<RegistrationRecordHospitalData, BaseViewHolder>(R.layout.item_medical_registration_layout,data){
    override fun convert(holder: BaseViewHolder, item: RegistrationRecordHospitalData) {
        // Loads photoUrl center-cropped into the row image. The same drawable is used as the
        // placeholder while loading and as the error image on failure, so a slot never shows the
        // previous row's photo.
        Glide.with(context).load(item.photoUrl)
            .apply(
                RequestOptions()
                    .centerCrop()
                    .error(R.mipmap.pic_placeholder_big)
                    .placeholder(R.mipmap.pic_placeholder_big)
            )
            .into(holder.getView<ImageView>(R.id.image))
        // The name, address and level are shown as raw values, with no label prefix.
        holder.setText(R.id.tv_title,item.hospitalName)
        holder.setText(R.id.tv_describe,item.hospitalAddr)
        holder.setText(R.id.tv_level,item.hospitalLevel)
    }
}
