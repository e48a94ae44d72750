/*
 * Manages the server list. refresh fetches it on a new thread and stores the raw reply.
 * loadServers rebuilds ServerInfo objects from that stored JSON, with pings from a second
 * preferences file. connect re-measures pings on another thread. The servers field holds the last
 * loaded list, which findServer searches. getServerAt reloads the list and ranks free servers by
 * ConnectController.calcPing.
 */
package faster.vpn.main.control;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import faster.vpn.main.AppGlobals;
import faster.vpn.main.model.ServerInfo;
import faster.vpn.main.net.HttpUtil;
import faster.vpn.main.net.params.ApiParams;
import faster.vpn.main.util.Logger;

/**
 * The server list: fetched from the API host and kept in preferences with each server's measured
 * ping.
 */
public class ServerManager {
    /**
     * In milliseconds: both the connect timeout and the ping recorded for a server that can't be
     * reached.
     */
    private static final int PING_TIMEOUT = 1000;
    private static ServerManager instance;
    private ArrayList<ServerInfo> servers = new ArrayList<>();

    public static ServerManager getInstance() {
        if (instance == null) {
            instance = new ServerManager();
        }
        return instance;
    }

    /**
     * The stored list, each server with its last measured ping; empty before the first fetch.
     */
    public ArrayList<ServerInfo> loadServers(Context context) {
        ArrayList<ServerInfo> list = new ArrayList<>();
        try {
            JSONArray array = storedData(context).getJSONArray("servers");
            SharedPreferences pings = context.getSharedPreferences("server_ping_file", Context.MODE_PRIVATE);
            for (int i = 0; i < array.length(); i++) {
                ServerInfo server = new ServerInfo(array.getJSONObject(i));
                // Pings are keyed by host; a host never measured gets an empty string.
                server.setPing(pings.getString(server.getHost(), ""));
                list.add(server);
            }
        } catch (Exception e) {
            // Servers parsed before a failing entry stay, and the partial list still replaces the
            // servers field.
            Logger.log("no stored server list");
        }
        servers = list;
        return list;
    }

    /**
     * Loads the stored list and the tunnel's default port, password and method.
     */
    public void initServerList(Context context) {
        loadServers(context);
        try {
            JSONObject data = storedData(context);
            AppGlobals.port = data.getString("port");
            AppGlobals.password = data.getString("password");
            AppGlobals.method = data.getString("method");
        } catch (Exception e) {
            Logger.log("no tunnel defaults stored");
        }
    }

    /**
     * The "data" object of the stored server list; throws when none is stored.
     */
    private JSONObject storedData(Context context) throws Exception {
        // With nothing stored, "{}" has no data key, so getJSONObject throws; callers catch it.
        String stored = context.getSharedPreferences("server_list_file", Context.MODE_PRIVATE).getString("server_list_key", "{}");
        return new JSONObject(stored).getJSONObject("data");
    }

    /**
     * Fetches the list from the API host in the background and stores it; with measure, then
     * re-measures the pings. A failed fetch keeps the stored list.
     */
    public void refresh(final Context context, final boolean measure) {
        new Thread() {
            @Override
            public void run() {
                String reply = HttpUtil.get(ApiParams.getInstance().getApiUrl("/V1/serverList"));
                try {
                    // Only a JSON reply whose status is 1 gets past this point and is stored.
                    if (new JSONObject(reply).getInt("status") != 1) {
                        return;
                    }
                } catch (Exception e) {
                    Logger.log("server list not fetched");
                    return;
                }
                // The whole raw reply is stored, and commit finishes before initServerList reads
                // it back.
                context.getSharedPreferences("server_list_file", Context.MODE_PRIVATE).edit().putString("server_list_key", reply).commit();
                initServerList(context);
                if (measure) {
                    connect(context, true);
                }
            }
        }.start();
    }

    /**
     * Re-measures each server's ping in the background: the time of a TCP connect to its ip and
     * port, PING_TIMEOUT when it can't be reached. With save, the pings are stored.
     */
    public void connect(final Context context, final boolean save) {
        // Loaded on the caller's thread into the servers field, so findServer sees the new pings
        // even when save is false.
        final ArrayList<ServerInfo> list = loadServers(context);
        new Thread() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = context.getSharedPreferences("server_ping_file", Context.MODE_PRIVATE).edit();
                // Servers are probed one after another, each taking up to PING_TIMEOUT, so ten
                // unreachable ones take about ten seconds.
                for (ServerInfo server : list) {
                    // Stored as text with a unit: a 37 ms connect becomes "37ms" and an
                    // unreachable server "1000ms".
                    server.setPing(measurePing(server) + "ms");
                    editor.putString(server.getHost(), server.getPing());
                }
                if (save) {
                    // Without save the edits are discarded, and the pings live only on the
                    // in-memory objects.
                    editor.commit();
                }
            }
        }.start();
    }

    private long measurePing(ServerInfo server) {
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            // A port that isn't a number throws here and counts as unreachable; try-with-resources
            // closes the socket either way.
            socket.connect(new InetSocketAddress(server.getIp(), Integer.parseInt(server.getPort())), PING_TIMEOUT);
            // Floored at 1, so a reachable server never records 0ms.
            return Math.max(1, System.currentTimeMillis() - start);
        } catch (Exception e) {
            return PING_TIMEOUT;
        }
    }

    /**
     * The index-th free server in smart order, lowest ping first; null past the end.
     */
    public ServerInfo getServerAt(Context context, int index) {
        ArrayList<ServerInfo> free = new ArrayList<>();
        for (ServerInfo server : loadServers(context)) {
            if (!server.isVip()) {
                free.add(server);
            }
        }
        final ConnectController controller = ConnectController.getInstance();
        // Collections.sort is stable, so servers with equal calcPing keep their stored order.
        Collections.sort(free, new Comparator<ServerInfo>() {
            @Override
            public int compare(ServerInfo a, ServerInfo b) {
                return Integer.compare(controller.calcPing(a), controller.calcPing(b));
            }
        });
        // A negative index throws from get.
        return index < free.size() ? free.get(index) : null;
    }

    public ServerInfo findServer(String host) {
        // Searches the last loaded list without a fresh read; the first matching host wins, and it
        // is null before any load.
        for (ServerInfo server : servers) {
            if (server.getHost().equals(host)) {
                return server;
            }
        }
        return null;
    }

    /**
     * Whether the API host answers. Blocks: call it off the main thread.
     */
    public boolean isNetworkOk(Context context) {
        // Any non-empty reply counts as reachable, whatever its content.
        return !"".equals(HttpUtil.get(ApiParams.getInstance().getApiUrl("/V1/checkSpeed")));
    }
}
