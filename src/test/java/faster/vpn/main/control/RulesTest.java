/*
 * Checks four rules with the API server and Robolectric: how servers are ordered and filtered, the
 * ping formula, the free-time countdown and the network check before connecting. ServerManager,
 * ServerListManager, SessionManager, AdPreloader and the AppGlobals flags are shared singletons
 * and statics, so a test that changes a global must set it back.
 */
package faster.vpn.main.control;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import faster.vpn.main.AppGlobals;
import faster.vpn.main.AppRunner;
import faster.vpn.main.core.control.ConnectGate;
import faster.vpn.main.core.control.ServerListManager;
import faster.vpn.main.model.ServerInfo;
import faster.vpn.main.ui.view.dialog.TipDialog;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The Robolectric application supplies the SharedPreferences files and the string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fetches the server list from the API server and pings every server. It polls for up to 10
     * seconds until the ping file holds nine entries, one per server, so the smart order is final
     * before any assertion runs.
     */
    private void fetchServers() {
        AppRunner.useApiServer();
        HostSelector.getInstance().getFastHost();
        // Passing true forces a refresh rather than reusing a cached list.
        ServerManager.getInstance().refresh(app, true);
        assertTrue(AppRunner.waitFor(() -> app.getSharedPreferences("server_ping_file", 0).getAll().size() == 9, 10000));
    }

    /** Jobs 3, 7: smart order after fetch and ping: free servers by lowest ping, the down one last; CN filtered; choices reach SessionManager. */
    @Test
    public void smartOrderFilterAndSelection() {
        fetchServers();
        ServerManager sm = ServerManager.getInstance();
        ConnectController cc = ConnectController.getInstance();
        // The first six entries must all be free, and each must have a calculated ping no lower
        // than the one before it.
        for (int i = 0; i < 6; i++) {
            assertFalse(sm.getServerAt(app, i).isVip());
            if (i > 0) assertTrue(cc.calcPing(sm.getServerAt(app, i - 1)) <= cc.calcPing(sm.getServerAt(app, i)));
        }
        // France is the server that does not answer. Its calculated ping of 1000 sorts it to the
        // end of the free block.
        assertEquals("France", sm.getServerAt(app, 5).getName());
        assertEquals(1000, cc.calcPing(sm.getServerAt(app, 5)));
        // Index 6 returns null, so the smart list holds exactly these six entries.
        assertNull(sm.getServerAt(app, 6));
        ServerListManager slm = ServerListManager.getInstance();
        slm.loadServers(app);
        // filterForLocale drops the cn servers, leaving five free servers and three VIP servers.
        ArrayList<ServerInfo> free = slm.filterForLocale(slm.getFreeServers());
        assertEquals(5, free.size());
        assertTrue(free.stream().noneMatch(s -> s.getCountryCode().equals("cn")));
        assertEquals(3, slm.filterForLocale(slm.getVipServers()).size());
        // Picking an entry by index stores that same object in SessionManager and clears the smart
        // flag.
        slm.selectServer(free, 1);
        SessionManager session = SessionManager.getInstance();
        assertSame(free.get(1), session.selectedServer);
        assertTrue(session.serverSelected);
        assertFalse(session.smartSelected);
        // Choosing smart clears the picked server and sets the smart flag both in SessionManager
        // and in AppGlobals.
        slm.selectSmartServer();
        assertNull(session.selectedServer);
        assertFalse(session.serverSelected);
        assertTrue(session.smartSelected && AppGlobals.smartSelected);
    }

    /** Job 3: calcPing weights the ping unless weightedPing is set, with or without "ms"; bad text gives 100-199. */
    @Test
    public void calcPingBranches() throws Exception {
        // A weight of 2 makes the scaling visible: a ping of 80 gives 160.
        ServerInfo s = new ServerInfo(new JSONObject("{\"weight\":2}"));
        ConnectController cc = ConnectController.getInstance();
        // The "ms" suffix is stripped, so "80ms" and "80" give the same result.
        s.setPing("80ms");
        assertEquals(160, cc.calcPing(s));
        s.setPing("80");
        assertEquals(160, cc.calcPing(s));
        // With weightedPing set, the raw 80 is returned unscaled. The flag is static, so it is
        // reset right after this check.
        AppGlobals.weightedPing = true;
        assertEquals(80, cc.calcPing(s));
        AppGlobals.weightedPing = false;
        // Text that is not a number yields a value from 100 to 199 instead of an error, so the
        // assertion checks a range.
        s.setPing("--");
        int p = cc.calcPing(s);
        assertTrue(p >= 100 && p < 200);
    }

    /** Job 6: free time starts from the config, ticks, stops at zero, formats HH:MM:SS and survives a new init. */
    @Test
    public void freeTimeCountdown() {
        AdPreloader ap = AdPreloader.getInstance();
        // init reads the 1800-second free time from the config.
        ap.init(app);
        assertEquals(1800, ap.getRemainingTime());
        // One tick takes off a second: 1799 seconds formats as 00:29:59.
        ap.tick();
        assertEquals("00:29:59", ap.formatRemaining(app));
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds, giving 01:02:05.
        ap.setRemainingTime(3725);
        assertEquals("01:02:05", ap.formatRemaining(app));
        // Starting from 1, two ticks leave 0, not -1: the countdown stops at zero.
        ap.setRemainingTime(1);
        ap.tick();
        ap.tick();
        assertEquals(0, ap.getRemainingTime());
        // A second init keeps the spent time at 0 instead of restoring 1800.
        ap.init(app);
        assertEquals(0, ap.getRemainingTime());
    }

    /** Jobs 3, 4: with the network down the gate refuses with the no-network tip; with it up it allows. */
    @Test
    public void connectGateNeedsNetwork() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the default network up, the gate allows the connection and opens no dialog.
        assertTrue(ConnectGate.getInstance().canConnect(activity));
        assertNull(ShadowDialog.getLatestDialog());
        // Removing the active network is how the no-network branch is reached.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(ConnectGate.getInstance().canConnect(activity));
        TipDialog tip = (TipDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(app.getString(R.string.tip_no_network), ((TextView) tip.findViewById(R.id.tip_text)).getText().toString());
        // The no-network tip offers no cancel button.
        assertEquals(View.GONE, tip.findViewById(R.id.tip_cancel).getVisibility());
    }
}
