/*
 * Closes streams while ignoring nulls and IOException, and copies one stream into another.
 */
package com.bravilin.shadowsocksr.util

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object StreamUtil {
    fun closeQuietly(stream: InputStream?) {
        if (stream == null) return
        try {
            stream.close()
        } catch (ignored: IOException) {
        }
    }

    fun closeQuietly(stream: OutputStream?) {
        if (stream == null) return
        try {
            stream.close()
        } catch (ignored: IOException) {
        }
    }

    /**
     * Copies in 32 KB chunks until read returns -1, then flushes; neither stream is closed, so the
     * caller still owns both.
     */
    @Throws(IOException::class)
    fun copy(inputStream: InputStream, out: OutputStream) {
        val buf = ByteArray(0x8000)
        while (true) {
            val read = inputStream.read(buf)
            if (read == -1) {
                break
            }
            out.write(buf, 0, read)
        }
        out.flush()
    }
}
