/*
 * Checks that the review prompt is timed from a millisecond timestamp stored as a string under
 * last_show_review_time_key. stopVpn writes that timestamp, and maybeShowReview compares it with
 * the current time. Backdating the stored value lets the test reach the three-day boundary without
 * waiting.
 */
package faster.vpn.main.control;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import faster.vpn.main.core.control.VpnManager;

@RunWith(RobolectricTestRunner.class)
public class ReviewHelperTest {
    /** Job 13: the first disconnect stores the time; the review shows three days after it, not before. */
    @Test
    public void reviewThreeDaysAfterFirstDisconnect() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("user_disconnect_times_file", 0);
        ReviewHelper review = ReviewHelper.getInstance();
        // Before any disconnect there is no stored time, so nothing shows and no key is created.
        review.maybeShowReview(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(prefs.contains("last_show_review_time_key"));
        long now = System.currentTimeMillis();
        // A disconnect records the current time, so the stored value must fall between the times
        // read before and after this call.
        VpnManager.getInstance().stopVpn(activity, "127.0.0.2", false);
        long stored = Long.parseLong(prefs.getString("last_show_review_time_key", "0"));
        assertTrue(stored >= now && stored <= System.currentTimeMillis());
        long threeDays = 3L * 24 * 60 * 60 * 1000;
        // Backdates the stored time to 60 seconds short of three days, which must not be enough to
        // show the review.
        prefs.edit().putString("last_show_review_time_key", String.valueOf(now - threeDays + 60000)).commit();
        review.maybeShowReview(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Backdates the stored time to 1 second past three days, which is enough to open the
        // dialog.
        prefs.edit().putString("last_show_review_time_key", String.valueOf(now - threeDays - 1000)).commit();
        review.maybeShowReview(activity);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Showing the review writes a fresh timestamp, which starts the next three-day wait.
        assertTrue(Long.parseLong(prefs.getString("last_show_review_time_key", "0")) >= now);
    }
}
