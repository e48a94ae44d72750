/*
 * Mutable static values shared across the whole process. Each field starts at the default set here
 * on every process start and is then changed by direct assignment from screens and controllers.
 */
package faster.vpn.main;

import faster.vpn.main.connect.model.ConnectCallback;

/**
 * Process-wide state shared by the screens and controllers.
 */
public class AppGlobals {
    public static String sessionId = "";
    public static String connectTag = "";
    public static boolean preloadEnabled = true;
    /**
     * When false, ConnectController.calcPing multiplies the measured ping by the server weight.
     */
    public static boolean weightedPing = false;
    public static boolean vpnReady = false;
    public static int connectStep = 0;
    public static ResultCallback connectCallback = null;
    public static boolean initialized = false;
    // The tunnel's defaults, from the server list.
    public static String port = "";
    /**
     * ServerManager.initServerList copies port, password and method from the stored list. Keys are
     * read in turn, so a missing key leaves it and the ones after it empty.
     */
    public static String password = "";
    public static String method = "";
    public static boolean updateChecked = false;
    public static boolean autoConnectStarted = false;
    /**
     * The account from the last fetch; MainUI shows its user id.
     */
    public static ConnectCallback cachedCallback = null;
    public static boolean smartSelected = false;
    public static boolean blocking = false;
    public static boolean connecting = false;
    public static boolean isNewUser = false;
    public static boolean codeIsFour = false;
    public static int accountState = 0;

    public interface ResultCallback {
        void onResult(Boolean result);
    }
}
