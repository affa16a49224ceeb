/*
 * Tests drive HttpFactory's API against a MockWebServer whose URL is published through the
 * healthy.baseUrl system property, and queue one JSON reply per call. Each test checks how the
 * envelope's code decides the outcome: 200 yields data mapped to the call's type, 401 and 408 post
 * login events on EventBus, and other codes fail with the msg text. The last test checks that the
 * Authorization header follows the stored login token.
 */
package com.example.basekotlin.http

import com.example.basekotlin.Flag
import com.example.basekotlin.utils.BaseEventData
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.HttpFactory
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The reply envelope {code, msg, data} as the app's API sees it through HttpFactory, and the login
 * token sent by RetrofitManager's client.
 */
@RunWith(RobolectricTestRunner::class)
class FastJsonConverterFactoryTest {
    private val server = MockWebServer()
    /**
     * Keys of every BaseEventData posted while this test is registered, in posting order.
     */
    private val events = ArrayList<Any?>()

    @Subscribe
    fun onEvent(event: BaseEventData<*, *>) {
        events.add(event.key)
    }

    @Before
    fun setUp() {
        server.start()
        // Points the app at this run's server; tearDown clears the property again.
        System.setProperty("healthy.baseUrl", server.url("/").toString())
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        System.clearProperty("healthy.baseUrl")
        server.shutdown()
    }

    /**
     * Each call consumes the next queued reply, so replies are queued in the same order as the
     * calls.
     */
    private fun reply(json: String) = server.enqueue(MockResponse().setBody(json))

    @Test
    fun code200GivesDataAsTheTargetTypeOr200WithoutData() {
        reply("""{"code":200,"msg":"ok","data":{"id":"w1","attachment":"a/r.pdf,b/s.pdf"}}""")
        val detail = HttpFactory.getInstance().getWalkDetail().blockingFirst()
        assertEquals("w1", detail.id)
        assertEquals("a/r.pdf,b/s.pdf", detail.attachment)

        reply("""{"code":200,"msg":"ok","data":[{"id":"1","name":"Unit A"},{"id":"2","name":"Unit B"}]}""")
        assertEquals(listOf("Unit A", "Unit B"), HttpFactory.getInstance().getUnitList().blockingFirst().map { it.name })

        // A 200 with no data still completes: the call yields the code itself.
        reply("""{"code":200,"msg":"ok"}""")
        assertEquals(200, HttpFactory.getInstance().addIntegral().blockingFirst())
    }

    @Test
    fun code401And408PostLoginEventsAndOtherCodesFailWithMsg() {
        reply("""{"code":401,"msg":"token expired"}""")
        HttpFactory.getInstance().addIntegral().test().awaitTerminalEvent()
        reply("""{"code":408,"msg":"please log in"}""")
        HttpFactory.getInstance().addIntegral().test().awaitTerminalEvent()
        // 401 posts REFRESH_LOGIN and 408 posts JUMP_LOGIN, each once, in call order.
        assertEquals(listOf(Flag.Event.REFRESH_LOGIN, Flag.Event.JUMP_LOGIN), events)

        reply("""{"code":500,"msg":"活动已结束"}""")
        HttpFactory.getInstance().addIntegral().test()
            .apply { awaitTerminalEvent() }
            .assertError { it.message == "活动已结束" }
        // The 500 fails with its msg but posts no event, so the count stays at two.
        assertEquals(2, events.size)
    }

    @Test
    fun storedLoginTokenIsSentAsAuthorization() {
        reply("""{"code":200,"msg":"ok"}""")
        HttpFactory.getInstance().addIntegral().blockingFirst()
        // With no token stored yet, the request carries no Authorization header.
        assertNull(server.takeRequest().getHeader("Authorization"))

        // The stored value is sent unchanged, its prefix included.
        AppDiskCache.loginToken = "bearer abc123"
        reply("""{"code":200,"msg":"ok"}""")
        HttpFactory.getInstance().addIntegral().blockingFirst()
        assertEquals("bearer abc123", server.takeRequest().getHeader("Authorization"))
    }
}
