/*
 * Checks the drawer entries and the pages they open: feedback, push offer and the busy page. It
 * reads the intent each tap starts rather than opening the target pages. The push offer and
 * feedback pages are built from captured intents, so their own buttons can be clicked and the
 * results checked.
 */
package faster.vpn.main.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import faster.vpn.main.AppRunner;
import faster.vpn.main.control.PushOfferControl;
import faster.vpn.main.ui.view.activity.FeedBackUI;
import faster.vpn.main.ui.view.activity.MainUI;
import faster.vpn.main.ui.view.activity.PushOfferUI;
import faster.vpn.main.ui.view.activity.ServerBusyUI;
import faster.vpn.main.ui.view.activity.VIPUI;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Returns the intent started by one click, or null if the click starts none. Earlier started
     * intents are cleared first, so the result can only come from this tap.
     */
    private static Intent tap(Activity page, int id) {
        // Advances 1.1 seconds of looper time before each click, so taps in a row are at least
        // that far apart.
        AppRunner.idle(1100);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        page.findViewById(id).performClick();
        return AppRunner.nextStarted();
    }

    /**
     * page_from tells the target page which entry opened it. It is null when the extra is absent,
     * as for feedback.
     */
    private static void assertOpens(Class<?> page, String from, Intent started) {
        assertEquals(page.getName(), started.getComponent().getClassName());
        assertEquals(from, started.getStringExtra("page_from"));
    }

    /**
     * Store links are VIEW intents whose id query parameter is this app's package name.
     */
    private static void assertStore(Activity main, Intent started) {
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(main.getPackageName(), started.getData().getQueryParameter("id"));
    }

    /** Job 8: the drawer opens with the user id; its entries, feedback page and push offer. */
    @Test
    public void drawerEntriesAndFeedback() {
        ApiServer api = AppRunner.useApiServer();
        MainUI main = AppRunner.launchToMain();
        Intent offer;
        // Skips started intents until the push offer one appears. Intents started before it, such
        // as the privacy page, are dropped.
        while (!(offer = AppRunner.nextStarted()).getComponent().getClassName().equals(PushOfferUI.class.getName())) { }
        Activity page = Robolectric.buildActivity(PushOfferUI.class, offer).setup().get();
        // While the offer is open it still counts as unshown. Closing it marks it shown.
        assertTrue(PushOfferControl.getInstance().shouldShowPushOffer(main));
        page.findViewById(R.id.offer_close).performClick();
        assertTrue(page.isFinishing());
        assertFalse(PushOfferControl.getInstance().shouldShowPushOffer(main));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.email_suggest).performClick();
        assertTrue(AppRunner.waitFor(() -> {
            // computeScroll advances the drawer's slide on each poll, because nothing else drives
            // it forward in this test.
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.LEFT);
        }, 5000));
        TextView id = main.findViewById(R.id.user_id);
        // The drawer shows "ID:" followed by the saved user id, with "-" if no id is stored.
        assertTrue(id.isShown() && id.getText().toString().equals("ID:" + main.getSharedPreferences("connect_info_file", 0).getString("user_id_key", "-")));
        assertOpens(VIPUI.class, "left", tap(main, R.id.layout_go_premium));
        assertOpens(FeedBackUI.class, null, tap(main, R.id.feedback_rl));
        // The contact entry opens the same feedback page. Its intent is kept and used to build
        // that page below.
        Intent contact = tap(main, R.id.layout_contact_us);
        assertOpens(FeedBackUI.class, null, contact);
        assertStore(main, tap(main, R.id.layout_rate_us));
        assertStore(main, tap(main, R.id.layout_upgrade_app));

        page = Robolectric.buildActivity(FeedBackUI.class, contact).setup().get();
        // Sending with empty input shows a toast and keeps the page open.
        page.findViewById(R.id.feedback_send).performClick();
        assertEquals(main.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        ((EditText) page.findViewById(R.id.feedback_input)).setText("  too slow  ");
        page.findViewById(R.id.feedback_send).performClick();
        assertTrue(page.isFinishing());
        assertTrue(AppRunner.waitFor(() -> api.reports("/log/event").stream().anyMatch(r -> r.contains("\"feedback\":\"too slow\"")), 5000));
        assertFalse(api.reports("/log/event").stream().anyMatch(r -> r.contains("\"feedback\":\"\"")));
    }

    /** Push offer's premium button marks it shown; the busy page's premium button opens VIPUI. */
    @Test
    public void offerAndBusyPremium() {
        Activity page = Robolectric.buildActivity(PushOfferUI.class).setup().get();
        // Subscribing from the push offer opens VIPUI, closes the offer and marks it shown.
        assertOpens(VIPUI.class, "push_offer", tap(page, R.id.offer_subscribe));
        assertTrue(page.isFinishing());
        assertFalse(PushOfferControl.getInstance().shouldShowPushOffer(page));
        page = Robolectric.buildActivity(ServerBusyUI.class).setup().get();
        // The busy page's premium button opens VIPUI with its own page_from value and closes the
        // page.
        assertOpens(VIPUI.class, "server_busy", tap(page, R.id.busy_premium));
        assertTrue(page.isFinishing());
    }
}
