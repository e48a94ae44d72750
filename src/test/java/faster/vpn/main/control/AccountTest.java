/*
 * Checks that premium status follows the account fetched from the API server rather than the saved
 * active flag. The first launch points both hosts at a loopback port where the fetch fails. The
 * second launch uses the API server with this device marked active. The result is read from
 * NetControl's state and from the visibility of the main screen's free-time views.
 */
package faster.vpn.main.control;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import faster.vpn.main.AppRunner;
import faster.vpn.main.ui.view.activity.MainUI;
import faster.vpn.main.util.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Job 10: a failed fetch gives a saved active account no premium, while the drawer shows its
     * id; a fetched active account sets premium and hides the timer.
     */
    @Test
    public void premiumComesFromTheFetchedAccount() {
        Context app = RuntimeEnvironment.getApplication();
        // Seeds a saved id of 777 with the active flag set, so the test can show that the flag
        // alone does not grant premium.
        app.getSharedPreferences("connect_info_file", 0).edit().putString("user_id_key", "777").putBoolean("active_key", true).commit();
        // Both stored hosts point at loopback port 1, where nothing answers, so the account fetch
        // on launch fails.
        app.getSharedPreferences("last_fast_host_file", 0).edit().putString("last_fast_host_key", "127.0.0.1:1").putString("last_fast_log_host_key", "127.0.0.1:1").commit();
        MainUI main = AppRunner.launchToMain();
        // State 100 marks premium, as the second half of the test confirms once the fetch
        // succeeds.
        assertNotEquals(100, NetControl.getInstance().getState());
        assertEquals(View.VISIBLE, main.findViewById(R.id.free_time_rl).getVisibility());
        TextView id = main.findViewById(R.id.user_id);
        assertEquals(View.VISIBLE, id.getVisibility());
        assertEquals("ID:777", id.getText().toString());

        // The API server records this device id as active, so the next fetch returns an active
        // account.
        AppRunner.useApiServer().setActiveForTest(DeviceInfo.getDeviceId(app));
        MainUI premium = AppRunner.launchToMain();
        // The fetch runs asynchronously, so the test polls for up to 5 seconds until the state
        // reaches 100.
        assertTrue(AppRunner.waitFor(() -> NetControl.getInstance().getState() == 100, 5000));
        // Gives the main looper time to apply the premium state to the views before their
        // visibility is checked.
        AppRunner.idle(100);
        assertEquals(View.GONE, premium.findViewById(R.id.free_time_rl).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.no_vip_ll).getVisibility());
        assertNotEquals(View.VISIBLE, premium.findViewById(R.id.user_free_time).getVisibility());
    }
}
