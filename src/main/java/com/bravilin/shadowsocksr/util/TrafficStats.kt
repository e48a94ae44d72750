/*
 * Keeps cumulative byte totals handed in through setTotals and turns them into per-second speeds
 * each time updateSpeed is called. The changed flag records whether a total moved since the last
 * speed update, and formatBytes renders byte counts for display.
 */
package com.bravilin.shadowsocksr.util

import com.bravilin.shadowsocksr.SpddeyVpnApplication
import com.faster.vpn.stable.fast.vpn.proxy.R
import android.icu.text.DecimalFormat

object TrafficStats {
    private val units = arrayOf(
        "KB",
        "MB",
        "GB",
        "TB",
        "PB",
        "EB",
        "ZB",
        "YB",
        "BB",
        "NB",
        "DB",
        "CB"
    )

    private val formatter = DecimalFormat("@@@")

    var rxSpeed: Long = 0
        private set
    var txSpeed: Long = 0
        private set
    var totalRx: Long = 0
        private set
    var totalTx: Long = 0
        private set

    private var lastRx: Long = 0
    private var lastTx: Long = 0
    private var lastTime: Long = 0
    private var changed = true

    /**
     * Divides by 1024 while the value is at least 1000, so 1536 gives 1.50 KB with three
     * significant digits and 1000 gives 0.977 KB; below 1000 the raw count is shown with a plural
     * resource chosen by it.
     */
    fun formatBytes(bytes: Long): String {
        var value = bytes.toDouble()
        var index = -1
        while (value >= 1000.0) {
            index++
            value /= 1024.0
        }

        if (index < 0) {
            return bytes.toString() + " " + SpddeyVpnApplication.getInstance().resources.getQuantityString(
                R.plurals.bytes,
                bytes.toInt()
            )
        }

        val sb = StringBuilder()
        sb.append(formatter.format(value))
        sb.append(" ")
        sb.append(units[index])
        return sb.toString()
    }

    fun reset() {
        totalTx = 0
        totalRx = 0
        txSpeed = 0
        rxSpeed = 0
        lastTx = 0
        lastRx = 0
        changed = true
    }

    fun setTotals(rx: Long, tx: Long) {
        if (totalRx != rx) {
            totalRx = rx
            changed = true
        }
        if (totalTx != tx) {
            totalTx = tx
            changed = true
        }
    }

    fun updateSpeed(): Boolean {
        val now = System.currentTimeMillis()
        // A zero interval returns false before any division by delta.
        val delta = now - lastTime
        if (delta == 0L) {
            return false
        }

        // With no new totals, speeds drop to zero, and the result is true only if a speed actually
        // changed.
        return if (!changed) {
            var dirty = false
            if (rxSpeed != 0L) {
                rxSpeed = 0L
                dirty = true
            }
            if (txSpeed != 0L) {
                txSpeed = 0L
                dirty = true
            }
            lastTime = now
            dirty
        } else {
            val rx = totalRx
            val tx = totalTx
            // Bytes since the last update per millisecond, times 1000: 2,000,000 more bytes over
            // 2000 ms gives 1,000,000 per second.
            rxSpeed = (rx - lastRx) * 1000 / delta
            txSpeed = (tx - lastTx) * 1000 / delta
            lastRx = rx
            lastTx = tx
            changed = false
            lastTime = now
            true
        }
    }
}
