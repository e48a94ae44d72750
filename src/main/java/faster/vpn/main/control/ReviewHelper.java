/*
 * Stores a preference flag for the group link and shows a review prompt through DeviceInfo at most
 * once every three days.
 */
package faster.vpn.main.control;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import faster.vpn.main.util.DeviceInfo;

public class ReviewHelper {
    private static ReviewHelper sInstance;

    private ReviewHelper(){

    }

    public static ReviewHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ReviewHelper();
        }
        return sInstance;
    }

    public void markFbGroupJoined(Activity activity){
        activity.getSharedPreferences("goto_fb_group_file", Context.MODE_PRIVATE).edit().putBoolean("goto_fb_group_key", true).commit();
    }

    /**
     * Nothing happens until a timestamp is already stored. 1000*60*60*24*3 = 259,200,000 ms, which
     * still fits in an int. The stored time is reset before the prompt shows, and a non-numeric
     * value makes Long.parseLong throw.
     */
    public void maybeShowReview(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences("user_disconnect_times_file", Context.MODE_PRIVATE);
        String reviewTime = prefs.getString("last_show_review_time_key", "");
        if (!"".equals(reviewTime)) {
            long lastShowTime = Long.parseLong(reviewTime);
            if (System.currentTimeMillis() - lastShowTime >= 1000 * 60 * 60 * 24 * 3) {
                prefs.edit().putString("last_show_review_time_key", String.valueOf(System.currentTimeMillis())).commit();
                DeviceInfo.showReview(activity);
            }
        }
    }
}
