/*
 * Checks today's step count end to end under Robolectric. A shadowed step-counter sensor feeds
 * readings to StepService. Three screens (the points task, the home go button and my activities)
 * then each push the count to the test server, and the hub screen shows the count and rank that
 * come back. All checks share one sensor shadow and the server's steps table, so the steps must
 * run in the order written.
 */
package com.ixvania.healthy.walk

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvania.healthy.AppTest
import com.ixvania.healthy.MainActivity
import com.ixvania.healthy.R
import com.ixvania.healthy.USER_UNIT_0
import com.ixvania.healthy.follow
import com.ixvania.healthy.later
import com.ixvania.healthy.launch
import com.ixvania.healthy.loginAs
import com.ixvania.healthy.me.activity.MeActivityListActivity
import com.ixvania.healthy.me.activity.MeIntegralActivity
import com.ixvania.healthy.me.adapter.IntegralTaskAdapter
import com.ixvania.healthy.password.SplashActivity
import com.ixvania.healthy.step.StepService
import com.ixvania.healthy.step.StepUtil
import com.ixvania.healthy.tap
import com.ixvania.healthy.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import java.time.LocalDate

/** Today's steps: counted from the step counter, uploaded by the "go" taps, shown by the hub's ranking. */
class WalkStepTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val sensors = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)

    private val stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)

    /**
     * Sends one cumulative counter reading to every registered listener; the app reports the rise
     * since the first reading, so 1000 then 1400 is expected to give 400.
     */
    private fun counter(value: Int) = sensors.sendSensorEventToListeners(
        SensorEventBuilder.newBuilder(stepCounter, floatArrayOf(value.toFloat())).setTimestamp(1).build())

    /**
     * The step count, as an Int, of today's row in the server's steps table, or null until the
     * first upload creates that row; the test expects the logged-in user's id there to be u1.
     */
    private fun uploaded() = server.table("steps").firstOrNull { it["userId"] == "u1" && it["date"] == LocalDate.now().toString() }?.getIntValue("step")

    /**
     * Waits for from to start a screen, follows it as the hub, then polls until the rank text
     * matches before it checks the step text.
     */
    private fun hubShows(from: android.app.Activity, steps: String, rank: String) {
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        val hub = follow(from) as WalkActivity
        waitFor { hub.findViewById<TextView>(R.id.tv_ranking).text == rank }
        assertEquals(steps, hub.findViewById<TextView>(R.id.tv_today_step).text)
    }

    @Test
    fun stepsCountedFromTheSensorAreUploadedAndRanked() {
        loginAs(USER_UNIT_0)
        // Added before the service starts, so a listener the service registers can receive the
        // readings sent below.
        sensors.addSensor(stepCounter)
        val splash = launch(SplashActivity::class.java)
        val started = shadowOf(app).nextStartedService
        assertEquals(StepService::class.java.name, started.component!!.className)
        // Robolectric only records the start request; building the service from that intent and
        // running create then startCommand brings it up.
        Robolectric.buildService(StepService::class.java, started).create().startCommand(0, 1)
        counter(1000)
        counter(1400)
        // 1400 - 1000: the first reading is the day's baseline.
        assertEquals(400, StepUtil.getTodayStep(app))

        // The points task "sportClock" uploads them and opens the hub: 400 steps, fourth today.
        val points = launch(MeIntegralActivity::class.java)
        val tasks = points.findViewById<RecyclerView>(R.id.recycler)
        waitFor { (tasks.adapter as? IntegralTaskAdapter)?.data?.isNotEmpty() == true }
        val sport = (tasks.adapter as IntegralTaskAdapter).data.indexOfFirst { it.integralType == "sportClock" }
        tap(tasks.findViewHolderForAdapterPosition(sport)!!.itemView)
        waitFor { uploaded() == 400 }
        hubShows(points, "400", "4")
        // Exactly one sportClock record, so the tap awarded its points once.
        assertEquals(1, server.table("integralRecords").count { it["userId"] == "u1" && it["integralType"] == "sportClock" })

        // The home screen's go button, after more steps: 5400 steps, second today.
        later(1500)
        val home = follow(splash) as MainActivity
        counter(6400)
        // Drains the screens already started, so the peek in hubShows sees only the hub that the
        // go button opens.
        while (shadowOf(home).nextStartedActivity != null) Unit // the permission request it started
        tap(home.findViewById<View>(R.id.iv_go))
        // 6400 - 1000 baseline = 5400.
        waitFor { uploaded() == 5400 }
        hubShows(home, "5400", "2")

        // Opening my activities uploads too; the same total isn't sent twice.
        counter(6500)
        launch(MeActivityListActivity::class.java)
        waitFor { uploaded() == 5500 }
        // Zeroes the stored total on the server side; a second visit with the count still 5500
        // must leave it at 0, which shows an unchanged total is not re-sent.
        server.table("steps").first { it["userId"] == "u1" && it["date"] == LocalDate.now().toString() }["step"] = 0
        launch(MeActivityListActivity::class.java)
        // Gives any upload half a second to land before the check.
        later(500)
        assertEquals(0, uploaded())
    }
}
