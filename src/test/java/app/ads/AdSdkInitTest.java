/*
 * Launches the splash activity against the ApiServer host and checks that its startup leaves the
 * ad layer set up: a pay callback, a "loading" analytics event, the stored application and a saved
 * login flag of "true". It then marks an ad loaded and checks that showing ad type 1 reports
 * result "1" to the script host.
 */
package app.ads;

import static org.junit.Assert.*;

import android.app.Application;

import com.tencent.ads.toolbiz.c_2;
import com.tendcloud.tenddata.TCAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import faster.vpn.main.AppRunner;
import faster.vpn.main.ui.view.activity.SplashUI;
import scripthost.ScriptHost;

@RunWith(RobolectricTestRunner.class)
public class AdSdkInitTest {
    /** Job 19: the splash's AdSdk init sets up analytics, the ad result callback and the pay layer. */
    @Test
    public void splashInitsAdSdk() {
        AppRunner.useApiServer();
        SplashUI splash = Robolectric.buildActivity(SplashUI.class).setup().get();
        // The splash does its work off the main thread, so waitFor drives the looper for up to 10
        // seconds until both signs appear.
        assertTrue(AppRunner.waitFor(() -> AdSdk.payCallback != null && TCAgent.events.contains("loading"), 10000));
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, AdSdk.application);
        assertEquals("true", app.getSharedPreferences("user_login_file", 0).getString("user_login_key", ""));
        c_2.y().setAdLoaded(true);
        AdSdk.showAd(splash, 1);
        assertEquals("[AdVideoCallBack.handleResult(\"1\")]", ScriptHost.calls.toString());
    }
}
