// Plain stand-in for the outside analytics SDK: it sends nothing and only keeps the events.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps each event in events: the event id, followed by the params when there are any.
 */
public class TCAgent {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context) {
    }

    /**
     * Ignores the flag; TalkingData's TCAgent uses it to switch crash reporting.
     */
    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        events.add(params == null || params.isEmpty() ? eventId : eventId + " " + params);
    }
}
