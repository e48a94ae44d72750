/*
 * Stores the id of the last used server in private preferences, replacing the previous one.
 */
package faster.vpn.main.control;

import android.content.Context;

public class ServerHistory {
    private static ServerHistory instance;

    public static ServerHistory getInstance() {
        if (instance == null) {
            instance = new ServerHistory();
        }
        return instance;
    }

    public void saveLastServer(Context context, String serverId) {
        // commit writes synchronously, so a caller on the main thread waits for the disk.
        context.getSharedPreferences("last_server_file", Context.MODE_PRIVATE).edit().putString("last_server_key", serverId).commit();
    }
}
