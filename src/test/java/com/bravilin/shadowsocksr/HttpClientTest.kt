/*
 * Checks how HttpClient turns the outcome of a GET into callbacks, using a local HttpServer that
 * answers fixed codes and bodies by path. The get helper records each callback as a string and
 * waits up to ten seconds for onFinish, so every assertion sees the whole sequence of one request.
 * The cases cover success codes, an unfollowed redirect, an error body, a port with nothing
 * listening, a malformed URL and an exception thrown inside onSuccess.
 */
package com.bravilin.shadowsocksr

import com.bravilin.shadowsocksr.net.http.HttpCallback
import com.bravilin.shadowsocksr.net.http.HttpClient
import com.sun.net.httpserver.HttpServer
import faster.vpn.main.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class HttpClientTest {
    private fun get(url: String, boom: Boolean = false): List<String> {
        val events = ArrayList<String>()
        HttpClient.getInstance()!!.get(url, object : HttpCallback() {
            override fun onSuccess(code: Int, response: String) {
                events.add("ok $code $response")
                // With boom set, onSuccess throws after recording, to show the client then reports
                // a failure and still calls onFinish.
                if (boom) throw IllegalStateException("boom")
            }
            // Only the first word of the failure message is kept, so exception texts that vary in
            // detail still compare stably.
            override fun onFailure(code: Int, msg: String) { events.add("fail $code ${msg.substringBefore(' ')}") }
            override fun onFinish() { events.add("finish") }
        })
        AppRunner.waitFor({ "finish" in events }, 10000)
        return events
    }

    /** Job 15: 200/204 reach onSuccess, other codes onFailure ("null" for no body), errors give 404, onFinish last. */
    @Test
    fun callbackRules() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Any path missing from the map answers 403 with the body "no way".
        server.createContext("/") { ex ->
            val (code, body) = mapOf("/ok" to (200 to "hi"), "/empty" to (200 to ""), "/none" to (204 to ""),
                "/moved" to (302 to ""))[ex.requestURI.path] ?: (403 to "no way")
            // Every reply carries a Location header pointing at /ok; the 302 case shows the client
            // reports the redirect instead of following it.
            ex.responseHeaders.add("Location", "/ok")
            // A length of -1 tells HttpServer there is no body at all, which a 204 needs; the
            // empty 200 and the 302 send none either.
            ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.length.toLong())
            ex.responseBody.write(body.toByteArray())
            ex.close()
        }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        // Binds an ephemeral port and closes it at once, leaving a port with nothing listening for
        // the connection-failure case.
        val closed = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        assertEquals(listOf("ok 200 hi", "finish"), get("$base/ok"))
        assertEquals(listOf("ok 200 ", "finish"), get("$base/empty"))
        assertEquals(listOf("ok 204 ", "finish"), get("$base/none"))
        assertEquals(listOf("fail 302 null", "finish"), get("$base/moved"))
        assertEquals(listOf("fail 403 no", "finish"), get("$base/other"))
        assertEquals(listOf("fail 404 Failed", "finish"), get("http://127.0.0.1:$closed/"))
        assertEquals(listOf("fail 404 Expected", "finish"), get("not a url"))
        assertEquals(listOf("ok 200 hi", "fail 404 boom", "finish"), get("$base/ok", true))
        server.stop(0)
    }
}
