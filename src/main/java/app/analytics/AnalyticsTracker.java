/*
 * Wraps the TalkingData TCAgent: a static init enables uncaught-exception reporting, and a lazily
 * created singleton sends events. init is expected to run before events are reported.
 */
package app.analytics;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

public class AnalyticsTracker {
    private static AnalyticsTracker instance = null;

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public static void init(Context context) {
        TCAgent.init(context);
        TCAgent.setReportUncaughtExceptions(true);
    }

    public void reportEvent(Context context, String event) {
        TCAgent.onEvent(context, event);
    }

    public void reportEventWithParams(Context context, String eventId, Map<String, Object> params) {
        // Sends an empty label, so only the event id and the parameter map distinguish these
        // events.
        TCAgent.onEvent(context, eventId, "", params);
    }
}
