/*
 * Checks that the bidding provider refuses to load an ad until loadAd has prepared query info for
 * its id, and that it then loads both a rewarded and an interstitial ad into loadedAds. One proxy
 * implements both callback interfaces and appends each call's method name and first argument to a
 * synchronized list, since callbacks can arrive on other threads.
 */
package app.ads.provider;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.ads.bidding.BiddingAdProvider;
import app.ads.mediation.adapter.provider.request.AdRequest;
import faster.vpn.main.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class BiddingAdProviderTest {
    /** Job 20: rewarded and interstitial ads load into loadedAds only once loadAd filled their query info. */
    @Test
    public void loadsAdsWithQueryInfo() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        // a == null covers calls without arguments, which record just their method name, such as
        // "onSuccess".
        Object callback = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{LoadCallback.class, ShowCallback.class},
                (p, m, a) -> heard.add(m.getName() + (a == null ? "" : a[0])) ? null : null);
        BiddingAdProvider provider = new BiddingAdProvider(new AdConfig(3000));
        provider.loadRewardedAd(context, new AdRequest("r1"), (LoadCallback) callback);
        // The first load fails asynchronously, so the test waits until exactly one entry has
        // arrived.
        assertTrue(AppRunner.waitFor(() -> heard.size() == 1, 5000));
        assertEquals("onFailureno query info for r1", heard.get(0));
        assertTrue(provider.loadedAds.isEmpty());
        // Prepares query info for r1 and i1, given in the first array with the second left empty;
        // its ready callback is expected to record "readytrue" before either load succeeds.
        provider.loadAd(context, new String[]{"r1", "i1"}, new String[0], ready -> heard.add("ready" + ready));
        provider.loadRewardedAd(context, new AdRequest("r1"), (LoadCallback) callback);
        provider.loadInterstitialAd(context, new AdRequest("i1"), (ShowCallback) callback);
        // Three more entries are awaited: the ready signal and one success per load.
        assertTrue(AppRunner.waitFor(() -> heard.size() == 4, 5000));
        assertEquals(List.of("readytrue", "onSuccess", "onSuccess"), heard.subList(1, 4));
        assertEquals(Set.of("r1", "i1"), provider.loadedAds.keySet());
    }
}
