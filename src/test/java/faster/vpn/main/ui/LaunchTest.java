/*
 * Robolectric checks of the app's start, with the app pointed at ApiServer. The first test drives
 * SplashUI until it starts MainUI, then checks the loading animation, the recorded start report,
 * the loaded server list, the free time shown and the Back key on MainUI. The second destroys the
 * splash while it is still waiting and expects no activity to be started at all.
 */
package faster.vpn.main.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import apiserver.ApiServer;
import faster.vpn.main.AppRunner;
import faster.vpn.main.control.ServerManager;
import faster.vpn.main.ui.view.activity.MainUI;
import faster.vpn.main.ui.view.activity.SplashUI;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /** Job 1 launch: animated "Loading", services started, MainUI opened; job 13: back keeps MainUI. */
    @Test
    public void splashStartsServicesAndOpensMain() {
        ApiServer api = AppRunner.useApiServer();
        SplashUI splash = Robolectric.buildActivity(SplashUI.class).setup().get();
        TextView loading = splash.findViewById(R.id.loading_text);
        Set<String> shown = new HashSet<>();
        // A one-slot array, because the waitFor lambda cannot assign a local; it keeps the last
        // intent seen, so MainUI can later be built from that same intent.
        Intent[] next = new Intent[1];
        assertTrue(AppRunner.waitFor(() -> {
            // Every text seen while waiting is collected, so each of the three dot stages must
            // appear at least once before MainUI is started, or the containsAll check below fails.
            shown.add(loading.getText().toString());
            next[0] = AppRunner.nextStarted();
            return next[0] != null && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(MainUI.class.getName());
        }, 20000));
        assertTrue(shown.containsAll(List.of("Loading.", "Loading..", "Loading...")));
        assertTrue(splash.isFinishing());
        // ApiServer keeps every POST body per path, and the first start of the app must send
        // new_user true.
        assertTrue(AppRunner.waitFor(() -> api.reports("/log/app_start").stream().anyMatch(r -> r.contains("\"new_user\":true")), 5000));
        // 9 is the whole list: the 6 free and 3 VIP rows counted in ServerListTest.
        assertTrue(AppRunner.waitFor(() -> ServerManager.getInstance().loadServers(splash).size() == 9, 5000));

        MainUI main = Robolectric.buildActivity(MainUI.class, next[0]).setup().get();
        assertEquals("00:30:00", ((TextView) main.findViewById(R.id.user_free_time)).getText().toString());
        // Back must be consumed (true) and move the task behind, while MainUI itself is not
        // finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    /** Job 1: a splash closed during the wait opens nothing. */
    @Test
    public void closedSplashOpensNothing() {
        AppRunner.useApiServer();
        ActivityController<SplashUI> splash = Robolectric.buildActivity(SplashUI.class).setup();
        // The splash is destroyed 2 s into its wait, and then 4 more seconds run; the test
        // requires that nothing is started once the splash is gone.
        AppRunner.idle(2000);
        splash.pause().stop().destroy();
        AppRunner.idle(4000);
        assertNull(AppRunner.nextStarted());
    }
}
