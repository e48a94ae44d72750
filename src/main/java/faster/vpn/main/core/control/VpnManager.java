/*
 * Wraps the VPN permission request and the disconnect step. It remembers how the current connect
 * began. On stop, it reports the connected time and stores the time of the first disconnect in
 * preferences.
 */
package faster.vpn.main.core.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;

import faster.vpn.main.control.ConnectController;
import faster.vpn.main.ui.view.activity.MainUI;

public class VpnManager {
    private static VpnManager instance;
    private String source = "";

    public static VpnManager getInstance() {
        if (instance == null) {
            instance = new VpnManager();
        }
        return instance;
    }

    /**
     * Asks Android for the VPN permission when the app does not hold it yet; the answer reaches
     * MainUI.onActivityResult.
     */
    public void prepareVpn(Activity activity) {
        // prepare returns null when the permission is already held, so no system dialog opens in
        // that case.
        Intent intent = VpnService.prepare(activity);
        if (intent != null) {
            // Request code 0 is the code the result handler receives.
            activity.startActivityForResult(intent, 0);
        }
    }

    /**
     * How the current connect began ("auto_connect" or "select_connect"); the disconnect report
     * carries it.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Reports a dropped connection with its connected seconds, and starts the review prompt's
     * three-day wait at the first disconnect.
     */
    public void stopVpn(Activity activity, String host, boolean wasConnected) {
        if (wasConnected) {
            // Event 3 carries the seconds since MainUI.startTime. For example, a start 10 500 ms
            // ago gives 10, because integer division drops the remainder. source is "" unless
            // setSource ran first.
            ConnectController.getInstance().reportServerEventTagged(host, source, 3, (System.currentTimeMillis() - MainUI.startTime) / 1000);
        }
        SharedPreferences prefs = activity.getSharedPreferences("user_disconnect_times_file", Context.MODE_PRIVATE);
        // The time is written only while the key has no value, so later disconnects keep the first
        // time. commit writes synchronously before returning.
        if ("".equals(prefs.getString("last_show_review_time_key", ""))) {
            prefs.edit().putString("last_show_review_time_key", String.valueOf(System.currentTimeMillis())).commit();
        }
    }
}
