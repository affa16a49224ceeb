/*
 * Lists doctor schedule slots as buttons. Each DocschedulingData becomes one line with the date,
 * the part of the day and the remaining count, and its isSelect flag swaps the button between two
 * colour schemes.
 */
package com.ixvania.healthy.home.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.DocschedulingData

class DoctorDetailAdapter(data: ArrayList<DocschedulingData>) : BaseQuickAdapter<DocschedulingData, BaseViewHolder>(R.layout.item_doctor_detail_layout, data) {
    override fun convert(holder: BaseViewHolder, item: DocschedulingData) {
        // SchemeDaypart "0" maps to morning, "1" to afternoon, and any other value to evening. So
        // date D, part "1" and Flag 3 read as D, the afternoon label and the remaining-slot label
        // with 3, separated by four spaces.
        val dayPart = when (item.SchemeDaypart) {
            "0" -> {
                "上午"

            }
            "1" -> {
                "下午"
            }
            else -> {
                "晚上"
            }
        }
        holder.setText(R.id.tv_name, item.SchemeDate+"    "+dayPart+"    余号:"+item.Flag)
        // The tv_name view is fetched as a QMUIRoundButton. A selected slot gets white text on
        // #00C2F6 and an unselected one the reverse; both are set on each bind so recycled rows
        // follow the current flag.
        val button = holder.getView<QMUIRoundButton>(R.id.tv_name)
        if (item.isSelect) {
            button.setTextColor(Color.parseColor("#FFFFFFFF"))
            button.setBackgroundColor(Color.parseColor("#00C2F6"))
        } else {
            button.setTextColor(Color.parseColor("#00C2F6"))
            button.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
        }
    }

}
