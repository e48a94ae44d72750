/*
 * Static helpers that send messages and throwables to logcat under one shared tag.
 */
package faster.vpn.main.util;

import android.content.Context;
import android.util.Log;

/**
 * The app's one logger, used by the main app and the ad layer alike. Messages go to logcat under
 * the app's package name once setup has run.
 */
public class Logger {
    /**
     * Used until setup runs; each method reads this field at call time, so messages logged earlier
     * carry this fallback tag.
     */
    private static String tag = "FasterVpn";

    public static void setup(Context context) {
        tag = context.getPackageName();
    }

    public static void log(String msg) {
        Log.i(tag, msg);
    }

    public static void info(String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(tag, msg);
    }

    public static void logVerbose(String msg) {
        Log.v(tag, msg);
    }

    /**
     * Passing the throwable as well makes logcat print its stack trace under the message.
     */
    public static void error(Throwable e) {
        Log.e(tag, e.toString(), e);
    }

    public static void logException(Throwable e) {
        Log.e(tag, e.toString(), e);
    }
}
