/*
 * Starts a session at app launch. It builds a fresh session id, then reports the launch with the
 * new-user flag and the device language.
 */
package faster.vpn.main.control;

import android.app.Activity;

import org.json.JSONObject;

import faster.vpn.main.AppGlobals;
import faster.vpn.main.util.DeviceInfo;
import faster.vpn.main.util.Logger;

/**
 * The app-start step: begins the session and reports the start.
 */
public class StartupManager {
    private static StartupManager instance;

    public static StartupManager getInstance() {
        if (instance == null) {
            instance = new StartupManager();
        }
        return instance;
    }

    public void start(Activity activity) {
        // Adding the launch time in milliseconds gives each launch a different id. ApiClient
        // attaches this id to every report, so it must be set before the first send.
        AppGlobals.sessionId = DeviceInfo.getDeviceId(activity) + "_" + System.currentTimeMillis();
        try {
            JSONObject appStart = new JSONObject();
            appStart.put("new_user", AppGlobals.isNewUser);
            appStart.put("language", DeviceInfo.getLanguage(activity));
            NetControl.getInstance().sendAppStart(appStart.toString(), activity);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
