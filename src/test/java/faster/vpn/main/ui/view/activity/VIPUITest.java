/*
 * Connects the tunnel from MainUI and opens VIPUI through vip_rl. It checks that each plan button
 * followed by Subscribe requests its product id, read from AdSdk.currentPayId, while class a
 * answers unpaid. Then a.setPaidForTest(true) makes the next purchase answer paid. The test waits
 * for NetControl state 100 together with AppGlobals.vpnReady, and checks that main has hidden its
 * free-time views and that its countdown no longer changes.
 */
package faster.vpn.main.ui.view.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.faster.vpn.stable.fast.vpn.proxy.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.tencent.pay.biz.a;
import com.tendcloud.tenddata.TCAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdSdk;
import faster.vpn.main.AppGlobals;
import faster.vpn.main.AppRunner;
import faster.vpn.main.control.NetControl;
import tunnel.ConnectivityUtil;

@RunWith(RobolectricTestRunner.class)
public class VIPUITest {
    /**
     * Job 9: Subscribe buys the picked plan's product; unpaid leaves the app unpaid, paid makes it
     * premium, and the main screen drops its free time and stops the running countdown.
     */
    @Test
    public void subscribeBuysPickedPlan() {
        AppRunner.useApiServer();
        MainUI main = AppRunner.launchToMain();
        ((SwitchButton) main.findViewById(R.id.sb_code)).setChecked(true);
        assertTrue(AppRunner.waitFor(ConnectivityUtil::isConnected, 20000));
        main.findViewById(R.id.vip_rl).performClick();
        Intent next;
        // Any intents started before VIPUI's are skipped until the VIPUI one comes up.
        do {
            next = AppRunner.nextStarted();
        } while (!VIPUI.class.getName().equals(next.getComponent().getClassName()));
        VIPUI vip = Robolectric.buildActivity(VIPUI.class, next).setup().get();
        assertTrue(TCAgent.events.contains("store"));
        // Buttons and product ids are paired by index: year gives sub003, month sub002 and week
        // sub001.
        int[] plans = {R.id.btn_year, R.id.btn_month, R.id.btn_week};
        String[] skus = {"sub003", "sub002", "sub001"};
        for (int i = 0; i < 3; i++) {
            vip.findViewById(plans[i]).performClick();
            vip.findViewById(R.id.sub_now_layout).performClick();
            // a.b posts its answer to the main looper, so this idle lets the unpaid answer (status
            // 0) run before the checks.
            AppRunner.idle(100);
            assertEquals(skus[i], AdSdk.currentPayId);
            assertNotEquals(100, NetControl.getInstance().getState());
            assertFalse(AppGlobals.vpnReady);
        }
        // a.b reads and then resets this flag, so only the single purchase below answers paid.
        a.setPaidForTest(true);
        vip.findViewById(R.id.sub_now_layout).performClick();
        assertTrue(AppRunner.waitFor(() -> NetControl.getInstance().getState() == 100 && AppGlobals.vpnReady, 5000));
        assertEquals(View.GONE, main.findViewById(R.id.free_time_rl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.no_vip_ll).getVisibility());
        TextView freeTime = main.findViewById(R.id.user_free_time);
        // The text is read 1.5 s in and again 1.5 s later; any change between the two would mean
        // the countdown still runs.
        AppRunner.idle(1500);
        String shown = freeTime.getText().toString();
        AppRunner.idle(1500);
        assertEquals(shown, freeTime.getText().toString());
    }
}
