/*
 * Builds report bodies as JSON and posts them through HttpUtil. Every path ends in send, which
 * adds the device id and session id before posting. Bodies given as strings are parsed first. A
 * build or parse failure returns "", the same value an HTTP failure gives, so callers see one
 * failure value.
 */
package faster.vpn.main.net;

import android.content.Context;

import org.json.JSONObject;

import faster.vpn.main.AppGlobals;
import faster.vpn.main.util.DeviceInfo;
import faster.vpn.main.util.Logger;

/**
 * Sends the app's reports to the log host as JSON. Each call blocks and returns the reply, or ""
 * on failure, so NetControl can retry.
 */
public class ApiClient {
    private static ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public String sendEvent(JSONObject event, String url, Context context) {
        // send adds its fields to the caller's own object, so the event passed in gains device_id
        // and session_id.
        return send(url, event, context);
    }

    /**
     * The url comes last here, unlike in sendEvent. Any failure while building the body returns ""
     * without a request.
     */
    public String sendConnectEvent(String serverId, int type, String connectTag, int connectReport, long spendTime, String name, Context context, String url) {
        try {
            JSONObject json = new JSONObject();
            json.put("server_id", serverId);
            json.put("type", type);
            json.put("connect_tag", connectTag);
            json.put("connect_report", connectReport);
            json.put("spend_time", spendTime);
            json.put("name", name);
            return send(url, json, context);
        } catch (Exception e) {
            Logger.logException(e);
            return "";
        }
    }

    public String sendNetState(Context context, String data, String url) {
        return sendJson(url, data, context);
    }

    public String sendStartEvent(String appStart, Context context, String url) {
        return sendJson(url, appStart, context);
    }

    /**
     * The string must hold a JSON object. Anything else fails to parse and returns "" without a
     * request.
     */
    private String sendJson(String url, String json, Context context) {
        try {
            return send(url, new JSONObject(json), context);
        } catch (Exception e) {
            Logger.logException(e);
            return "";
        }
    }

    /**
     * Every report carries the device id and the session id.
     */
    private String send(String url, JSONObject json, Context context) {
        try {
            // A failure here is only logged, and the post still goes out without the ids that
            // failed to be added.
            json.put("device_id", DeviceInfo.getDeviceId(context));
            // sessionId is whatever StartupManager last set. Reports sent before that carry its
            // initial value.
            json.put("session_id", AppGlobals.sessionId);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return HttpUtil.post(url, json.toString());
    }
}
