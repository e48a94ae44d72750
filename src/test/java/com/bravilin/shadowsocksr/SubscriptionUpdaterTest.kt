package com.bravilin.shadowsocksr

import com.bravilin.shadowsocksr.model.Profile
import com.bravilin.shadowsocksr.model.Subscription
import com.bravilin.shadowsocksr.net.subscription.SubscriptionCallback
import com.bravilin.shadowsocksr.net.subscription.SubscriptionUpdater
import com.bravilin.shadowsocksr.util.ProfileParser
import com.sun.net.httpserver.HttpServer
import faster.vpn.main.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class SubscriptionUpdaterTest {
    /**
     * Maps request path to response text; tests replace entries between runs to change what a
     * subscription serves.
     */
    private val bodies = ConcurrentHashMap<String, String>()
    /**
     * Copy-on-write lists let the server thread append while the test thread reads.
     */
    private val hits = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            hits.add(ex.requestURI.path)
            val body = bodies[ex.requestURI.path]?.toByteArray()
            // Unknown paths answer 500 with no body, which the updater is expected to treat as a
            // failed fetch.
            ex.sendResponseHeaders(if (body == null) 500 else 200, body?.size?.toLong() ?: -1)
            body?.let { ex.responseBody.write(it) }
            ex.close()
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    /**
     * URL-safe alphabet without padding, the form used inside a link: b64("pw") gives "cHc".
     */
    private fun b64(s: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(s.toByteArray())

    /**
     * The encoded payload holds host, port 8388, origin, aes-256-cfb, plain and the encoded
     * password, with remarks and group as encoded query values; the parser names the profile after
     * remarks.
     */
    private fun link(host: String, name: String, group: String) =
        "ssr://" + b64("$host:8388:origin:aes-256-cfb:plain:${b64("pw")}/?remarks=${b64(name)}&group=${b64(group)}")

    /**
     * A body is the links joined by newlines, then base64 in the standard alphabet with padding,
     * unlike the URL-safe form inside each link.
     */
    private fun body(vararg links: String) = Base64.getEncoder().encodeToString(links.joinToString("\n").toByteArray())

    /**
     * The group doubles as the last path segment, so sub("ga") fetches /ga.
     */
    private fun sub(group: String) = Subscription(group, "http://127.0.0.1:${server.address.port}/$group")

    private fun update(subs: List<Subscription>): List<String> {
        val events = CopyOnWriteArrayList<String>()
        SubscriptionUpdater.getInstance().updateAll(subs, object : SubscriptionCallback() {
            override fun onError() { events.add("error") }
            override fun onDone() { events.add("done") }
            override fun onUpdated(subName: String) { events.add(subName) }
        })
        AppRunner.waitFor({ "done" in events }, 10000)
        // The short idle after onDone lets work still queued on the main looper run before the
        // store is read.
        AppRunner.idle(300)
        return events
    }

    /**
     * Keyed by profile name, so assertions can compare the ids of the same profile across two
     * runs.
     */
    private fun names(group: String) =
        SpddeyVpnApplication.getInstance().profileStore.findBySubscription(group).associate { it.name to it.id }

    /** Job 14: subscriptions update in turn, each heard by its id; a vanished profile is deleted, the active and unchanged ones keep their ids. */
    @Test
    fun updatesSubscriptionsInTurn() {
        SpddeyVpnApplication.init()
        bodies["/ga"] = body(link("a1", "A1", "ga"), link("a2", "A2", "ga"), link("a3", "A3", "ga"))
        bodies["/gb"] = body(link("b1", "B1", "gb"))
        val subs = listOf(sub("ga"), sub("gb"))
        assertEquals(listOf("ga", "gb", "done"), update(subs))
        assertEquals(listOf("/ga", "/gb"), hits)
        val first = names("ga")
        assertEquals(setOf("A1", "A2", "A3"), first.keys)
        assertEquals(setOf("B1"), names("gb").keys)
        // A3 is marked active before the second run; the new body no longer lists it, yet it is
        // expected to survive with its id, unlike A2.
        SpddeyVpnApplication.getInstance().activeProfileId = first["A3"]!!
        bodies["/ga"] = body(link("a1", "A1", "ga"), link("a4", "A4", "ga"))
        assertEquals(listOf("ga", "gb", "done"), update(subs))
        val second = names("ga")
        assertEquals(setOf("A1", "A3", "A4"), second.keys)
        // Dropping A2 from the first map and A4 from the second leaves A1 and A3 with identical
        // ids, showing kept profiles keep their ids.
        assertEquals(first - "A2", second - "A4")
        assertEquals(setOf("B1"), names("gb").keys)
    }

    /** Job 14 error path: a failed fetch or an unreadable body gives onError then onDone and stops the run; an empty list is an error. */
    @Test
    fun failedFetchStopsTheRun() {
        SpddeyVpnApplication.init()
        bodies["/gb"] = body(link("b1", "B1", "gb"))
        // /ga has no body, so its fetch gets 500 and the run stops before /gb, which the hits list
        // and the empty gb store confirm.
        assertEquals(listOf("error", "done"), update(listOf(sub("ga"), sub("gb"))))
        assertEquals(listOf("/ga"), hits)
        assertEquals(emptyMap<String, Int>(), names("gb"))
        // An empty list makes no request yet still ends in error followed by done.
        assertEquals(listOf("error", "done"), update(emptyList()))
        // A body that is not base64 fails as unreadable and, like the 500 case, leaves gb without
        // profiles.
        bodies["/ga"] = "not base64!"
        assertEquals(listOf("error", "done"), update(listOf(sub("ga"), sub("gb"))))
        assertEquals(emptyMap<String, Int>(), names("gb"))
    }

    /** ProfileParser: only readable ssr:// lines become profiles; a link without params has no name or group. */
    @Test
    fun parsesGoodLinksAndSkipsBadLines() {
        // Lines cover an empty line, a comment, a link that is not base64, a payload with too few
        // fields, a link with a leading space and one without query params, joined with CRLF; only
        // the last two are expected to parse.
        val text = listOf("", "# list", "ssr://%%%", "ssr://" + b64("host:port:x"), " " + link("h1", "N1", "G1"),
            "ssr://" + b64("h2:443:auth:chacha20:tls:${b64("p2")}")).joinToString("\r\n")
        // A link without query params yields empty strings for name and group, not nulls.
        assertEquals(listOf(Profile("h1", 8388, "origin", "aes-256-cfb", "plain", "pw", "N1", "G1"),
            Profile("h2", 443, "auth", "chacha20", "tls", "p2", "", "")), ProfileParser.parse(text))
    }
}
