/*
 * Runs the app to MainUI against ApiServer, waits until all 9 servers have a stored ping, then
 * switches the tunnel on and follows Smart Connect to the free server at index 0. It checks that
 * this server has the lowest ping among the free servers. It then checks what the connection
 * leaves behind: status text, shown name and colour, the saved last server, the connect and
 * net_state reports held by ApiServer, and a free-time countdown that has started.
 */
package faster.vpn.main.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.faster.vpn.stable.fast.vpn.proxy.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import faster.vpn.main.AppRunner;
import faster.vpn.main.control.ConnectController;
import faster.vpn.main.control.ServerManager;
import faster.vpn.main.model.ServerInfo;
import faster.vpn.main.ui.view.activity.MainUI;
import tunnel.ConnectivityUtil;

@RunWith(RobolectricTestRunner.class)
public class SmartConnectTest {
    /** Job 3: Smart Connect takes the lowest-ping free server and shows, reports, saves, verifies and times the connection. */
    @Test
    public void smartConnectToFastestServer() {
        ApiServer api = AppRunner.useApiServer();
        MainUI main = AppRunner.launchToMain();
        assertTrue(AppRunner.waitFor(() -> main.getSharedPreferences("server_ping_file", 0).getAll().size() == 9, 10000));
        ServerInfo first = ServerManager.getInstance().getServerAt(main, 0);
        ConnectController cc = ConnectController.getInstance();
        assertFalse(first.isVip());
        for (ServerInfo s : ServerManager.getInstance().loadServers(main)) {
            // The s.isVip() short-circuit skips VIP servers; every free server must have a
            // calcPing no lower than first's, and ties are allowed.
            assertTrue(s.isVip() || cc.calcPing(first) <= cc.calcPing(s));
        }

        ((SwitchButton) main.findViewById(R.id.sb_code)).setChecked(true);
        assertTrue(AppRunner.waitFor(() -> "connected".equals(text(main, R.id.connect_status)), 20000));
        assertTrue(ConnectivityUtil.isConnected());
        assertEquals(first.getName(), text(main, R.id.svn_coutry_info));
        assertEquals(0xff03bf16, ((TextView) main.findViewById(R.id.select_country_ping)).getCurrentTextColor());
        assertEquals(first.getId(), main.getSharedPreferences("last_server_file", 0).getString("last_server_key", ""));
        // ApiServer keeps each /log/connect body as raw text, so the match is on the JSON
        // fragments server_id and connect_report 2.
        assertTrue(AppRunner.waitFor(() -> api.reports("/log/connect").stream()
                .anyMatch(r -> r.contains("\"server_id\":\"" + first.getId() + "\"") && r.contains("\"connect_report\":2")), 5000));
        // HH:MM:SS strings of equal width compare in time order, so "00:29:59" < "00:30:00" means
        // the countdown has ticked at least once.
        assertTrue(AppRunner.waitFor(() -> text(main, R.id.user_free_time).compareTo("00:30:00") < 0, 5000));
        assertTrue(AppRunner.waitFor(() -> api.reports("/log/net_state").stream()
                .anyMatch(r -> r.contains("connect_success") && r.contains(first.getHost())), 20000));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
