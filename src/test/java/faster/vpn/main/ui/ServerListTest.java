/*
 * Robolectric checks of ServerListUI opened from MainUI: how many rows each list holds and shows,
 * what each kind of pick leaves in MainUI and SessionManager, how refresh behaves with and without
 * network and tunnel, and the zh-CN filter. Each test calls launch() once, which runs the app to
 * MainUI and waits for a non-empty server list, then opens the page through open() as often as
 * needed. The field main ties the helpers together, so open() and shownServer() need launch() to
 * have run first.
 */
package faster.vpn.main.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import faster.vpn.main.AppRunner;
import faster.vpn.main.control.ServerManager;
import faster.vpn.main.control.SessionManager;
import faster.vpn.main.model.ServerInfo;
import faster.vpn.main.ui.view.activity.MainUI;
import faster.vpn.main.ui.view.activity.ServerListUI;
import faster.vpn.main.ui.view.activity.VIPUI;
import faster.vpn.main.ui.view.dialog.RefreshDialog;
import faster.vpn.main.ui.view.dialog.TipDialog;
import tunnel.ConnectivityUtil;

@RunWith(RobolectricTestRunner.class)
public class ServerListTest {
    private MainUI main;

    private MainUI launch() {
        AppRunner.useApiServer();
        main = AppRunner.launchToMain();
        assertTrue(AppRunner.waitFor(() -> !ServerManager.getInstance().loadServers(main).isEmpty(), 10000));
        return main;
    }

    private ServerListUI open() {
        AppRunner.idle(1100);
        // Intents that main has already started are cleared before the click, so the page is built
        // from the intent that the channel_chose click starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.channel_chose).performClick();
        return Robolectric.buildActivity(ServerListUI.class, AppRunner.nextStarted()).setup().get();
    }

    private static ListAdapter rows(ServerListUI page, int id) {
        // The adapter count is every row the list holds, on screen or not; shownRows below counts
        // only laid-out children.
        return ((ListView) page.findViewById(id)).getAdapter();
    }

    /** The rows the laid-out page has on screen. */
    private static int shownRows(ServerListUI page, int id) {
        // The idle lets queued layout run first; getChildCount counts only rows the ListView has
        // made views for, so 4 rows all visible gives 4, and rows off screen would be missing from
        // the count.
        AppRunner.idle(100);
        return ((ListView) page.findViewById(id)).getChildCount();
    }

    private String shownServer() {
        // The name is read after a forced onResume of main, as when MainUI comes back from the
        // list page.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppRunner.idle(100);
        return ((TextView) main.findViewById(R.id.svn_coutry_info)).getText().toString();
    }

    /** Job 7: free list collapses to 4 and expands to all, VIP list, every row on screen, free/VIP/Smart picks. */
    @Test
    public void listsAndPicks() {
        launch();
        ServerListUI page = open();
        // Collapsed, the free list holds 4 rows; one switch click expands it to 6 and a second
        // click collapses it to 4 again, each time with every row laid out.
        assertEquals(4, rows(page, R.id.free_list).getCount());
        assertEquals(4, shownRows(page, R.id.free_list));
        page.findViewById(R.id.server_switch_layout).performClick();
        assertEquals(6, rows(page, R.id.free_list).getCount());
        assertEquals(6, shownRows(page, R.id.free_list));
        page.findViewById(R.id.server_switch_layout).performClick();
        assertEquals(4, rows(page, R.id.free_list).getCount());
        assertEquals(4, shownRows(page, R.id.free_list));
        ListAdapter vip = rows(page, R.id.vip_list_1);
        assertEquals(3, vip.getCount());
        assertEquals(3, shownRows(page, R.id.vip_list_1));
        // All 3 VIP rows must be VIP servers; 6 free plus 3 VIP gives the 9 servers loaded at
        // launch.
        for (int i = 0; i < 3; i++) {
            assertTrue(((ServerInfo) vip.getItem(i)).isVip());
        }

        ((ListView) page.findViewById(R.id.vip_list_1)).performItemClick(null, 0, 0);
        // A VIP row opens VIPUI instead of picking a server, and the page stays open.
        assertEquals(VIPUI.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
        assertFalse(page.isFinishing());

        // The row at position 1 is read before the click so it can be compared afterwards: the
        // pick must store its IP in MainUI.pendingHost, put the same object in SessionManager, and
        // close the page.
        ServerInfo japan = (ServerInfo) rows(page, R.id.free_list).getItem(1);
        ((ListView) page.findViewById(R.id.free_list)).performItemClick(null, 1, 1);
        assertEquals(japan.getIp(), MainUI.pendingHost);
        assertSame(japan, SessionManager.getInstance().selectedServer);
        assertTrue(page.isFinishing());
        assertEquals(japan.getName(), shownServer());

        page = open();
        // The fast_servers pick turns Smart Connect on and clears the single server picked above.
        page.findViewById(R.id.fast_servers).performClick();
        assertTrue(SessionManager.getInstance().smartSelected);
        assertNull(SessionManager.getInstance().selectedServer);
        assertTrue(page.isFinishing());
        // pendingHost is checked only after the page has been destroyed by hand; it must then hold
        // the literal "Smart Connect", while main shows the localized smart_connect string.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(page);
        assertEquals("Smart Connect", MainUI.pendingHost);
        assertEquals(main.getString(R.string.smart_connect), shownServer());
        page = open();
        // A fresh page must still reflect the Smart pick, checked through the colour of
        // fast_server_text.
        assertEquals(0xFFFFFFFF, ((TextView) page.findViewById(R.id.fast_server_text)).getCurrentTextColor());
    }

    /** Job 7: refresh is refused without network, asks first with the tunnel up, then reloads; a closed page is left alone. */
    @Test
    public void refresh() {
        launch();
        ((CompoundButton) main.findViewById(R.id.sb_code)).setChecked(true);
        // Checking sb_code brings the tunnel up, so the later refresh has a connection to ask
        // about.
        assertTrue(AppRunner.waitFor(ConnectivityUtil::isConnected, 10000));
        ServerListUI page = open();
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored; with no active network the page
        // must refuse to refresh.
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Dialogs are counted before the click, so exactly one new dialog is required.
        int shown = ShadowDialog.getShownDialogs().size();
        page.findViewById(R.id.start_ping).performClick();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipDialog);
        assertEquals(page.getString(R.string.tip_no_network), ((TextView) tip.findViewById(R.id.tip_text)).getText().toString());
        assertEquals(View.GONE, tip.findViewById(R.id.tip_cancel).getVisibility());
        tip.findViewById(R.id.tip_confirm).performClick();
        // Confirming the no-network tip leaves the tunnel as it was.
        assertTrue(ConnectivityUtil.isConnected());

        shadowOf(cm).setActiveNetworkInfo(net);
        page.findViewById(R.id.start_ping).performClick();
        tip = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.tip_disconnect), ((TextView) tip.findViewById(R.id.tip_text)).getText().toString());
        assertTrue(ConnectivityUtil.isConnected());
        // The adapter object is kept to prove that the refresh replaces it rather than changing it
        // in place.
        ListAdapter before = rows(page, R.id.free_list);
        tip.findViewById(R.id.tip_confirm).performClick();
        Dialog refreshing = ShadowDialog.getLatestDialog();
        assertTrue(refreshing instanceof RefreshDialog && refreshing.isShowing());
        // After the confirm, the tunnel is already down while the refresh dialog shows.
        assertFalse(ConnectivityUtil.isConnected());
        long start = SystemClock.uptimeMillis();
        assertTrue(AppRunner.waitFor(() -> !refreshing.isShowing(), 15000));
        // The dialog may close at any point up to 15 s, but not before 9.5 s: closing after 8 s
        // gives a difference under 9500 and fails.
        assertTrue(SystemClock.uptimeMillis() - start >= 9500);
        assertNotSame(before, rows(page, R.id.free_list));

        // This click comes with the tunnel down. Destroying the page straight after it and
        // advancing the main looper 10 s must leave the adapter as the same object.
        page.findViewById(R.id.start_ping).performClick();
        ListAdapter closed = rows(page, R.id.free_list);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertSame(closed, rows(page, R.id.free_list));
    }

    /** Job 7: under zh-CN the CN server is left out of the list. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseLocaleHidesCn() {
        launch();
        ServerListUI page = open();
        page.findViewById(R.id.server_switch_layout).performClick();
        ListAdapter free = rows(page, R.id.free_list);
        // Expanded, the list has 5 rows, one fewer than the 6 in listsAndPicks, and none of them
        // has the country code cn.
        assertEquals(5, free.getCount());
        for (int i = 0; i < 5; i++) {
            assertNotEquals("cn", ((ServerInfo) free.getItem(i)).getCountryCode());
        }
    }
}
