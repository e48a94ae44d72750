/*
 * Test helpers that keep the main looper and real time moving together, since the app's background
 * threads run on the real clock while posted UI work waits on the paused Robolectric looper.
 * waitFor is the core that idle, launchToMain and the tests build on. useApiServer must run before
 * an activity starts so the stored hosts are in place, and launchToMain then follows the splash's
 * started intent into the main screen.
 */
package faster.vpn.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import faster.vpn.main.ui.view.activity.MainUI;
import faster.vpn.main.ui.view.activity.SplashUI;

/**
 * Runs the app in Robolectric the way a device would: real time passes for the background
 * threads while the main looper is driven along.
 */
public class AppRunner {
    /**
     * Starts the replacement API server and stores its host as the app's stored API and log host.
     */
    public static ApiServer useApiServer() {
        ApiServer server = ApiServer.start();
        // Both keys are written with commit, which is synchronous, so the hosts are stored before
        // any activity reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("last_fast_host_file", 0).edit()
                .putString("last_fast_host_key", server.host()).putString("last_fast_log_host_key", server.host()).commit();
        return server;
    }

    /**
     * Lets ms of real and looper time pass.
     */
    public static void idle(long ms) {
        // A condition that never holds makes waitFor run for the full time.
        waitFor(() -> false, ms);
    }

    /**
     * Drives the main looper until the condition holds or timeoutMs of real time has passed.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Each round advances the looper 20 ms of its clock and runs what falls due, then
            // sleeps 20 ms of real time so background threads make progress; the two clocks thus
            // advance roughly together.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption becomes an unchecked exception, so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        // One last check after the deadline catches a condition that came true during the final
        // sleep.
        return condition.getAsBoolean();
    }

    /**
     * The next activity the app started, or null.
     */
    public static Intent nextStarted() {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity is seen only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Launches the launcher activity, lets the splash run, and creates the main screen it opens;
     * the finished splash is destroyed, as on a device.
     */
    public static MainUI launchToMain() {
        ActivityController<SplashUI> splash = Robolectric.buildActivity(SplashUI.class).setup();
        // A one-element array lets the lambda keep the found intent, since locals it captures must
        // be effectively final.
        Intent[] main = new Intent[1];
        waitFor(() -> {
            Intent next = nextStarted();
            // Other started intents are consumed and skipped; only one for MainUI is kept.
            if (next != null && MainUI.class.getName().equals(next.getComponent().getClassName())) {
                main[0] = next;
            }
            return main[0] != null;
        }, 10000);
        if (main[0] == null) {
            throw new AssertionError("the splash did not open the main screen");
        }
        // The splash goes through pause, stop and destroy before the main screen is built.
        splash.pause().stop().destroy();
        // Building with the captured intent hands MainUI whatever extras the splash put on it.
        MainUI mainUI = Robolectric.buildActivity(MainUI.class, main[0]).setup().get();
        // 300 ms of real and looper time lets the main screen's startup work run before it is
        // returned.
        idle(300);
        return mainUI;
    }
}
