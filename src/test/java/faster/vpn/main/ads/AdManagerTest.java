/*
 * Checks how AdManager paces the main ad, using the setAdLoaded flag to mark an ad as loaded.
 * setAdState, isReady and canShowMainAd are called in a fixed order so that each assertion sees
 * the state that the previous call left behind.
 */
package faster.vpn.main.ads;

import static org.junit.Assert.*;

import android.app.Activity;

import com.tencent.ads.toolbiz.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /** Main-ad gap rule: only a shown ad starts the gap, and setAdState shows nothing during it. */
    @Test
    public void mainAdKeepsGap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager ads = AdManager.getInstance();
        // No ad is loaded yet, so this call cannot start the gap, and canShowMainAd stays true.
        ads.setAdState(activity, 10);
        assertTrue(ads.canShowMainAd(activity));
        c_2.y().setAdLoaded(true);
        // Passing the Application instead of the activity leaves the loaded ad in place, which is
        // why isReady is still true.
        ads.setAdState(activity.getApplication(), 10);
        assertTrue(ads.isReady(activity));
        // With an activity, the loaded ad is used up: isReady turns false and the gap starts.
        ads.setAdState(activity, 10);
        assertFalse(ads.isReady(activity));
        assertFalse(ads.canShowMainAd(activity));
        c_2.y().setAdLoaded(true);
        ads.setAdState(activity, 10);
        assertTrue(ads.isReady(activity));
    }
}
