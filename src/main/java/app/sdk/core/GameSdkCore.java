/*
 * Static entry points for ads. One static field keeps an activity from prepareAd until release, so
 * the kept activity is shared across the process. Show requests are forwarded together with their
 * callback, and status strings are relayed to whatever listener AdSdk.adListener holds.
 */
package app.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.tencent.ads.infos.b_2;
import com.tencent.ads.toolbiz.c_2;

import app.ads.AdSdk;
import faster.vpn.main.util.Logger;

/**
 * Shows ads through the ad SDK and passes ad status on to AdSdk.adListener.
 */
public class GameSdkCore {
    private static Activity adActivity;

    public static void init(Context context) {
        Logger.log("GameSdkCore init");
    }

    /** Keeps the activity the ads are shown over until release. */
    public static void prepareAd(Activity activity) {
        adActivity = activity;
    }

    /** Hands the show request on to the ad SDK, whose callback hears how the ad went. */
    public static void showAd(Activity activity, int type, b_2 callback) {
        c_2.y().show(activity, type, callback);
    }

    public static void notifyAdStatus(String status) {
        // With no listener set, the status is dropped silently.
        if (AdSdk.adListener != null) {
            AdSdk.adListener.onAdStatus(status);
        }
    }

    /** Drops the activity kept by prepareAd. */
    public static void release() {
        adActivity = null;
    }
}
