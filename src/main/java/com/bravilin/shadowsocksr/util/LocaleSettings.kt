/*
 * Reads a switch state and a profile id from the plugin bundle carried in an Intent.
 */
package com.bravilin.shadowsocksr.util

import android.content.Intent
import android.os.Bundle

class LocaleSettings(bundle: Bundle) {
    val isSwitchOn: Boolean = bundle.getBoolean("switch_on", true)

    var profileId: Int = bundle.getInt("profile_id", -1)
        private set

    companion object Factory {
        fun fromIntent(intent: Intent): LocaleSettings {
            // Without that extra the empty bundle yields the defaults: switch on and profile id
            // -1.
            var bundle: Bundle = Bundle.EMPTY
            if (intent.hasExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")) {
                bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")!!
            }
            return LocaleSettings(bundle)
        }
    }
}
