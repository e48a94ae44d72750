/*
 * Checks that free time runs out and how a tap on the free-time area tops it up. It sets
 * AdPreloader's remaining time directly to reach each case. The page_type extra of the started
 * VideoConfirmUI intent, read by videoPage, shows which case was chosen.
 */
package faster.vpn.main.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.faster.vpn.stable.fast.vpn.proxy.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.tencent.ads.toolbiz.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import faster.vpn.main.AppRunner;
import faster.vpn.main.ads.AdManager;
import faster.vpn.main.control.AdPreloader;
import faster.vpn.main.ui.view.activity.MainUI;
import faster.vpn.main.ui.view.activity.VideoConfirmUI;
import tunnel.ConnectivityUtil;

@RunWith(RobolectricTestRunner.class)
public class FreeTimeTest {
    /** Job 6: the countdown ends the tunnel at zero; no time opens the video page; a video or, without one, the free grant tops it up. */
    @Test
    public void freeTimeRunsOutAndIsToppedUp() {
        AppRunner.useApiServer();
        MainUI main = AppRunner.launchToMain();
        SwitchButton sw = main.findViewById(R.id.sb_code);
        sw.setChecked(true);
        assertTrue(AppRunner.waitFor(() -> "connected".equals(text(main, R.id.connect_status)), 20000));
        // Two seconds are left, so the countdown reaches zero within the 5-second wait and the
        // tunnel drops.
        AdPreloader.getInstance().setRemainingTime(2);
        assertTrue(AppRunner.waitFor(() -> !ConnectivityUtil.isConnected(), 5000));
        assertEquals("00:00:00", text(main, R.id.user_free_time));
        assertEquals("not connected", text(main, R.id.connect_status));

        // The switch was on, so it goes off first. Turning it on with no time left opens the video
        // page with type 2 instead of connecting.
        sw.setChecked(false);
        sw.setChecked(true);
        assertEquals(2, videoPage());

        // With no time left and no ad, the tap opens type 4 and grants the free 30 minutes.
        main.findViewById(R.id.free_time_rl).performClick();
        assertEquals(4, videoPage());
        assertEquals("00:30:00", text(main, R.id.user_free_time));

        // With 600 seconds left the tap opens type 3 and leaves the time unchanged.
        AdPreloader.getInstance().setRemainingTime(600);
        main.findViewById(R.id.free_time_rl).performClick();
        assertEquals(3, videoPage());
        assertEquals(600, AdPreloader.getInstance().getRemainingTime());

        // Once an ad is loaded, the tap uses it: the display reads one hour and the ad is no
        // longer ready.
        c_2.y().setAdLoaded(true);
        main.findViewById(R.id.free_time_rl).performClick();
        assertEquals("01:00:00", text(main, R.id.user_free_time));
        assertFalse(AdManager.getInstance().isReady(main));
    }

    /**
     * Polls started intents for up to 20 seconds until one targets VideoConfirmUI. It returns that
     * intent's page_type, or -1 if no such page starts or the extra is missing. The one-element
     * array holds the result because a lambda cannot assign a local variable.
     */
    private static int videoPage() {
        Intent[] page = new Intent[1];
        AppRunner.waitFor(() -> {
            for (Intent i; page[0] == null && (i = AppRunner.nextStarted()) != null; ) {
                // Intents for other pages are read and dropped, so only a VideoConfirmUI intent
                // stops the loop.
                page[0] = i.getComponent() != null && i.getComponent().getClassName().equals(VideoConfirmUI.class.getName()) ? i : null;
            }
            return page[0] != null;
        }, 20000);
        return page[0] == null ? -1 : page[0].getIntExtra("page_type", -1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
