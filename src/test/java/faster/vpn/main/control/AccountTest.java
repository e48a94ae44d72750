package faster.vpn.main.control;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import faster.vpn.main.AppRunner;
import faster.vpn.main.ui.view.activity.MainUI;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /** Job 10: the account fetched at launch is saved and its id shown in the drawer. */
    @Test
    public void fetchedAccountIsSavedAndShown() {
        AppRunner.useApiServer();
        MainUI main = AppRunner.launchToMain();
        SharedPreferences prefs = main.getSharedPreferences("connect_info_file", 0);
        assertTrue(AppRunner.waitFor(() -> prefs.contains("user_id_key"), 5000));
        main.findViewById(R.id.email_suggest).performClick();
        TextView userId = main.findViewById(R.id.user_id);
        assertTrue(AppRunner.waitFor(() -> userId.getText().toString().equals("ID:" + prefs.getString("user_id_key", "")), 5000));
        assertEquals(-1, NetControl.getInstance().getState());
    }
}
