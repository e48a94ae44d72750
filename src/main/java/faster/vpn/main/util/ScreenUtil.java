/*
 * Keeps the screen size, read from an activity's display metrics, in one shared instance, and
 * offers static lookups for display metrics and network connectivity. init must run before
 * screenWidth and screenHeight are read; until then both are zero.
 */
package faster.vpn.main.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

public class ScreenUtil {
    private static ScreenUtil instance;
    public int screenWidth;
    public int screenHeight;

    public static ScreenUtil getInstance() {
        if (instance == null) {
            instance = new ScreenUtil();
        }
        return instance;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Takes the screen size in pixels, which the pages scale their views by.
     */
    public void init(Activity activity) {
        DisplayMetrics dm = getDisplayMetrics(activity);
        // These are pixels, not dp, and reflect the orientation at the moment init runs; nothing
        // else updates them, so a rotation needs another init call.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
