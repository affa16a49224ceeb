/*
 * Fills hospital rows with a Glide-loaded photo, the name, address and level, and a quality label.
 * The label is translated from a string code in convert.
 */
package com.ixvania.healthy.home.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.RegistrationRecordHospitalData

class RegistrationRecordHospitalAdapter(data: ArrayList<RegistrationRecordHospitalData>) : BaseQuickAdapter<RegistrationRecordHospitalData, BaseViewHolder>(R.layout.item_registration_record_hospital_layout,data){
    override fun convert(holder: BaseViewHolder, item: RegistrationRecordHospitalData) {
        // Center-crops photoUrl into the image, using one drawable both as the placeholder and as
        // the error image.
        Glide.with(context).load(item.photoUrl)
            .apply(
                RequestOptions()
                    .centerCrop()
                    .error(R.mipmap.pic_placeholder_big)
                    .placeholder(R.mipmap.pic_placeholder_big)
            )
            .into(holder.getView<ImageView>(R.id.image))
        holder.setText(R.id.tv_title,item.hospitalName)
        holder.setText(R.id.tv_describe,item.hospitalAddr)
        holder.setText(R.id.tv_level,item.hospitalLevel)
        // hospitalQuality is compared as a string: "0" is public, "1" private, "2" joint venture
        // and "3" foreign-owned. Anything else, such as "4" or a number-like value with spaces,
        // maps to "其他".
        val hospitalQuality = when(item.hospitalQuality){
            "0" -> "公立"
            "1" -> "民营"
            "2" -> "合资"
            "3" -> "外资"
            else -> "其他"
        }
        // The mapped label is appended after the "医院性质:" prefix, for example "医院性质:公立" for the
        // code "0".
        holder.setText(R.id.tv_hospital_quality,"医院性质:"+hospitalQuality)
    }
}
