/*
 * Lists doctors, giving each DoctorsListData a photo, a title, a name and a description line.
 */
package com.ixvania.healthy.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.DoctorsListData
import com.ixvania.healthy.utils.GlideUtils

class DoctorsAdapter(data: ArrayList<DoctorsListData>) :
    BaseQuickAdapter<DoctorsListData, BaseViewHolder>(R.layout.item_doctors_layout, data) {
    override fun convert(holder: BaseViewHolder, item: DoctorsListData) {
        // ImageUrl and the row's image view go to GlideUtils.LoadImageNoHost; DocTitle is then
        // written into the view named tv_hospital.
        GlideUtils.LoadImageNoHost(
            context,
            item.ImageUrl,
            holder.getView<ImageView>(R.id.image)
        )
        holder.setText(R.id.tv_hospital,item.DocTitle)
        holder.setText(R.id.tv_name,item.DocName)
        holder.setText(R.id.tv_disc,item.DocDisc)
    }
}
