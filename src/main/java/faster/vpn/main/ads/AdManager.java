/*
 * Keeps main-screen ads a minimum gap apart. The last-shown time lives in private
 * SharedPreferences so the gap holds across restarts. It is written only when an ad reports ready,
 * just before a show is requested, and setAdState checks it before showing. The singleton holds no
 * state of its own.
 */
package faster.vpn.main.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ads.infos.b_2;

import app.ads.AdSdk;
import app.sdk.core.GameSdkCore;
import faster.vpn.main.util.Logger;

/**
 * Shows ads through AdSdk and keeps the main-screen ad at least AD_GAP_MS apart. The time of the
 * last shown ad is kept in SharedPreferences.
 */
public class AdManager {
    /** Least time between two main-screen ads. */
    public static final long AD_GAP_MS = 60 * 1000L;
    private static final String PREFS_NAME = "ad_manager_file";
    private static final String KEY_LAST_SHOWN = "last_ad_time_key";
    private static AdManager instance;

    private AdManager() {
    }

    /**
     * synchronized ensures concurrent first calls create only one instance.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** True when AD_GAP_MS has passed since the last recorded ad time. */
    public boolean canShowMainAd(Context context) {
        // No stored time reads as 0, so the first check after install passes.
        long last = prefs(context).getLong(KEY_LAST_SHOWN, 0L);
        // The bound is inclusive: last 1000 and now 61000 give 60000 >= 60000, which is true. A
        // clock set back below the stored time gives a negative gap, which is false.
        return System.currentTimeMillis() - last >= AD_GAP_MS;
    }

    /** Records now as the last ad time without showing an ad. */
    public void markShown(Context context, int type) {
        Logger.log("ad time recorded for type " + type);
        prefs(context).edit().putLong(KEY_LAST_SHOWN, System.currentTimeMillis()).apply();
    }

    /** Shows the ad of type when context is an Activity and canShowMainAd allows it. */
    public void setAdState(Context context, int type) {
        // Contexts that aren't Activities never show an ad here, because showAd takes an Activity.
        if (context instanceof Activity && canShowMainAd(context)) {
            showAd((Activity) context, type);
        }
    }

    /** Whether an ad is loaded. */
    public boolean isReady(Context context) {
        return AdSdk.isAdAvailable();
    }

    public void showVideoAd(Activity activity, int type, b_2 callback) {
        // The time is recorded only when an ad is available, but the show call is made either way,
        // so a show with nothing ready leaves the gap untouched.
        if (isReady(activity)) {
            markShown(activity, type);
        }
        AdSdk.showAdWithCallback(activity, type, callback);
    }

    public void showAd(Activity activity, int type) {
        if (isReady(activity)) {
            markShown(activity, type);
        }
        AdSdk.showAd(activity, type);
    }

    public void release() {
        GameSdkCore.release();
    }

    /**
     * Looked up by name on each call; MODE_PRIVATE limits the file to this app.
     */
    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
