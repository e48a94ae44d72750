/*
 * Fetches the newest version code from the API's /V1/version path on a new background thread,
 * compares it with the installed versionCode, and on a newer one shows an update dialog whose
 * positive button hands off to DeviceInfo.upgradeApp. The request and the package lookup stay off
 * the main thread, and only building the dialog is posted back through runOnUiThread, since views
 * must be made on the UI thread. Any failure in the request, the JSON or the package lookup is
 * logged through Logger and nothing is shown.
 */
package faster.vpn.main.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import org.json.JSONObject;

import faster.vpn.main.net.HttpUtil;
import faster.vpn.main.net.params.ApiParams;

/**
 * Asks the API host for the newest version and, when it is newer than the app's, offers the store
 * page.
 */
public class AppUpdateChecker {
    public void check(final Activity activity) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String reply = HttpUtil.get(ApiParams.getInstance().getApiUrl("/V1/version"));
                    // An empty reply counts as no answer, so the check ends quietly without trying
                    // to parse it.
                    if ("".equals(reply)) {
                        return;
                    }
                    // Expects a reply shaped like {"data":{"version_code":42}}; a missing key
                    // makes the JSON getters throw, which ends in the catch below.
                    int newest = new JSONObject(reply).getJSONObject("data").getInt("version_code");
                    int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    // Only a strictly greater code prompts: with newest 42 and installed 42, no
                    // dialog appears.
                    if (newest > current) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(activity)
                                        .setTitle(R.string.update_title)
                                        .setMessage(R.string.update_message)
                                        .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                DeviceInfo.upgradeApp(activity);
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, null)
                                        .show();
                            }
                        });
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }.start();
    }
}
