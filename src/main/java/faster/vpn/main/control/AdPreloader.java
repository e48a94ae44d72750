/*
 * Tracks the remaining free time in seconds, writing it to private preferences on every change so
 * it survives restarts, and counts reward videos in the same file. init must run before the time
 * is read. FasterApplication.appContext must be set before any preferences call.
 */
package faster.vpn.main.control;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

import app.ads.AdSdk;
import faster.vpn.main.FasterApplication;

/**
 * The free time, in seconds, kept across runs. A first run starts with the config's free time.
 */
public class AdPreloader {
    private static AdPreloader instance;
    private long remainingTime = 0;

    public static AdPreloader getInstance() {
        if (instance == null) {
            instance = new AdPreloader();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return FasterApplication.appContext.getSharedPreferences("free_time_file", Context.MODE_PRIVATE);
    }

    public void init(Context context) {
        // The config's free time is used only when nothing is stored yet, but it is fetched on
        // every call as the default argument.
        remainingTime = prefs().getLong("remaining_time_key", NetControl.getInstance().getConfig(context).getFreeTime());
    }

    /**
     * One second of connected time; the time never drops below zero.
     */
    public void tick() {
        // At 0 the time stays 0, yet it is still rewritten; every tick is one preferences write.
        setRemainingTime(Math.max(0, remainingTime - 1));
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long seconds) {
        remainingTime = seconds;
        prefs().edit().putLong("remaining_time_key", seconds).apply();
    }

    public String formatRemaining(Context context) {
        // Hours don't wrap: 3725 gives "01:02:05" and 360000 gives "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", remainingTime / 3600, remainingTime / 60 % 60, remainingTime % 60);
    }

    /**
     * Counts a watched reward video.
     */
    public void addReward(Context context) {
        // Starts from 0 when no count is stored; apply writes in the background.
        prefs().edit().putInt("reward_count_key", prefs().getInt("reward_count_key", 0) + 1).apply();
    }

    /**
     * Asks the ad layer to get an ad ready.
     */
    public void preload(Activity activity) {
        AdSdk.prepareAd(activity);
    }
}
