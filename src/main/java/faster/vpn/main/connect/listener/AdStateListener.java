/*
 * Ad status listener that writes every status it hears to the log.
 */
package faster.vpn.main.connect.listener;

import app.listener.AdListener;
import faster.vpn.main.util.Logger;

/**
 * Logs the ad status it hears.
 */
public class AdStateListener implements AdListener {
    /**
     * Created once when the class loads; the private constructor prevents other instances.
     */
    public static final AdStateListener instance = new AdStateListener();

    private AdStateListener() {
    }

    @Override
    public void onAdStatus(String status) {
        Logger.log("ad status: " + status);
    }
}
