/*
 * Listener for subscription update progress; each method does nothing unless overridden.
 */
package com.bravilin.shadowsocksr.net.subscription

open class SubscriptionCallback {
    open fun onError() {}
    open fun onDone() {}
    open fun onUpdated(subName: String) {}
}
