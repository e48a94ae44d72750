/*
 * Receives HttpClient request outcomes; codes 200 and 204 count as success unless overridden.
 */
package com.bravilin.shadowsocksr.net.http

open class HttpCallback {
    open fun onSuccess(code: Int, response: String) {}
    open fun onFailure(code: Int, msg: String) {}
    open fun onFinish() {}
    open fun isSuccessCode(code: Int): Boolean = code == 200 || code == 204
}
