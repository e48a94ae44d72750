/*
 * Drives the main screen and the server list page together, passing between them the intents that
 * AppRunner captures. A free server picked on the list is checked through to a connected tunnel,
 * then a VIP server is picked through ServerListManager with no premium account.
 */
package faster.vpn.main.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.faster.vpn.stable.fast.vpn.proxy.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import faster.vpn.main.AppRunner;
import faster.vpn.main.core.control.ServerListManager;
import faster.vpn.main.model.ServerInfo;
import faster.vpn.main.ui.view.activity.MainUI;
import faster.vpn.main.ui.view.activity.ServerBusyUI;
import faster.vpn.main.ui.view.activity.ServerListUI;

@RunWith(RobolectricTestRunner.class)
public class ChosenServerTest {
    /** Job 4: a free server picked on the list page is connected; a VIP pick without premium opens the busy page. */
    @Test
    public void connectToChosenServer() {
        AppRunner.useApiServer();
        MainUI main = AppRunner.launchToMain();
        main.findViewById(R.id.channel_chose).performClick();
        // The list page is built from the intent that the main screen started, so it receives the
        // same extras.
        ServerListUI page = Robolectric.buildActivity(ServerListUI.class, started(ServerListUI.class)).setup().get();
        ListView free = page.findViewById(R.id.free_list);
        ServerInfo pick = (ServerInfo) free.getAdapter().getItem(1);
        // The view may be null here. Position 1 matches the item read just above.
        free.performItemClick(null, 1, 1);
        assertTrue(page.isFinishing());
        // The main screen shows the new pick only once it is resumed after the list page closes.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        assertEquals(pick.getName(), text(main, R.id.svn_coutry_info));

        SwitchButton sw = main.findViewById(R.id.sb_code);
        sw.setChecked(true);
        // Connecting goes through the real tunnel path, so the test allows up to 20 seconds.
        assertTrue(AppRunner.waitFor(() -> "connected".equals(text(main, R.id.connect_status)), 20000));
        assertEquals(pick.getName(), text(main, R.id.svn_coutry_info));
        // A successful connection saves the server id as the last server.
        assertEquals(pick.getId(), main.getSharedPreferences("last_server_file", 0).getString("last_server_key", ""));

        sw.setChecked(false);
        ServerListManager.getInstance().loadServers(main);
        // Selects the first VIP server directly, without the list page, while the account is not
        // premium.
        ServerListManager.getInstance().selectServer(ServerListManager.getInstance().getVipServers(), 0);
        sw.setChecked(true);
        assertTrue(AppRunner.waitFor(() -> started(ServerBusyUI.class) != null, 3000));
        // Opening the busy page also turns the switch back off.
        assertFalse(sw.isChecked());
    }

    /**
     * Drains started intents until one targets the given activity. It returns that intent and
     * drops any taken before it, or returns null once the queue is empty.
     */
    private static Intent started(Class<?> page) {
        for (Intent i = AppRunner.nextStarted(); i != null; i = AppRunner.nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(page.getName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Reads a TextView's text. The caller must pass the id of a TextView, or the cast fails.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
