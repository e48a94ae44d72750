/*
 * Runs OkHttp requests on a pool of worker threads and reports each outcome to an HttpCallback on
 * the main thread. get and send reach enqueue, which executes the call synchronously on a pool
 * thread, then posts the result and onFinish through the main Handler. One shared instance is
 * built from the first builder given to init.
 */
package com.bravilin.shadowsocksr.net.http

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class HttpClient private constructor(builder: OkHttpClient.Builder?) {
    private val executor = ScheduledThreadPoolExecutor(10) { r ->
        Thread(r).apply { name = "request_helper-thread" }
    }

    private fun enqueue(request: Request, callback: HttpCallback) {
        executor.execute {
            var response: Response? = null
            try {
                response = execute(request)
                val code = response.code
                val body = response.body?.string()
                notifyResult(callback, code, body)
            } catch (e: Exception) {
                // Any failure, including a timeout, is reported as code 404 with the exception
                // message.
                notifyResult(callback, 404, e.message)
            } finally {
                // The body is closed even when reading it threw; onFinish is posted after the
                // result, so it runs after onSuccess or onFailure.
                response?.body?.close()
                notifyFinish(callback)
            }
        }
    }

    private fun execute(request: Request): Response = client!!.newCall(request).execute()
    /**
     * These initializers run before the init block below, which must stay after them or the values
     * set by applyBuilder would be reset to null.
     */
    private var builder: OkHttpClient.Builder? = null
    private var client: OkHttpClient? = null

    private val mainHandler = Handler(Looper.getMainLooper())
    private val defaultCallback = HttpCallback()

    init {
        applyBuilder(builder)
    }

    fun get(url: String, callback: HttpCallback) {
        buildGetRequest(url, callback)?.let { send(it, callback) }
    }

    fun send(request: Request, callback: HttpCallback?) {
        enqueue(request, callback ?: defaultCallback)
    }

    private fun buildGetRequest(url: String, callback: HttpCallback): Request? =
        buildRequest(url, null, callback)

    private fun buildRequest(url: String, body: RequestBody?, callback: HttpCallback): Request? {
        val validUrl = cleanUrl(url)
        return try {
            Request.Builder().apply {
                url(validUrl)
                body?.let { post(it) }
            }.build()
        } catch (e: Exception) {
            // An invalid URL is reported synchronously on the caller's thread, not through the
            // main Handler, and nothing is enqueued.
            callback.onFailure(404, e.message!!)
            callback.onFinish()
            null
        }
    }

    private fun cleanUrl(url: String): String = url.replace(" ", "").replace("\n", "").replace("\r", "")

    private fun notifyFinish(callback: HttpCallback?) {
        if (callback == null) return
        mainHandler.post { callback.onFinish() }
    }

    private fun notifyResult(callback: HttpCallback?, code: Int, msg: String?) {
        if (callback == null) return
        mainHandler.post {
            try {
                // A null or empty body reaches onSuccess as "", while an empty failure message
                // reaches onFailure as the text "null".
                if (callback.isSuccessCode(code)) {
                    callback.onSuccess(code, if (msg.isNullOrEmpty()) "" else msg!!)
                } else {
                    callback.onFailure(code, if (msg.isNullOrEmpty()) "null" else msg!!)
                }
            } catch (e: Exception) {
                callback.onFailure(404, e.message!!)
            }
        }
    }

    private fun applyBuilder(builder: OkHttpClient.Builder?) {
        this.builder = builder ?: HttpClient.defaultBuilder
        client = this.builder!!.build()
    }

    companion object Factory {
        private var instance: HttpClient? = null

        /**
         * Five-second timeouts and no redirect following, so a 3xx answer reaches onFailure
         * because only 200 and 204 count as success by default.
         */
        private val defaultBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .followRedirects(false)
            .followSslRedirects(false)

        fun getInstance(): HttpClient? {
            init()
            return instance
        }

        /**
         * Only the first call builds the instance; later builders are ignored, including after
         * getInstance has already created it with the default one.
         */
        fun init(builder: OkHttpClient.Builder? = null) {
            if (instance == null) {
                synchronized(HttpClient::class.java) {
                    if (instance == null) {
                        instance = HttpClient(builder)
                    }
                }
            }
        }
    }
}
