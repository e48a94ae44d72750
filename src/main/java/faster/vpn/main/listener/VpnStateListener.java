/*
 * Callbacks for the tunnel's three outcomes: aborted, connected and disconnected.
 */
package faster.vpn.main.listener;

/**
 * Hears the tunnel's state, on the main thread.
 */
public interface VpnStateListener {
    void onConnectAborted();

    void onConnected();

    void disconnect();
}
