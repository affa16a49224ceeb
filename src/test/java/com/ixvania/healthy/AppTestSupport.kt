package com.ixvania.healthy

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.HttpFactory
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sun.net.httpserver.HttpServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * A test of the running app: the backend stand-in for each test, and every activity it started
 * destroyed afterwards (so that none stays subscribed to the app's events).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server = startServer()

    /** utilcode's provider registers the app when it starts; Robolectric starts no provider. */
    @Before
    fun registerApp() = Utils.init(RuntimeEnvironment.getApplication())

    /** The app's server calls run on RxJava's io threads; they run on [io], which counts them. */
    @Before
    fun countCalls() = RxJavaPlugins.setIoSchedulerHandler { io }

    @After
    fun closeApp() {
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        started.clear()
        server.stop()
    }

    /**
     * Runs [block] (and the calls it starts) with the app pointed at a backend that fails every call
     * with code 500 and no msg, then back at the stand-in. An error that the app's handlers throw
     * fails the test.
     */
    fun <T> failing(block: () -> T): T {
        val down = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        down.createContext("/") { ex -> val body = "{\"code\":500}".toByteArray(); ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) } }
        down.start()
        val thrown = ArrayList<Throwable>()
        RxJavaPlugins.setErrorHandler { thrown.add(it) }
        System.setProperty("healthy.baseUrl", "http://127.0.0.1:${down.address.port}/")
        try {
            return block().also { settle() }.also { thrown.firstOrNull()?.let { throw AssertionError("the app threw", it) } }
        } finally {
            System.setProperty("healthy.baseUrl", server.baseUrl())
            RxJavaPlugins.setErrorHandler(null)
            down.stop(0)
        }
    }

    /** Pulls up [refresh] for the next page against the failing backend, then again against the stand-in. */
    fun loadMoreAfterAFailure(refresh: SmartRefreshLayout) {
        failing { refresh.autoLoadMore(); later(3000) }
        later(3000)
        refresh.autoLoadMore()
        later(3000)
    }

    /** [root]'s list (R.id.recycler) shows its first ten rows, then all [total] once a load-more that failed is pulled again. */
    fun nextPageAfterAFailure(root: View, total: Int) {
        val list = root.findViewById<RecyclerView>(R.id.recycler)
        waitFor { list.adapter!!.itemCount == 10 }
        loadMoreAfterAFailure(root.findViewById(R.id.refresh))
        waitFor { list.adapter!!.itemCount == total }
    }

    /** Adds [n] copies of [row] to the stand-in's [table], with the ids "<row's id>-0" ...: e.g. a list's next page. */
    fun copies(table: String, row: JSONObject, n: Int) =
        repeat(n) { server.table(table).add(JSONObject(HashMap(row)).fluentPut("id", "${row["id"]}-$it")) }

    /** The same, of the row [id] of [table]. */
    fun copies(table: String, id: String, n: Int) = copies(table, server.table(table).first { it["id"] == id }, n)
}

/** Seeded users of the stand-in server: (ID-card number, name). */
val USER_UNIT_0 = "11010119900307002X" to "张三"
val USER_UNIT_1 = "110101198511120033" to "李四"

/** Starts the backend stand-in on a free port and points the app at it. */
fun startServer(): StubServer = StubServer.start(0).also { System.setProperty("healthy.baseUrl", it.baseUrl()) }

/** Runs the main looper, letting the app's background calls finish, until [done] holds. */
fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("not reached in ${timeoutMs}ms (last toast: ${lastToast()})")
        Thread.sleep(20)
    }
}

/** Server calls of the app in flight: from the io task's start until its answer is handed to the main looper. */
private val inFlight = AtomicInteger()
private val ioThreads = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
private val io = Schedulers.from { task -> inFlight.incrementAndGet(); ioThreads.execute { try { task.run() } finally { inFlight.decrementAndGet() } } }

/** Waits until the app's calls, chained ones included, have all been answered and their answers handled. */
fun settle() = waitFor { inFlight.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle }

/** Moves the app's clock on, running what falls due (delays, QMUI's click throttle). */
fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

private var lastListTap = 0L
private var lastPicker = 0L

/**
 * A user's tap: past QMUI's click throttle, then the click. Two throttles count wall-clock time:
 * a list's clicks pass the screens' fastClick() (a second), and PictureSelector opens its picker
 * once in 800 ms; taps are spaced for both.
 */
fun tap(view: View) {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
    val inList = generateSequence(view.parent) { it.parent }.any { it is RecyclerView }
    val owner = generateSequence(view.context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().firstOrNull()
    val asked = owner?.let { shadowOf(it).peekNextStartedActivityForResult() }
    Thread.sleep(maxOf(0, lastPicker + 801 - System.currentTimeMillis(), if (inList) lastListTap + 1001 - System.currentTimeMillis() else 0L))
    view.performClick()
    if (inList) lastListTap = System.currentTimeMillis()
    val picker = owner?.let { shadowOf(it).peekNextStartedActivityForResult() }
    if (picker != null && picker !== asked && picker.intent.component?.className.orEmpty().startsWith("com.luck.picture")) lastPicker = System.currentTimeMillis()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The text of the last toast (utilcode's toasts carry it in their own view). */
fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.let { texts(it).joinToString() }

/** Logs in through the API as the login screen does: tokens stored, session confirmed. */
fun loginAs(user: Pair<String, String>) {
    val api = HttpFactory.getInstance()
    val reply = JSON.parseObject(api.login(mapOf("username" to user.first, "password" to user.second,
        "grant_type" to "mobile", "client_id" to "YOUR_CLIENT_ID", "client_secret" to "YOUR_CLIENT_SECRET")).blockingFirst())
    AppDiskCache.refresh_token = reply.getString("refresh_token")
    AppDiskCache.loginToken = reply.getString("token_type") + " " + reply.getString("access_token")
    api.saveUserToken().blockingFirst()
    AppDiskCache.isShow = true
    AppDiskCache.isUnit = api.getUserInfo().blockingFirst().isUnit.toString()
}

private val started = ArrayList<ActivityController<*>>()

/** Starts [cls] as Android does, with string extras. */
fun <T : Activity> launch(cls: Class<T>, vararg extras: Pair<String, String>): T =
    start(Robolectric.buildActivity(cls, Intent().apply { extras.forEach { putExtra(it.first, it.second) } }))

/** Starts the activity that [intent] names, as Android would. */
fun launch(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<Activity>
    return start(Robolectric.buildActivity(cls, intent))
}

/** A main screen's start-up calls (version check, then the draw) end before the first tap, as for a user. */
private fun <T : Activity> start(controller: ActivityController<T>): T =
    controller.also { started.add(it) }.setup().get().also { if (it is MainActivity || it is MainActivity2) settle() }

/** Starts the activity that [from] asked for last. */
fun follow(from: Activity): Activity = launch(shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started"))

/** The texts of the visible TextViews under [root], in layout order. */
fun texts(root: View): List<String> = when {
    root.visibility != View.VISIBLE -> emptyList()
    root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
    root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    else -> emptyList()
}

/** Starts the screen of class [cls] that [from] started last, past utilcode's permission screen; its start-up calls end first. */
internal fun <T : Activity> open(from: Activity, cls: Class<T>): T {
    var intent: Intent? = null
    waitFor {
        intent = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
        intent != null
    }
    return cls.cast(launch(intent!!)).also { settle() }
}

/** Row [i] of the list, laid out as on a tall screen. */
internal fun RecyclerView.row(i: Int): View {
    measure(0, 0)
    layout(0, 0, 1080, 20000)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

internal val RecyclerView.data get() = (adapter as BaseQuickAdapter<*, *>).data

/** Taps the entry [label] of the dialog showing last, once it shows. */
internal fun choose(label: String) {
    var target: View? = null
    waitFor {
        target = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, label) }
        target != null
    }
    var v = target!!
    while (!v.isClickable) v = v.parent as View
    tap(v)
}

private fun find(v: View, label: String): View? = when {
    v is TextView && v.text.toString() == label -> v
    v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), label) }.firstOrNull()
    else -> null
}

/** Answers the picture picker that [activity] opened with one local picture. */
internal fun pick(activity: Activity) {
    val file = File(File(Files.createTempDirectory("pick").toFile(), "Android").apply { mkdirs() }, "p.png")
    file.writeBytes(byteArrayOf(1, 2, 3))
    val request = shadowOf(activity).nextStartedActivityForResult
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
        PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { compressPath = file.path })))
    shadowOf(activity).clearNextStartedActivities()
}
