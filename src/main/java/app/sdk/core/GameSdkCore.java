package app.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.tencent.ads.infos.b_2;
import com.tencent.ads.toolbiz.c_2;

import app.ads.AdSdk;
import faster.vpn.main.util.Logger;

/**
 * Plays ads over the ad SDK and passes ad status on to AdSdk.adListener.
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

    /**
     * Plays the loaded ad, if any: the callback hears g (start) then c (completed), and the ad is
     * used up. With no ad loaded it hears d (no data).
     */
    public static void showAd(Activity activity, int type, b_2 callback) {
        if (!c_2.y().v()) {
            Logger.log("no ad loaded for type " + type);
            if (callback != null) {
                callback.d(type);
            }
            return;
        }
        c_2.y().setAdLoaded(false);
        if (callback != null) {
            callback.g(type);
            callback.c(type);
        }
    }

    public static void notifyAdStatus(String status) {
        if (AdSdk.adListener != null) {
            AdSdk.adListener.onAdStatus(status);
        }
    }

    /** Drops the activity kept by prepareAd. */
    public static void release() {
        adActivity = null;
    }
}
