/*
 * Gathers device facts and sends the user to the app's store listing. getDeviceId prefers the
 * system Android id and otherwise keeps a random UUID in private preferences, so later calls
 * return the same value. rateApp and upgradeApp both go through openStorePage, which tries the
 * market: scheme first and falls back to the web page. showReview posts its dialog to the UI
 * thread, so it may be called from any thread.
 */
package faster.vpn.main.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {
    /**
     * The system's Android id; where the system gives none, an id made once and kept.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null and empty both count as no system id and fall through to the stored one.
        if (id != null && !"".equals(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("device_id_file", Context.MODE_PRIVATE);
        id = prefs.getString("device_id_key", "");
        // When nothing has been stored yet the default comes back, so the first call creates and
        // saves a UUID and later calls read that same value.
        if ("".equals(id)) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is on disk before it is returned.
            prefs.edit().putString("device_id_key", id).commit();
        }
        return id;
    }

    /**
     * Language and country, such as "zh-CN".
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // A locale without a country gives an empty country part, so the result can look like
        // "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static void rateApp(Activity activity) {
        openStorePage(activity);
    }

    public static void upgradeApp(Activity activity) {
        openStorePage(activity);
    }

    /**
     * Asks the user to rate the app; Rate opens its store page.
     */
    public static void showReview(Activity activity) {
        // Posting to the UI thread lets background callers, not only the main thread, show this
        // dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.review_title)
                        .setMessage(R.string.review_message)
                        .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                rateApp(activity);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });
    }

    private static void openStorePage(Activity activity) {
        // The market: URI needs an installed app that handles it; when none does, startActivity
        // throws and the catch below retries.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // The same intent is reused with the web address; if this start fails too, the
            // exception reaches the caller.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
            activity.startActivity(intent);
        }
    }
}
