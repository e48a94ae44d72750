/*
 * Compares a first launch with a later one. It uses the intents the main screen starts and
 * AdManager's ready state, which stays set on the first start and is consumed on the next. The
 * privacy and push offer screens count as shown only through their controls, so accepting privacy
 * on the first launch is what lets the second launch skip both.
 */
package faster.vpn.main.ui;

import static org.junit.Assert.*;

import android.content.Intent;

import com.faster.vpn.stable.fast.vpn.proxy.R;
import com.tencent.ads.toolbiz.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import faster.vpn.main.AppRunner;
import faster.vpn.main.ads.AdManager;
import faster.vpn.main.control.PrivacyControl;
import faster.vpn.main.control.PushOfferControl;
import faster.vpn.main.ui.view.activity.MainUI;
import faster.vpn.main.ui.view.activity.PrivacyActivity;
import faster.vpn.main.ui.view.activity.PushOfferUI;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    /** Job 2: privacy and push offer open on the first start only; the main-ad loop runs on a later start. */
    @Test
    public void startupScreensThenMainAd() {
        AppRunner.useApiServer();
        // The ad is marked loaded before launch, so the readiness checks show whether a launch
        // uses it up.
        c_2.y().setAdLoaded(true);
        MainUI main = AppRunner.launchToMain();
        // Collects every intent the launch started, keyed by target class name.
        Map<String, Intent> opened = started();
        assertTrue(opened.containsKey(PushOfferUI.class.getName()));
        // The privacy page is built from the intent the launch started, and accepting there closes
        // it.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, opened.get(PrivacyActivity.class.getName())).setup().get();
        privacy.findViewById(R.id.privacy_accept).performClick();
        assertTrue(privacy.isFinishing());
        assertFalse(PrivacyControl.getInstance().shouldShowPrivacy(main));
        assertFalse(PushOfferControl.getInstance().shouldShowPushOffer(main));
        // The first start leaves the loaded ad unused.
        assertTrue(AdManager.getInstance().isReady(main));

        MainUI again = AppRunner.launchToMain();
        opened = started();
        assertFalse(opened.containsKey(PushOfferUI.class.getName()));
        assertFalse(opened.containsKey(PrivacyActivity.class.getName()));
        // On the later start the main ad is used within 3 seconds.
        assertTrue(AppRunner.waitFor(() -> !AdManager.getInstance().isReady(again), 3000));
    }

    /**
     * Maps each started intent by target class name, using "" when there is no component. A later
     * intent for the same class replaces the earlier one.
     */
    private static Map<String, Intent> started() {
        Map<String, Intent> opened = new HashMap<>();
        for (Intent i = AppRunner.nextStarted(); i != null; i = AppRunner.nextStarted()) {
            opened.put(i.getComponent() == null ? "" : i.getComponent().getClassName(), i);
        }
        return opened;
    }
}
