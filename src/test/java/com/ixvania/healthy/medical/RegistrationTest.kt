/*
 * Covers hospital appointments. One test books from the service tab, going through the city
 * choice, hospital, department, doctor, time slot and number, then the form. Bookings are orders
 * rows, and a taken number has its numbers row point at the user, so the tests check both tables.
 * Cancelling from the archives tab must clear that link and store the reason. The hospital list
 * has three filter buttons that share one option list. Other tests page through longer lists,
 * survive a failing server, and check that filters stay closed when their options failed to load.
 */
package com.ixvania.healthy.medical

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvania.healthy.AppTest
import com.ixvania.healthy.R
import com.ixvania.healthy.USER_UNIT_0
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.follow
import com.ixvania.healthy.home.activity.DoctorDetailActivity
import com.ixvania.healthy.home.activity.MedicalRegistrationActivity
import com.ixvania.healthy.home.activity.MedicalRegistrationSubmitActivity
import com.ixvania.healthy.home.activity.ProvincesAndCityActivity
import com.ixvania.healthy.home.activity.RegisteredDepartmentActivity
import com.ixvania.healthy.home.activity.RegistrationRecordHospitalActivity
import com.ixvania.healthy.lastToast
import com.ixvania.healthy.launch
import com.ixvania.healthy.loginAs
import com.ixvania.healthy.me.activity.MeRegistrationRecordActivity
import com.ixvania.healthy.tap
import com.ixvania.healthy.texts
import com.ixvania.healthy.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Hospital appointments: booking from the service tab, the records, the hospital filters. */
class RegistrationTest : AppTest() {

    @Test
    fun bookFromServiceTabTakesTheNumber() {
        val main = openTab(R.id.lin_service)
        tap(main.findViewById(R.id.tv_medical))
        // The region dialog is chosen by its first option, and the city picked next is stored in
        // AppDiskCache.
        tapText(dialogWith("自治区内"), "自治区内")
        val cities = follow(main)
        tap(row(loaded(cities, R.id.recycler), 0))
        assertEquals("2701" to "首府市", AppDiskCache.cityId to AppDiskCache.cityName)

        // After a city is picked, the flow goes on to the hospital list.
        val hospitals = follow(cities) as MedicalRegistrationActivity
        assertEquals(listOf("首府市人民医院", "康华医院"), rows(loaded(hospitals, R.id.recycler, 2)).map { it[0] })
        tap(row(hospitals.findViewById(R.id.recycler), 0))
        val hospital = follow(hospitals)
        waitFor { hospital.findViewById<TextView>(R.id.tv_title).text == "首府市人民医院" }
        assertEquals("医院性质:公立", hospital.findViewById<TextView>(R.id.tv_quality).text.toString())
        tap(hospital.findViewById(R.id.tv_submit))
        val departments = follow(hospital)
        assertEquals(listOf(listOf("内科"), listOf("外科")), rows(loaded(departments, R.id.recycler, 2)))
        tap(row(departments.findViewById(R.id.recycler), 0))
        val doctors = follow(departments)
        // Each doctor row has several texts, and the name is the one ending in 医生.
        assertEquals(listOf("孙医生", "钱医生"), rows(loaded(doctors, R.id.recycler, 2)).map { it.first { t -> t.endsWith("医生") } })
        tap(row(doctors.findViewById(R.id.recycler), 0))

        val doctor = follow(doctors) as DoctorDetailActivity
        val schedule = loaded(doctor, R.id.recycler, 2)
        waitFor { doctor.findViewById<TextView>(R.id.tv_name).text == "孙医生" }
        // A schedule row reads date, half-day and the numbers left, separated by four spaces each,
        // for example 2025-01-02    上午    余号:4.
        assertTrue(texts(row(schedule, 0)).single().matches(Regex("\\d{4}-\\d\\d-\\d\\d {4}上午 {4}余号:4")))
        tap(row(schedule, 0).findViewById(R.id.tv_name))
        // Picking number 2 becomes NumId s1-2 in the order.
        tapText(dialogWith("请选择"), "2")
        assertEquals("已选择号源：2", doctor.findViewById<TextView>(R.id.tv_doctor_num).text.toString())
        tap(doctor.findViewById(R.id.tv_submit))

        val form = follow(doctor) as MedicalRegistrationSubmitActivity
        // The fee comes from the chosen slot.
        assertEquals("12.5", form.findViewById<TextView>(R.id.tv_fee).text.toString())
        // These taps set the flags stored as 1: FirstView, then the medical card flag, then
        // PayType through btn_card.
        tap(form.findViewById(R.id.btn_second))
        tap(form.findViewById(R.id.btn_yes))
        form.findViewById<EditText>(R.id.et_card_no).setText("JZK001")
        tap(form.findViewById(R.id.btn_card))
        form.findViewById<EditText>(R.id.et_pay_card_no).setText("YB123")
        tap(form.findViewById(R.id.bt_submit))
        val result = dialogWith("预约成功")
        val order = server.table("orders").last()
        assertEquals(listOf("s1-2", 1, 1, "JZK001", 1, "YB123", "孙医生"),
            listOf(order["NumId"], order["FirstView"], order["PatientMediCardFlag"], order["PatientMediCardNbr"], order["PayType"], order["PayCardNbr"], order["decName"]))
        // Booking links number s1-2 to the ordering user.
        assertEquals(order["userId"], server.table("numbers").first { it["NumId"] == "s1-2" }["userId"])
        tapText(result, "确定")
        // Confirming the result dialog closes the form.
        assertTrue(form.isFinishing)
    }

    @Test
    fun bookingNeedsTimeNumberAndCardNumber() {
        // Starts the doctor screen straight from extras to skip the booking steps.
        loginAs(USER_UNIT_0)
        val doctor = launch(DoctorDetailActivity::class.java, "hospitalId" to "hp1", "HospitalName" to "首府市人民医院",
            "depName" to "内科", "depId" to "dp1", "docId" to "doc2")
        val schedule = loaded(doctor, R.id.recycler, 2)
        tap(doctor.findViewById(R.id.tv_submit))
        assertEquals("请选择就诊时间", lastToast())
        tap(row(schedule, 0).findViewById(R.id.tv_name))
        // Dismissing the picker without a choice leaves a time chosen but no number.
        dialogWith("请选择").dismiss()
        tap(doctor.findViewById(R.id.tv_submit))
        assertEquals("请选择号源", lastToast())
        tap(row(schedule, 0).findViewById(R.id.tv_name))
        tapText(dialogWith("请选择"), "1")
        tap(doctor.findViewById(R.id.tv_submit))
        val form = follow(doctor)
        tap(form.findViewById(R.id.btn_yes))
        tap(form.findViewById(R.id.bt_submit))
        assertEquals("请输入就诊卡号", lastToast())
        // The empty card field stops the order, so only the two seeded orders exist.
        assertEquals(2, server.table("orders").size)
    }

    @Test
    fun recordsFromArchivesShowAndCancelReturnsTheNumber() {
        // Links seeded number s3-1 to u1 and to order O0001, so cancelling it can be seen to free
        // the number.
        server.table("numbers").first { it["NumId"] == "s3-1" }["userId"] = "u1"
        server.table("orders").first { it["orderId"] == "O0001" }["NumId"] = "s3-1"
        val main = openTab(R.id.lin_archives)
        tap(main.findViewById(R.id.tv_me_treatment))
        val records = follow(main)
        val list = loaded(records, R.id.recycler, 2)
        val seen = rows(list)
        // The second column is each order's status: one already cancelled, one successful.
        assertEquals(listOf("退号", "成功"), seen.map { it[1] })
        assertTrue(seen[0].contains("医院：康华医院") && seen[0].contains("就诊人：张三"))
        assertTrue(seen[1].contains("操作时间：" + server.table("orders").first { it["orderId"] == "O0001" }["opTime"]))

        // The overlay on the successful row opens the cancel dialog.
        tap(row(list, 1).findViewById(R.id.overlay))
        val ask = dialogWith("提示")
        tapText(ask, "确定")
        // Confirming with no reason is refused with a toast, and the dialog stays open for the
        // reason.
        assertEquals("请输入取消原因", lastToast())
        findEdit(ask).setText("临时有事")
        tapText(ask, "确定")
        waitFor { lastToast() == "退号成功" }
        // After the cancel, the list refreshes and both rows read cancelled.
        waitFor { rows(list).map { it[1] } == listOf("退号", "退号") }
        val order = server.table("orders").first { it["orderId"] == "O0001" }
        assertEquals("临时有事", order["cancelRemark"])
        // The freed number's userId is an empty string again.
        assertEquals("", server.table("numbers").first { it["NumId"] == "s3-1" }["userId"])
    }

    @Test
    fun hospitalFiltersEachOnTheirOwnButton() {
        // The hospital list reads the city from AppDiskCache, so it is set before launch.
        AppDiskCache.cityId = "2701"
        loginAs(USER_UNIT_0)
        val start = launch(MedicalRegistrationActivity::class.java)
        tap(start.findViewById(R.id.lin_registered_hospital))
        val screen = follow(start) as RegistrationRecordHospitalActivity
        val list = loaded(screen, R.id.recycler, 2)
        val select = screen.findViewById<RecyclerView>(R.id.recycler_select)
        // Waits until reading mData no longer throws, which here means the filter options have
        // arrived.
        waitFor { runCatching { screen.mData }.isSuccess }

        tap(screen.findViewById(R.id.tv_nature))
        assertEquals(listOf("公立", "民营", "合资", "外资"), rows(select).map { it.single() })
        // Picking 民营 keeps only 康华医院 and shows the choice on the button.
        tap(row(select, 1))
        waitFor { rows(list).size == 1 }
        assertEquals("康华医院", rows(list)[0][0])
        assertEquals("民营", screen.findViewById<TextView>(R.id.tv_nature).text.toString())

        // The comprehensive button shows both hospitals again before the grade filter is tried.
        tap(screen.findViewById(R.id.tv_comprehensive))
        waitFor { rows(list).size == 2 }
        tap(screen.findViewById(R.id.tv_grade))
        assertEquals(listOf("三级甲等", "二级甲等", "三级乙等"), rows(select).map { it.single() })
        tap(row(select, 0))
        // Grade 三级甲等 keeps only 首府市人民医院.
        waitFor { rows(list).size == 1 && rows(list)[0][0] == "首府市人民医院" }
        assertEquals("三级甲等", screen.findViewById<TextView>(R.id.tv_grade).text.toString())
    }

    private fun findEdit(d: android.app.Dialog): EditText {
        // Depth-first search of the view tree that returns the first EditText found.
        fun f(v: android.view.View): EditText? = if (v is EditText) v else if (v is android.view.ViewGroup) (0 until v.childCount).asSequence().mapNotNull { f(v.getChildAt(it)) }.firstOrNull() else null
        // Throws if the dialog has no window or no EditText.
        return f(d.window!!.decorView)!!
    }

    @Test
    fun recordsAndHospitalsBringTheFailedPageOnTheNextLoadMore() {
        // Two orders plus nine copies give 11 rows, and two hospitals plus ten copies give 12.
        copies("orders", server.table("orders")[0], 9)
        copies("hospitals", "hp2", 10)
        AppDiskCache.cityId = "2701"
        loginAs(USER_UNIT_0)
        nextPageAfterAFailure(launch(MeRegistrationRecordActivity::class.java).window.decorView, 11)
        nextPageAfterAFailure(launch(RegistrationRecordHospitalActivity::class.java).window.decorView, 12)
    }

    @Test
    fun failuresWithoutAMessageShowAndFiltersWaitForTheirOptions() {
        AppDiskCache.cityId = "2701"
        loginAs(USER_UNIT_0)
        // Every launch in the block meets a failing server. screen is the block's value, the
        // hospital list launched last.
        val screen = failing {
            launch(MedicalRegistrationActivity::class.java)
            launch(RegisteredDepartmentActivity::class.java, "Data" to "hp1", "HospitalName" to "首府市人民医院")
            launch(ProvincesAndCityActivity::class.java, "Data" to "1")
            launch(RegistrationRecordHospitalActivity::class.java)
        }
        // The options did not come: the filter buttons open nothing.
        tap(screen.findViewById(R.id.tv_grade))
        tap(screen.findViewById(R.id.tv_nature))
        // The shared option list stays hidden after both taps.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.recycler_select).visibility)
    }

    @Test
    fun hospitalAndDoctorsScreensBearAFailingServer() {
        loginAs(USER_UNIT_0)
        // Both screens must open without crashing while every request fails.
        failing {
            launch(com.ixvania.healthy.home.activity.HealthCareHospitalActivity::class.java, "Data" to "hp1")
            launch(com.ixvania.healthy.home.activity.DoctorsActivity::class.java, "hospitalId" to "hp1", "depId" to "dp1", "HospitalName" to "首府市人民医院", "depName" to "内科")
        }
    }
}
