/*
 * Application subclass that publishes the application context in a static field, after the parent
 * has stored its instance, for code that has no Context of its own.
 */
package faster.vpn.main;

import android.content.Context;

import com.bravilin.shadowsocksr.SpddeyVpnApplication;

/**
 * The app's Application. It extends the tunnel client's, so one running app answers both.
 */
public class FasterApplication extends SpddeyVpnApplication {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until this runs; AdPreloader reads its preferences through it.
        appContext = getApplicationContext();
    }
}
