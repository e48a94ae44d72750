/*
 * Holds the one server choice shared by the whole session. ServerListManager sets all three fields
 * together each time a choice is made.
 */
package faster.vpn.main.control;

import faster.vpn.main.model.ServerInfo;

/**
 * The server chosen on the list page. A null selectedServer means Smart Connect.
 */
public class SessionManager {
    private static SessionManager instance;
    public ServerInfo selectedServer = null;
    public boolean serverSelected = false;
    public boolean smartSelected = false;

    /**
     * The instance is created on the first call, and every later caller shares it.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }
}
