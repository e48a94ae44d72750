package faster.vpn.main.ui;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.faster.vpn.stable.fast.vpn.proxy.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import faster.vpn.main.AppRunner;
import faster.vpn.main.control.ServerManager;
import faster.vpn.main.model.ServerInfo;
import faster.vpn.main.ui.view.activity.MainUI;
import tunnel.ConnectivityUtil;

@RunWith(RobolectricTestRunner.class)
public class SmartConnectNextTest {
    /** Job 3: the fastest server answers the ping, then refuses the connect; Smart Connect connects the next one in smart order. */
    @Test
    public void refusedServerMovesToTheNext() throws Exception {
        // The online free servers' addresses are held here before the API server starts, so they
        // answer the ping and the fastest one can be taken down.
        Map<String, ServerSocket> held = new HashMap<>();
        // These are bound before useApiServer(). Where ApiServer would bind the same address and
        // port, its listen gets an IOException and skips it, which leaves the test's socket as the
        // only listener.
        for (int i = 2; i <= 6; i++) {
            String host = "127.0.0." + i;
            held.put(host, new ServerSocket(18388, 50, InetAddress.getByName(host)));
        }
        AppRunner.useApiServer();
        MainUI main = AppRunner.launchToMain();
        assertTrue(AppRunner.waitFor(() -> main.getSharedPreferences("server_ping_file", 0).getAll().size() == 9, 10000));
        ServerInfo first = ServerManager.getInstance().getServerAt(main, 0);
        ServerInfo second = ServerManager.getInstance().getServerAt(main, 1);
        // The lookup requires the fastest server's host to be one of the five held; once its
        // socket is closed, nothing listens at that address.
        held.get(first.getHost()).close();

        ((SwitchButton) main.findViewById(R.id.sb_code)).setChecked(true);
        TextView status = main.findViewById(R.id.connect_status);
        assertTrue(AppRunner.waitFor(() -> "connected".equals(status.getText().toString()), 20000));
        assertTrue(ConnectivityUtil.isConnected());
        // 2 means one refused try on first and one good try on second.
        assertEquals(2, MainUI.attemptCount);
        assertEquals(second.getName(), ((TextView) main.findViewById(R.id.svn_coutry_info)).getText().toString());
        assertEquals(second.getId(), main.getSharedPreferences("last_server_file", 0).getString("last_server_key", ""));
    }
}
