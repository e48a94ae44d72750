package faster.vpn.main.control;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import faster.vpn.main.AppRunner;
import faster.vpn.main.ui.view.activity.MainUI;

@RunWith(RobolectricTestRunner.class)
public class SavedAccountTest {
    /** Job 10: a saved active account sets premium and hides the free time with no API host. */
    @Test
    public void savedActiveAccountSetsPremiumOffline() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("connect_info_file", 0).edit().putString("user_id_key", "777").putBoolean("active_key", true).commit();
        app.getSharedPreferences("last_fast_host_file", 0).edit().putString("last_fast_host_key", "127.0.0.1:1").putString("last_fast_log_host_key", "127.0.0.1:1").commit();
        MainUI main = AppRunner.launchToMain();
        assertEquals(100, NetControl.getInstance().getState());
        assertEquals(View.GONE, main.findViewById(R.id.free_time_rl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.no_vip_ll).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.user_free_time).getVisibility());
    }
}
