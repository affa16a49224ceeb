/*
 * Renders convalescence notice rows with a title and a status badge. The badge's text, text color
 * and background color are all chosen from the string code isEnroll. Each branch writes all three
 * properties, so a recycled row never mixes one item's label with another item's colors.
 */
package com.ixvania.healthy.home.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.StaffConvalescenceNoticeListData

class StaffConvalescenceNoticeAdapter(data: ArrayList<StaffConvalescenceNoticeListData>) : BaseQuickAdapter<StaffConvalescenceNoticeListData, BaseViewHolder>(R.layout.item_staff_convalescence_notice_layout,data){
    override fun convert(holder: BaseViewHolder, item: StaffConvalescenceNoticeListData) {
        // The badge is fetched once as a QMUIRoundButton, so every branch can set its background
        // color directly, while text and text color go through the holder.
        val view =holder.getView<QMUIRoundButton>(R.id.tv_status)
        holder.setText(R.id.tv_title,item.title)
        // Codes "0" to "7" each get their own label, but only three text/background color pairs
        // are shared among them. "0" and "3" use one pair; "1", "4" and "6" use a second; "2", "5"
        // and "7" use a third. Changing one status's colors therefore means editing every branch
        // that shares its pair.
        when(item.isEnroll){
            "0"->{//未报名
                holder.setText(R.id.tv_status,"未报名")
                holder.setTextColor(R.id.tv_status,
                    Color.parseColor("#5CD053"))
                view.setBackgroundColor(
                    Color.parseColor("#E8F8E7"))
            }
            "1"->{//已报名
                holder.setText(R.id.tv_status,"已报名")
                holder.setTextColor(R.id.tv_status,
                    Color.parseColor("#FF8762"))
                view.setBackgroundColor(
                    Color.parseColor("#FFECE7"))
            }
            "2"->{//报名时间外
                holder.setText(R.id.tv_status,"报名时间外")
                holder.setTextColor(R.id.tv_status,
                    Color.parseColor("#508DF2"))
                view.setBackgroundColor(
                    Color.parseColor("#D7E5FC"))
            }
            "3"->{//待下达
                holder.setText(R.id.tv_status,"待下达")
                holder.setTextColor(R.id.tv_status,
                    Color.parseColor("#5CD053"))
                view.setBackgroundColor(
                    Color.parseColor("#E8F8E7"))
            }
            "4"->{//待疗养
                holder.setText(R.id.tv_status,"待疗养")
                holder.setTextColor(R.id.tv_status,
                    Color.parseColor("#FF8762"))
                view.setBackgroundColor(
                    Color.parseColor("#FFECE7"))
            }
            "5"->{//疗养中
                holder.setText(R.id.tv_status,"疗养中")
                holder.setTextColor(R.id.tv_status,
                    Color.parseColor("#508DF2"))
                view.setBackgroundColor(
                    Color.parseColor("#D7E5FC"))
            }
            "6"->{//疗养完成
                holder.setText(R.id.tv_status,"疗养完成")
                holder.setTextColor(R.id.tv_status,
                    Color.parseColor("#FF8762"))
                view.setBackgroundColor(
                    Color.parseColor("#FFECE7"))
            }
            "7"->{//驳回
                holder.setText(R.id.tv_status,"驳回")
                holder.setTextColor(R.id.tv_status,
                    Color.parseColor("#508DF2"))
                view.setBackgroundColor(
                    Color.parseColor("#D7E5FC"))
            }
            else -> {
                // Any code outside "0" to "7", including null, shows the "选择路线" label with a
                // fourth color pair that is used by no other branch.
                holder.setText(R.id.tv_status,"选择路线")
                holder.setTextColor(R.id.tv_status,
                    Color.parseColor("#FFFFFF"))
                view.setBackgroundColor(
                    Color.parseColor("#939393"))
            }
        }
    }
}
