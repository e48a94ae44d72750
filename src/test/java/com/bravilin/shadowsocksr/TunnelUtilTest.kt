/*
 * Covers the tunnel's small helpers: byte and speed figures in TrafficStats, plug-in settings read
 * from an intent by LocaleSettings, Base64Util decoding and encoding, StreamUtil copying and quiet
 * closing, and ToastUtil durations. The traffic test brackets each speed update with clock
 * readings, so the asserted range holds however long the updates actually took.
 */
package com.bravilin.shadowsocksr

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.bravilin.shadowsocksr.util.Base64Util
import com.bravilin.shadowsocksr.util.LocaleSettings
import com.bravilin.shadowsocksr.util.StreamUtil
import com.bravilin.shadowsocksr.util.ToastUtil
import com.bravilin.shadowsocksr.util.TrafficStats
import com.faster.vpn.stable.fast.vpn.proxy.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class TunnelUtilTest {
    /** Job 16: byte counts below 1000 use the plural string, larger ones 3 digits of KB/MB; speeds are bytes per second. */
    @Test
    fun trafficFigures() {
        assertEquals("1 byte", TrafficStats.formatBytes(1))
        assertEquals("999 bytes", TrafficStats.formatBytes(999))
        // Units are 1024-based at three significant digits: 1000 bytes is 1000 / 1024 = 0.977 KB,
        // and 1_500_000 bytes is 1_500_000 / 1_048_576 ≈ 1.43 MB.
        assertEquals("0.977 KB", TrafficStats.formatBytes(1000))
        assertEquals("1.43 MB", TrafficStats.formatBytes(1_500_000))
        // Reset before measuring so totals from earlier work do not count; the following
        // updateSpeed marks the starting time.
        TrafficStats.reset()
        val t0 = System.currentTimeMillis()
        TrafficStats.updateSpeed()
        val t1 = System.currentTimeMillis()
        TrafficStats.setTotals(50_000, 20_000)
        Thread.sleep(100)
        val t2 = System.currentTimeMillis()
        assertTrue(TrafficStats.updateSpeed())
        val t3 = System.currentTimeMillis()
        // Speed is bytes times 1000 over elapsed milliseconds. The true interval lies between t2 -
        // t1 and t3 - t0, so the speed lies between the two quotients; over about 100 ms, 50_000
        // bytes gives roughly 500_000 per second.
        assertTrue(TrafficStats.rxSpeed in 50_000_000 / (t3 - t0)..50_000_000 / (t2 - t1))
        assertTrue(TrafficStats.txSpeed in 20_000_000 / (t3 - t0)..20_000_000 / (t2 - t1))
        Thread.sleep(20)
        TrafficStats.setTotals(50_000, 20_000)
        // Totals unchanged since the last update give zero speed both ways, yet this update still
        // returns true.
        assertTrue(TrafficStats.updateSpeed())
        assertEquals(0L, TrafficStats.rxSpeed + TrafficStats.txSpeed)
        Thread.sleep(20)
        // Once zero speed has already been reported, a further update with no change returns
        // false.
        assertFalse(TrafficStats.updateSpeed())
    }

    /** Job 17: the plug-in bundle sets switch and profile; without it the defaults (on, -1) apply. */
    @Test
    fun localeSettingsFromIntent() {
        val bundle = Bundle().apply { putBoolean("switch_on", false); putInt("profile_id", 7) }
        // The extra key names the locale plug-in bundle; switch_on and profile_id are read from
        // inside that bundle, not from the intent itself.
        val set = LocaleSettings.fromIntent(Intent().putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle))
        assertEquals(false to 7, set.isSwitchOn to set.profileId)
        val none = LocaleSettings.fromIntent(Intent())
        assertEquals(true to -1, none.isSwitchOn to none.profileId)
    }

    /** Job 18: Base64 in both alphabets with or without padding, stream copy and quiet close, toasts. */
    @Test
    fun smallUtilities() {
        // The text "<<??>>!" encodes to bytes that need + and / (or - and _), so standard padded,
        // URL-safe unpadded and URL-safe padded inputs must all decode alike.
        for (s in listOf("PDw/Pz4+IQ==", "PDw_Pz4-IQ", "PDw_Pz4-IQ==")) assertEquals("<<??>>!", Base64Util.decode(s))
        // Encoding uses the standard alphabet with padding and ends with a newline.
        assertEquals("PDw/Pz4+IQ==\n", Base64Util.encode("<<??>>!".toByteArray()))
        // 70_000 values cycle through every byte value many times, so a dropped, doubled or
        // reordered chunk changes the copied array.
        val data = ByteArray(70_000) { it.toByte() }
        val out = ByteArrayOutputStream()
        StreamUtil.copy(ByteArrayInputStream(data), out)
        assertArrayEquals(data, out.toByteArray())
        // closeQuietly must accept null and swallow an IOException from close; the test passes as
        // long as neither call throws.
        StreamUtil.closeQuietly(null as InputStream?)
        StreamUtil.closeQuietly(object : InputStream() {
            override fun read() = -1
            override fun close() = throw IOException()
        })
        ToastUtil.showLong(R.string.loading)
        assertTrue(ShadowToast.showedToast("Loading"))
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
        ToastUtil.showShort(R.string.app_name)
        assertEquals("Faster VPN", ShadowToast.getTextOfLatestToast())
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().duration)
    }
}
