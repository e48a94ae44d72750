/*
 * Refreshes stored profiles from a list of subscriptions, one subscription at a time. processNext
 * fetches a subscription's URL through HttpClient; on success the body is decoded and parsed on
 * the pool, updateProfiles saves new profiles and deletes stale ones, then a posted onDone starts
 * the next index through updateFrom. The first failed fetch or undecodable body stops the run with
 * onError then onDone, so later subscriptions are skipped. Callbacks arrive on pool or main
 * threads depending on the path.
 */
package com.bravilin.shadowsocksr.net.subscription

import android.os.Handler
import android.os.Looper
import com.bravilin.shadowsocksr.SpddeyVpnApplication
import com.bravilin.shadowsocksr.net.http.HttpCallback
import com.bravilin.shadowsocksr.net.http.HttpClient
import com.bravilin.shadowsocksr.model.Subscription
import com.bravilin.shadowsocksr.util.Base64Util
import com.bravilin.shadowsocksr.util.ProfileParser
import java.util.concurrent.ScheduledThreadPoolExecutor

class SubscriptionUpdater private constructor() {
    private val executor: ScheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(10) { r ->
        Thread(r).apply { name = "sub_update_helper-thread" }
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    companion object Factory {
        private var instance: SubscriptionUpdater? = null

        fun getInstance(): SubscriptionUpdater {
            if (instance == null) {
                synchronized(SubscriptionUpdater::class.java) {
                    if (instance == null) {
                        instance = SubscriptionUpdater()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Each step is queued on the pool, so this returns at once; index is the position to process
     * next.
     */
    fun updateFrom(list: List<Subscription>?, index: Int, callback: SubscriptionCallback) {
        executor.execute { processNext(list, index, callback) }
    }

    fun updateAll(subs: List<Subscription>, callback: SubscriptionCallback) {
        updateFrom(subs, 0, callback)
    }

    private fun processNext(list: List<Subscription>?, index: Int, callback: SubscriptionCallback) {
        // A null or empty list counts as an error, not as an empty run.
        if (list == null || list.isEmpty()) {
            callback.onError()
            callback.onDone()
            return
        }
        // Past the end, the run finishes; after a successful run this is the only place onDone
        // reaches the caller.
        if (index >= list.size) {
            callback.onDone()
            return
        }
        val sub = list[index]
        HttpClient.getInstance()!!.get(sub.url, object : HttpCallback() {
            override fun onSuccess(code: Int, response: String) {
                // onSuccess arrives on the main thread, so parsing and storage move back onto the
                // pool. A body that can't be decoded ends the run like a failed fetch.
                executor.execute {
                    try {
                        runUpdate(sub, response, list, index, callback)
                    } catch (e: IllegalArgumentException) {
                        callback.onError()
                        callback.onDone()
                    }
                }
            }

            // Runs on the main thread, unlike the empty-list path in processNext, which calls back
            // on a pool thread.
            override fun onFailure(code: Int, msg: String) {
                callback.onError()
                callback.onDone()
            }
        })
    }

    private fun runUpdate(sub: Subscription, response: String, list: List<Subscription>?, index: Int, callback: SubscriptionCallback) {
        // onUpdated is handed on to the caller; onDone continues with the next subscription.
        updateProfiles(sub, response, object : SubscriptionCallback() {
            override fun onUpdated(subName: String) = callback.onUpdated(subName)

            override fun onDone() {
                updateFrom(list, index + 1, callback)
            }
        })
    }

    private fun updateProfiles(sub: Subscription, response: String, callback: SubscriptionCallback) {
        val app = SpddeyVpnApplication.getInstance()
        val profileStore = app.profileStore
        // Starts with every profile stored for this subscription; entries still left after saving
        // are the stale ones.
        val storedProfile = profileStore.findBySubscription(sub.id).toMutableList()
        val decode = Base64Util.decode(response)
        val profiles = ProfileParser.parse(decode)
        for (profile in profiles) {
            val newId = profileStore.saveProfile(profile)
            // For example, stored ids 3, 5 and 7 with saves returning 5 and 7 leave 3 to be
            // deleted; a returned id of 0 removes nothing.
            if (newId != 0) {
                // Profiles still present in the subscription are kept
                storedProfile.removeAll { it.id == newId }
            }
        }
        // Whatever is left has disappeared from the subscription, except the active profile
        for (profile in storedProfile) {
            if (profile.id != app.activeProfileId) {
                profileStore.deleteProfile(profile.id)
            }
        }
        // Storage runs on the pool thread; onUpdated and the continuation to the next subscription
        // are posted to the main thread.
        mainHandler.post { notifySubscribed(callback, sub) }
    }

    private fun notifySubscribed(callback: SubscriptionCallback, sub: Subscription) {
        callback.onUpdated(sub.id)
        callback.onDone()
    }
}
