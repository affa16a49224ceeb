/*
 * Binds one health check item, a name and value pair, into a row of the project detail list.
 * convert first decides visibility: a "Result" item hides all three views, while any other item
 * shows its name and then either a text value or an ECG image. Names map to fixed display labels,
 * and a few names also get units added or coded values turned into text. BaseQuickAdapter reuses
 * holders, so each branch sets the visibility of every view it touches instead of relying on the
 * layout defaults.
 */
package com.ixvania.healthy.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvania.healthy.R
import com.ixvania.healthy.home.entity.HealthyProjectDetailChildBean
import com.ixvania.healthy.utils.GlideUtils

import java.util.ArrayList

/**
 *description:
 *  健康项目 检测项
 */
class HealthyProjectDetailChildAdapter(data: ArrayList<HealthyProjectDetailChildBean>?) 
    :BaseQuickAdapter<HealthyProjectDetailChildBean, BaseViewHolder>(R.layout.item_healthy_project_child_layout,data){
    /**
     * Runs each time a row is bound; the holder may still carry visibility from an earlier item,
     * so the branches below reset it explicitly.
     */
    override fun convert(holder: BaseViewHolder, item: HealthyProjectDetailChildBean) {
            // A "Result" item collapses name, value and image together for this row.
            if (item.name == "Result"){
                holder.setGone(R.id.tv_name,true)
                holder.setGone(R.id.tv_value,true)
                holder.setGone(R.id.image,true)
            }else{
                // Shows the name again, since a recycled holder may have hidden it for a "Result"
                // item.
                holder.setGone(R.id.tv_name,false)
                // Maps the raw item name to a display label. Matching is exact and case-sensitive,
                // so "hr" would not match "Hr" and would fall to else. Any unlisted name gets the
                // same label as "EcgImg".
                val label = when(item.name){
                    "PR"-> "PR 间期"
                    "QRS"-> "QRS 时限"
                    "QT"-> "QT 间期"
                    "QTc"-> "QTc 间期"
                    "RV5"-> "RV5 幅度"
                    "SV1"-> "SV1 幅度"
                    "PAxis"-> "P轴"
                    "QRSAxis"-> "QRS轴"
                    "TAxis"-> "T轴"
                    "Hr"-> "心率值"
                    "Pulse"-> "脉搏"
                    "EcgImg"-> "心电波形图图片"
                    "ResultStr"-> "心电结论"
                    "Bpm"-> "脉率值"
                    "Oxygen"-> "血氧值"
                    "Temperature"-> "体温值"
                    "HighPressure"-> "（收缩压）高压"
                    "LowPressure"-> "（舒张压）低压"
                    "Ua"-> "尿酸值"
                    "Chol"-> "总胆固醇值"
                    "Height"-> "身高"
                    "Weight"-> "体重"
                    "Hipline"-> "臀围"
                    "Waistline"-> "腰围"
                    "BloodSugar"-> "血糖值"
                    "OxygenList"-> "血氧列表值"
                    "BpmList"-> "脉率列表值"
                    "Model"-> "算法类型"
                    "LeftVision"-> "左眼视力"
                    "RightVision"-> "右眼视力"
                    "Tooth"-> "牙齿状况"
                    "Hb"-> "血红蛋白值"
                    "Hct"-> "红细胞比容"
                    "CR"-> "肌酐"
                    "MAL"-> "微白蛋白"
                    "Whr"-> "腰臀比"
                    "BMI"-> "BMI身体质量指数"
                    "UCA"-> "钙离子"
                    "VC"-> "维生素"
                    "PRO"-> "蛋白质"
                    "PH"-> "酸碱度"
                    "NIT"-> "亚硝酸盐"
                    "LEU"-> "白细胞"
                    "KET"-> "酮体"
                    "GLU"-> "葡萄糖"
                    "URO"-> "尿胆原"
                    "BIL"-> "胆红表"
                    "BLD"-> "潜血"
                    "SG"-> "比重"
                    "BloodsugarType"-> "血糖类型"
                    else -> "心电波形图图片"
                }
                holder.setText(R.id.tv_name,label)
                // Chooses how the value is shown: a unit for weight and height, decoded codes for
                // blood sugar type and model, an image for EcgImg, and raw text otherwise. Each
                // branch makes exactly one of tv_value and image visible.
                when(item.name){
                    "Weight"->{
                        // Appends the unit with no space, so a value of "65" displays as "65kg".
                        holder.setText(R.id.tv_value,"${item.value}"+"kg")
                        holder.setGone(R.id.tv_value,false)
                        holder.setGone(R.id.image,true)
                    }
                    "Height"->{
                        // Same pattern as weight, so "172" displays as "172cm".
                        holder.setText(R.id.tv_value,"${item.value}"+"cm")
                        holder.setGone(R.id.tv_value,false)
                        holder.setGone(R.id.image,true)
                    }
                    "BloodsugarType"->{
                        // Code "1" is pre-meal and "2" is post-meal. Any other value, including an
                        // empty one, shows random blood sugar.
                        when(item.value){
                            "1"->{
                                holder.setText(R.id.tv_value,"餐前血糖")
                            }
                            "2"->{
                                holder.setText(R.id.tv_value,"餐后血糖")
                            }
                            else->{
                                holder.setText(R.id.tv_value,"随机血糖")
                            }
                        }

                        holder.setGone(R.id.tv_value,false)
                        holder.setGone(R.id.image,true)
                    }
                    "Model"->{

                        // Only "1" selects the first algorithm label; every other value shows the
                        // second.
                        when(item.value){
                            "1"->{
                                holder.setText(R.id.tv_value,"算法1(恩普)")
                            }
                            else->{
                                holder.setText(R.id.tv_value,"算法2(康泰)")
                            }
                        }

                        holder.setGone(R.id.tv_value,false)
                        holder.setGone(R.id.image,true)
                    }
                    "EcgImg"->{
                        // The ECG value is not shown as text. The image view is made visible, and
                        // the value is passed to GlideUtils.LoadImageNoHost with that view.
                        holder.setGone(R.id.tv_value,true)
                        holder.setGone(R.id.image,false)
                        GlideUtils.LoadImageNoHost(context,item.value,holder.getView(R.id.image))
                    }
                    else->{
                        // Any other name shows its value unchanged as text.
                        holder.setText(R.id.tv_value,item.value)
                        holder.setGone(R.id.tv_value,false)
                        holder.setGone(R.id.image,true)
                    }
                }
            }

    }



}
