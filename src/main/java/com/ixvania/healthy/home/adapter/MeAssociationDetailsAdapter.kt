/*
 * Binds an association member into a row. The name line combines post and user name, the company
 * line shows the department, and a gender icon is drawn at the end of the name text.
 */
package com.ixvania.healthy.home.adapter

import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.MeAssociationDetailData

import java.util.ArrayList

/**
 *description:
 *  我的协会详情 成员列表
 */
class MeAssociationDetailsAdapter(data: ArrayList<MeAssociationDetailData>) 
    :BaseQuickAdapter<MeAssociationDetailData, BaseViewHolder>(R.layout.item_me_association_details_layout,data){
    override fun convert(holder: BaseViewHolder, item: MeAssociationDetailData) {
        // Puts the post name first, then a colon and the user name, so post "A" and user "B" read
        // "A: B".
        holder.setText(R.id.tv_name,item.postName+": ${item.userName}")
        holder.setText(R.id.tv_company_name,item.departmentName)
        // Only the exact string "1" selects the boy icon; every other value, empty included, gets
        // the girl icon.
        if (item.sex=="1"){//如果性别为 1 为 男 否则为女
            //设置图标
            val img = ResourcesCompat.getDrawable(context.resources,R.mipmap.icon_boy, null)
            // Passing null for the other three sides clears any start, top or bottom drawable.
            // Intrinsic bounds size the icon from the drawable itself.
            holder.getView<TextView>(R.id.tv_name).setCompoundDrawablesWithIntrinsicBounds(null, null,img, null)
        }else{
            //设置图标
            val img = ResourcesCompat.getDrawable(context.resources,R.mipmap.icon_girl, null)
            holder.getView<TextView>(R.id.tv_name).setCompoundDrawablesWithIntrinsicBounds(null, null,img, null)

        }
    }


}
