/*
 * Decodes Base64 text given in either the standard or URL-safe alphabet, with or without padding,
 * and encodes bytes in Android's default form.
 */
package com.bravilin.shadowsocksr.util

import android.util.Base64

object Base64Util {
    fun decode(encoded: String): String {
        val cleaned = encoded.replace('/', '_').replace('+', '-').replace("=", "")
        val bytes = Base64.decode(cleaned, Base64.NO_PADDING or Base64.URL_SAFE)
        return String(bytes, Charsets.UTF_8)
    }

    fun encode(bytes: ByteArray): String {
        return String(Base64.encode(bytes, Base64.DEFAULT), Charsets.UTF_8)
    }
}
