/*
 * Splits the server list into free and VIP lists for the list page, and records the user's choice
 * in SessionManager and AppGlobals. loadServers rebuilds both lists from ServerManager.
 * selectServer and selectSmartServer set the shared choice flags. syncServerLists lets the list
 * the page shows replace the stored list of its kind. The getters hand out the stored lists
 * themselves, so callers share them.
 */
package faster.vpn.main.core.control;

import android.content.Context;

import java.util.ArrayList;

import faster.vpn.main.AppGlobals;
import faster.vpn.main.control.ServerManager;
import faster.vpn.main.control.SessionManager;
import faster.vpn.main.model.ServerInfo;

/**
 * The list page's free and VIP server lists and the choice made on it.
 */
public class ServerListManager {
    private static ServerListManager instance;
    private ArrayList<ServerInfo> freeServers = new ArrayList<>();
    private ArrayList<ServerInfo> vipServers = new ArrayList<>();

    public static ServerListManager getInstance() {
        if (instance == null) {
            instance = new ServerListManager();
        }
        return instance;
    }

    public void loadServers(Context context) {
        freeServers = new ArrayList<>();
        // New lists are made instead of clearing the old ones, so a list already handed to an
        // adapter is not emptied under it. The page has to fetch the new lists.
        vipServers = new ArrayList<>();
        for (ServerInfo server : ServerManager.getInstance().loadServers(context)) {
            (server.isVip() ? vipServers : freeServers).add(server);
        }
    }

    public ArrayList<ServerInfo> getFreeServers() {
        return freeServers;
    }

    public ArrayList<ServerInfo> getVipServers() {
        return vipServers;
    }

    /**
     * Drops the servers in the locale's own country (CN), which a zh-CN user would not tunnel to.
     */
    public ArrayList<ServerInfo> filterForLocale(ArrayList<ServerInfo> servers) {
        // The comparison ignores case, so both "CN" and "cn" are dropped, while a server with an
        // empty country code is kept. The list passed in is left unchanged.
        ArrayList<ServerInfo> kept = new ArrayList<>();
        for (ServerInfo server : servers) {
            if (!"cn".equalsIgnoreCase(server.getCountryCode())) {
                kept.add(server);
            }
        }
        return kept;
    }

    /**
     * Makes the index-th server of the shown list the session's chosen server.
     */
    public void selectServer(ArrayList<ServerInfo> servers, int index) {
        // index must be within the list passed in; otherwise get throws and nothing is selected.
        SessionManager.getInstance().selectedServer = servers.get(index);
        SessionManager.getInstance().serverSelected = true;
        SessionManager.getInstance().smartSelected = false;
        // AppGlobals keeps its own copy of the smart flag. It is set here and in selectSmartServer
        // together with the SessionManager fields.
        AppGlobals.smartSelected = false;
        // Storing the shown list keeps later lookups on the same list, possibly filtered, that the
        // index came from.
        syncServerLists(servers);
    }

    /**
     * Keeps the list of that kind as the page shows it (possibly filtered for the locale).
     */
    public void syncServerLists(ArrayList<ServerInfo> servers) {
        // An empty list has no first server to show its kind, so nothing is stored.
        if (servers.isEmpty()) {
            return;
        }
        // Only the first server's flag decides the kind, so the list must hold one kind only, as
        // loadServers builds it.
        if (servers.get(0).isVip()) {
            vipServers = servers;
        } else {
            freeServers = servers;
        }
    }

    public void selectSmartServer() {
        // A null server together with smartSelected set to true is the Smart Connect choice.
        SessionManager.getInstance().selectedServer = null;
        SessionManager.getInstance().serverSelected = false;
        SessionManager.getInstance().smartSelected = true;
        AppGlobals.smartSelected = true;
    }
}
