/*
 * Holds the current account in memory, loads it from private preferences, and refreshes it from
 * the API by device id. fetch runs on a new thread. It parses the reply, writes the account under
 * the same keys that load reads, updates the in-memory copy, then posts the result. Every listener
 * call arrives on the main looper.
 */
package faster.vpn.main.connect.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import faster.vpn.main.connect.callback.ConnectCallbackListener;
import faster.vpn.main.connect.model.ConnectCallback;
import faster.vpn.main.net.HttpUtil;
import faster.vpn.main.net.params.ApiParams;
import faster.vpn.main.util.DeviceInfo;

/**
 * The user's account: kept in preferences and fetched from the API host by device id.
 */
public class ConnectService {
    private static ConnectService instance;
    private ConnectCallback currentInfo = null;

    public static ConnectService getInstance() {
        if (instance == null) {
            instance = new ConnectService();
        }
        return instance;
    }

    public void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("connect_info_file", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id_key", "");
        // An empty or missing user id leaves the current account as it was, which is null on a
        // first run.
        if (!"".equals(userId)) {
            currentInfo = new ConnectCallback(userId, prefs.getBoolean("active_key", false));
        }
    }

    /**
     * The saved account, or null before one is known.
     */
    public ConnectCallback getCurrentInfo() {
        return currentInfo;
    }

    /**
     * Fetches the account in the background, saves it, and answers on the main thread. When the
     * fetch fails, onError; the saved account stays as it is.
     */
    public void fetch(final Context context, final ConnectCallbackListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                // Blocks this background thread for the request; whatever HttpUtil returns is then
                // parsed.
                String reply = HttpUtil.get(ApiParams.getInstance().getApiUrl("/V1/account?device_id=" + DeviceInfo.getDeviceId(context)));
                try {
                    // A reply that isn't JSON, or one missing code, data, user_id or active, ends
                    // in the catch below.
                    JSONObject json = new JSONObject(reply);
                    final int code = json.getInt("code");
                    JSONObject data = json.getJSONObject("data");
                    final ConnectCallback account = new ConnectCallback(data.getString("user_id"), data.getBoolean("active"));
                    // commit writes synchronously, so the preferences hold the account before the
                    // listener hears of it.
                    context.getSharedPreferences("connect_info_file", Context.MODE_PRIVATE).edit()
                            .putString("user_id_key", account.getUserId()).putBoolean("active_key", account.isActive()).commit();
                    // The account is saved and cached whatever the code; the code reaches the
                    // listener unchanged.
                    currentInfo = account;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(code, account);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // getMessage can be null, which gives "account not fetched: null".
                            listener.onError(-1, "account not fetched: " + e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }
}
