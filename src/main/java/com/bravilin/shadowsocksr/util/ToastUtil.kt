/*
 * Shows a long or short toast for a string resource through the application context;
 * Toast.makeText needs a thread with a Looper, normally the main one.
 */
package com.bravilin.shadowsocksr.util

import android.widget.Toast
import com.bravilin.shadowsocksr.SpddeyVpnApplication

object ToastUtil {
    fun showLong(resId: Int) {
        Toast.makeText(
            SpddeyVpnApplication.getInstance().applicationContext,
            resId,
            Toast.LENGTH_LONG
        ).show()
    }

    fun showShort(resId: Int) {
        Toast.makeText(
            SpddeyVpnApplication.getInstance().applicationContext,
            resId,
            Toast.LENGTH_SHORT
        ).show()
    }
}
