/*
 * Checks how the main screen disconnects, both when the switch is turned off and when the screen
 * is destroyed. Each test first connects and waits for the countdown to move. It then checks that
 * the tunnel is down, that the countdown has stopped and, for the switch, that the update prompt
 * and a connect report are sent.
 */
package faster.vpn.main.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.faster.vpn.stable.fast.vpn.proxy.R;
import com.kyleduo.switchbutton.SwitchButton;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;
import faster.vpn.main.AppRunner;
import faster.vpn.main.control.AdPreloader;
import faster.vpn.main.ui.view.activity.MainUI;
import tunnel.ConnectivityUtil;

@RunWith(RobolectricTestRunner.class)
public class DisconnectTest {
    /** Job 5: switching off drops the tunnel, stops the countdown and, the first time, offers the newer version. */
    @Test
    public void switchOffDisconnectsAndChecksUpdate() {
        ApiServer api = AppRunner.useApiServer();
        MainUI main = AppRunner.launchToMain();
        SwitchButton sw = main.findViewById(R.id.sb_code);
        sw.setChecked(true);
        assertTrue(AppRunner.waitFor(() -> "connected".equals(text(main, R.id.connect_status)), 20000));
        // The text is fixed-width HH:MM:SS, so comparing strings matches comparing times: any
        // value under 00:30:00 means the countdown has ticked.
        assertTrue(AppRunner.waitFor(() -> text(main, R.id.user_free_time).compareTo("00:30:00") < 0, 5000));

        sw.setChecked(false);
        // The update dialog appears asynchronously after the disconnect, so the test polls for it.
        assertTrue(AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals(main.getString(R.string.update_message), shadowOf(update).getMessage().toString());
        assertEquals("not connected", text(main, R.id.connect_status));
        assertFalse(ConnectivityUtil.isConnected());
        // The disconnect sends a connect report with the value 3 to the log host.
        assertTrue(AppRunner.waitFor(() -> api.reports("/log/connect").stream().anyMatch(r -> r.contains("\"connect_report\":3")), 5000));
        String left = text(main, R.id.user_free_time);
        // After 1.5 seconds of looper time the text is unchanged, which shows that the countdown
        // has stopped.
        AppRunner.idle(1500);
        assertEquals(left, text(main, R.id.user_free_time));
    }

    /** Job 5: closing the main screen while connected drops the tunnel and stops the countdown. */
    @Test
    public void closingMainStopsCountdown() {
        AppRunner.useApiServer();
        MainUI main = AppRunner.launchToMain();
        ((SwitchButton) main.findViewById(R.id.sb_code)).setChecked(true);
        assertTrue(AppRunner.waitFor(() -> "connected".equals(text(main, R.id.connect_status)), 20000));
        assertTrue(AppRunner.waitFor(() -> text(main, R.id.user_free_time).compareTo("00:30:00") < 0, 5000));
        // Destroying the activity directly stands in for the user closing the main screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        assertFalse(ConnectivityUtil.isConnected());
        // Lets the work queued by the destroy run before the remaining time is sampled.
        AppRunner.idle(100);
        long left = AdPreloader.getInstance().getRemainingTime();
        AppRunner.idle(1500);
        assertEquals(left, AdPreloader.getInstance().getRemainingTime());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
