/*
 * Links each service entry on this screen to its destination. Some entries open an activity
 * directly, some only show a toast, and some first ask the server which screen to open.
 * getDoctorUrl, getIndexUrl and cureOrder parse the JSON reply as a string, so a failed parse
 * drops to reading the same reply as a code/message pair and showing its message. Every request is
 * tied to the fragment through RetrofitManager.life(this). getInfo runs on each resume and each
 * time the fragment is shown again, and it sets whether the insurance row is visible.
 */
package com.ixvania.healthy.new_

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.example.basekotlin.BaseFragment
import com.example.basekotlin.http.HttpCodeMsgData
import com.example.basekotlin.http.RetrofitManager
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.BaseWebViewActivity
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.activity.FoodListActivity
import com.ixvania.healthy.home.activity.GuildAssociationActivity
import com.ixvania.healthy.home.activity.HealthCourseWareActivity
import com.ixvania.healthy.home.activity.HealthServiceApplyActivity
import com.ixvania.healthy.home.activity.HealthyEducationActivity
import com.ixvania.healthy.home.activity.HealthyExerciseActivity
import com.ixvania.healthy.home.activity.InsuranceListActivity
import com.ixvania.healthy.home.activity.LabourActivity
import com.ixvania.healthy.home.activity.MedicalAssistanceActivity
import com.ixvania.healthy.home.activity.MedicalRegistrationActivity
import com.ixvania.healthy.home.activity.NoticeListActivity
import com.ixvania.healthy.home.activity.ProvincesAndCityActivity
import com.ixvania.healthy.home.entity.DoctorData
import com.ixvania.healthy.me.activity.AddOrChangePhoneActivity

class NewServiceFragment : BaseFragment() {

    override fun initLayout(): Int {
        return R.layout.fragment_new_service
    }

    /**
     * requireView() throws if the fragment has no view yet, so every lookup here depends on the
     * layout from initLayout already being inflated.
     */
    override fun doBusiness() {

        requireView().findViewById<TextView>(R.id.tv_labour).onClick {

            startActivity<LabourActivity>()
        }
        requireView().findViewById<TextView>(R.id.tv_association).onClick {

            startActivity<GuildAssociationActivity>()
        }
        requireView().findViewById<TextView>(R.id.tv_help).onClick {
            startActivity<MedicalAssistanceActivity>()
        }
        requireView().findViewById<TextView>(R.id.tv_medical).onClick {

            // Opens a menu that asks whether to search inside the region or nationwide before any
            // registration screen starts.
            showMenuDialog()

        }
        requireView().findViewById<TextView>(R.id.tv_examination).onClick {
            startActivity<NoticeListActivity>()

        }
        requireView().findViewById<TextView>(R.id.tv_movement).onClick {
            startActivity<HealthyExerciseActivity>()

        }
        requireView().findViewById<TextView>(R.id.tv_convalescence).onClick {
            showToast("功能开发中，敬请期待")
        }
        requireView().findViewById<TextView>(R.id.tv_education).onClick {
            startActivity<HealthyEducationActivity>()
        }
        requireView().findViewById<TextView>(R.id.tv_service).onClick {

            // Type 1 goes through the full status switch in getDoctorUrl.
            getDoctorUrl(1)


        }
        requireView().findViewById<TextView>(R.id.tv_food).onClick {

            startActivity<FoodListActivity>()

        }
        requireView().findViewById<TextView>(R.id.tv_special).onClick {
            showToast("功能开发中，敬请期待")
        }
        requireView().findViewById<TextView>(R.id.tv_course_ware).onClick {

            startActivity<HealthCourseWareActivity>()

        }
        requireView().findViewById<TextView>(R.id.tv_psychology).onClick {
            // Type 2 only checks for status -2 and otherwise fetches the index URL, so this entry
            // never reaches the apply screen or hdfUrl.
            getDoctorUrl(2)
        }
        requireView().findViewById<TextView>(R.id.tv_insurance).onClick {

            startActivity<InsuranceListActivity>()

        }
    }

    /**
     * Chooses where the user goes from the server's status for the doctor service. If the reply
     * parses but its code is not 200, nothing opens.
     */
    private fun getDoctorUrl(type: Int) {
        HttpFactory.getInstance().getDoctorUrl()
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe(
                {
                    // Any exception in this block is caught, including a parse failure or a null
                    // inner data object. The reply is then read again only for its msg.
                    try {
                        val data = JSON.parseObject(it, DoctorData::class.java)
                        if (data.code == 200) {
                            // status -2 means a phone number has to be bound first
                            if (type == 2) {
                                if (data.data.status == -2) {
                                    startActivity<AddOrChangePhoneActivity>("type" to "0")

                                } else {
                                    getIndexUrl()
                                }
                            } else {

                                // For example, status 0 or 1 opens hdfUrl in a web view, status -1
                                // starts a new application, and status 3 goes to the else branch,
                                // which passes the nested data on.
                                when (data.data.status) {
                                    -2 -> {
                                        startActivity<AddOrChangePhoneActivity>("type" to "0")
                                    }
                                    -1 -> {
                                        startActivity<HealthServiceApplyActivity>("type" to "0")
                                    }
                                    0, 1 -> {
                                        startActivity<BaseWebViewActivity>(
                                            "url" to data.data.hdfUrl
                                        )

                                    }
                                    else -> {
                                        startActivity<HealthServiceApplyActivity>(
                                            "type" to "1",
                                            "Data" to data.data.data
                                        )
                                    }

                                }

                            }

                        }


                    } catch (e: Exception) {
                        val data = JSON.parseObject(it, HttpCodeMsgData::class.java)
                        showToast(data.msg)
                    }


                },
                {
                    showToast(it.message)
                }
            )
    }
    /**
     * Reads only the string field "data" from the reply. fastjson's getString returns null when
     * that key is missing, so the web view can receive a null url.
     */
    private fun getIndexUrl() {
        HttpFactory.getInstance().getIndexUrl()
            .compose(RetrofitManager.schedulers())
            .`as`(RetrofitManager.life(this))
            .subscribe(
                {
                    try {
                        val url = JSON.parseObject(it).getString("data")
                        startActivity<BaseWebViewActivity>("url" to url)
                    } catch (e: Exception) {
                        val data = JSON.parseObject(it, HttpCodeMsgData::class.java)
                        showToast(data.msg)
                    }
                },
                {
                    showToast(it.message)
                }
            )
    }

    /**
     * The click handler compares item text rather than position, so the label in the check must
     * match the array entry exactly.
     */
    private fun showMenuDialog() {
        val items = arrayOf("自治区内", "全国")
        QMUIDialog.MenuDialogBuilder(activity)
            .setSkinManager(QMUISkinManager.defaultInstance(context))
            .addItems(
                items
            ) { dialog, which ->
                if (items[which] == "自治区内") {
                    // A blank cached city sends the user to pick a province and city first.
                    // Otherwise the registration screen opens directly.
                    if (AppDiskCache.cityId.isBlank()) {
                        startActivity<ProvincesAndCityActivity>("Data" to "0")

                    } else {
                        startActivity<MedicalRegistrationActivity>()

                    }
                } else {

                    // A nationwide choice skips the city check and asks the server for an order
                    // URL.
                    cureOrder()
                }
                // The dialog is dismissed after the navigation starts, whichever item was picked.
                dialog.dismiss()
            }
            .create(R.style.DialogTheme2).show()
    }

    /**
     * Logs the raw reply, then opens cureUrl only when the inner code is 0. Any other inner code
     * sends the user to bind a phone number.
     */
    private fun cureOrder() {
        HttpFactory.getInstance().cureOrder()
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe(
                {
                    showLog(it)
                    try {
                        val data = JSON.parseObject(it, DoctorData::class.java)
                        if (data.code == 200) {
                            if (data.data.code != 0) {
                                startActivity<AddOrChangePhoneActivity>("type" to "0")
                            } else {
                                startActivity<BaseWebViewActivity>("url" to data.data.cureUrl)

                            }

                        }


                    } catch (e: Exception) {
                        val data = JSON.parseObject(it, HttpCodeMsgData::class.java)
                        showToast(data.msg)
                    }


                },
                {
                    showToast(it.message)
                }
            )
    }

    override fun onResume() {
        super.onResume()
        // The profile is fetched again on every resume, so the insurance row follows changes made
        // on other screens.
        getInfo()
    }

    private fun getInfo() {
        HttpFactory.getInstance().getUserInfo()
            .compose(RetrofitManager.schedulers())
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Any sex value other than 1, such as 0 or 2, shows the insurance row. Only 1
                // hides it.
                if (it.sex != 1) {
                    requireView().findViewById<LinearLayout>(R.id.lin_insurance).visibility =
                        View.VISIBLE
                } else {

                    requireView().findViewById<LinearLayout>(R.id.lin_insurance).visibility =
                        View.GONE
                }

            }, {
                showToast(it.message)
            })
    }


    /**
     * Fragments switched with hide/show do not get onResume when shown again, so this hook
     * refreshes the profile on those transitions too.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // The refresh runs only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            getInfo()
        }
    }
}
