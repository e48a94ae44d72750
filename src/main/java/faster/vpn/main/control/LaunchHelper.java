/*
 * Launch-time setup that asks HostSelector to fill its host lists.
 */
package faster.vpn.main.control;

import android.app.Activity;

public class LaunchHelper {
    /**
     * Fills the host lists that HostSelector.checkAllSpeeds probes.
     */
    public static void init(Activity activity) {
        HostSelector.getInstance().initHostLists();
    }
}
