/*
 * Exercises the static AdSdk facade after a fresh init with the test application: showing ads
 * through a callback, passing ad results on to the script host, charging products with and without
 * a network, sending analytics events, and building server URLs. Every callback appends to the
 * heard list, so assertions check both what was heard and in which order.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.tencent.ads.infos.b_2;
import com.tencent.ads.toolbiz.c_2;
import com.tendcloud.tenddata.TCAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.UrlConfig;
import faster.vpn.main.AppRunner;
import scripthost.ScriptHost;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    /**
     * Shared by the proxy callback and payCallback; each entry joins a method name or status with
     * the last or first argument.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void init() {
        AdSdk.init(RuntimeEnvironment.getApplication(), "test");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Job 19: a loaded ad plays to the callback once, then no data; onAdResult reaches the script host. */
    @Test
    public void adResultsReachCallbacks() {
        // A dynamic proxy records every call as its method name followed by its last argument, so
        // a call to g with 2 records "g2"; the ternary only turns add's boolean into the null
        // return the proxy needs.
        b_2 callback = (b_2) Proxy.newProxyInstance(b_2.class.getClassLoader(), new Class[]{b_2.class},
                (p, m, a) -> heard.add(m.getName() + a[a.length - 1]) ? null : null);
        c_2.y().setAdLoaded(true);
        AdSdk.showAdWithCallback(activity, 2, callback);
        AdSdk.showAdWithCallback(activity, 2, callback);
        assertEquals(List.of("g2", "c2", "d2"), heard);
        // Results are expected to reach the script host as underscore-joined strings: (2, 1)
        // arrives as "2_1", while (1, 0) arrives as "0_0", so the first value is not always passed
        // through as given.
        AdSdk.onAdResult(2, 1);
        AdSdk.onAdResult(1, 0);
        assertEquals("[AdVideoCallBack.handleResult(\"2_1\"), AdVideoCallBack.handleResult(\"0_0\")]",
                ScriptHost.calls.toString());
    }

    /** Job 19: a known product is charged and answers unpaid; no network answers code 2 without charging. */
    @Test
    public void chargeAnswers() {
        // Records the status followed by the first product id, so status 0 for sub002 is heard as
        // "0sub002".
        AdSdk.payCallback = (status, ids) -> heard.add(status + ids[0]);
        AdSdk.doCharge("sub002", activity);
        // An unknown product is expected to produce no callback at all, which the check after idle
        // confirms.
        AdSdk.doCharge("sub999", activity);
        // Charging answers asynchronously; idle lets 100 ms of real and looper time pass before
        // the list is checked.
        AppRunner.idle(100);
        assertEquals(List.of("0sub002"), heard);
        // Clearing the active network info makes the connectivity check report no network for the
        // next charges.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AdSdk.doCharge("sub001", activity);
        assertEquals("请检查网络后重试！", ShadowToast.getTextOfLatestToast());
        // The direct path also answers status 2 offline, so both offline charges add their entries
        // after "0sub002" without a toast check for this one.
        AdSdk.doChargeDirect("sub003", activity);
        AppRunner.idle(100);
        assertEquals(List.of("0sub002", "2sub001", "2sub003"), heard);
    }

    /** Jobs 19 and 21: events with and without params reach the analytics SDK through AnalyticsTracker. */
    @Test
    public void eventsReachTracker() {
        AdSdk.trackEvent("ev_a", "A");
        AdSdk.trackEventWithParams("ev_b", new HashMap<>(Map.of("k", 1)));
        // The recorded analytics events are event names, with a parameter map appended after a
        // space when one is given, as in "ev_b {k=1}".
        assertTrue(TCAgent.events.containsAll(List.of("ev_a", "ev_b {k=1}")));
    }

    /** Job 22: setServerUrls builds the secure API URLs, the ad-issue and billing-check URLs on that host, and the log URL. */
    @Test
    public void serverUrls() {
        // The first host feeds the API, ad-issue and billing-check URLs and the second only the
        // log URL; ad-issue and billing-check use plain http while the others use https.
        AdSdk.setServerUrls("h.test", "l.test");
        UrlConfig urls = UrlConfig.getInstance();
        assertEquals("https://h.test/api/gp/index_new", urls.getGpIndexUrl());
        assertEquals("https://h.test/Advert/index", urls.getAdvertUrl());
        assertEquals("https://h.test/V1/reportOrder", urls.getReportOrderUrl());
        assertEquals("http://h.test/api/Advert/gmgADIssue2", urls.getAdIssueUrl());
        assertEquals("http://h.test/api/FileUpload/check_billing_point", urls.getBillingCheckUrl());
        assertEquals("https://l.test/logs/log", urls.getLogUrl());
    }
}
