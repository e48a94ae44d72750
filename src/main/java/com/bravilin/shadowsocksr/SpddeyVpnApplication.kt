/*
 * Application base that publishes its instance in onCreate and creates the profile store when
 * init() runs. The order matters: onCreate must have run before getInstance or init is called, and
 * init must run before profileStore is read, or the lateinit access throws.
 */
package com.bravilin.shadowsocksr

import android.app.Application
import com.bravilin.shadowsocksr.database.ProfileStore

/**
 * Base Application of the tunnel client. The app's own Application extends it, so one running app
 * answers both. The profile store is ready once init() has run.
 */
open class SpddeyVpnApplication : Application() {
    lateinit var profileStore: ProfileStore

    /**
     * The profile the tunnel runs with, or -1 for none. A subscription update never deletes it.
     */
    var activeProfileId: Int = -1

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: SpddeyVpnApplication

        fun getInstance(): SpddeyVpnApplication = instance

        /**
         * Readies the tunnel client: opens the profile store.
         */
        fun init() {
            // Each call creates a new ProfileStore and replaces the previous one.
            instance.profileStore = ProfileStore(instance)
        }
    }
}
