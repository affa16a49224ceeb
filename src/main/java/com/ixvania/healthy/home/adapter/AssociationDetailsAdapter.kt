/*
 * Binds association member rows. Each MeAssociationDetailData yields a name line joining post and
 * user name, a phone line, and a gender icon drawn to the right of the name.
 */
package com.ixvania.healthy.home.adapter

import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.MeAssociationDetailData

class AssociationDetailsAdapter(data: ArrayList<MeAssociationDetailData>) : BaseQuickAdapter<MeAssociationDetailData, BaseViewHolder>(R.layout.item_me_association_details_layout, data) {
    override fun convert(holder: BaseViewHolder, item: MeAssociationDetailData) {
        // A postName of "A" and a userName of "B" read "A: B"; the telephone goes into the view
        // named tv_company_name.
        holder.setText(R.id.tv_name, item.postName+": "+item.userName)
        holder.setText(R.id.tv_company_name, item.telephone)
        // Only sex "1" gets the boy icon, and any other value gets the girl icon. Both branches
        // replace the whole compound drawable set, so a recycled row never keeps the previous
        // icon.
        if (item.sex=="1"){
            holder.getView<TextView>(R.id.tv_name).setCompoundDrawablesWithIntrinsicBounds(
                null,null,
                ResourcesCompat.getDrawable(context.resources, R.mipmap.icon_boy,null),
                null
            )
        }else{
            holder.getView<TextView>(R.id.tv_name).setCompoundDrawablesWithIntrinsicBounds(
                null,null,
                ResourcesCompat.getDrawable(context.resources, R.mipmap.icon_girl,null),
                null
            )
        }

    }
}
