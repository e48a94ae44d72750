/*
 * A plain stand-in for the VPN tunnel engine, which a phone runs as a VpnService with native code.
 * It carries no traffic: startService opens a TCP connection to the target host and port and
 * reports the outcome, and disconnect closes it.
 */
package tunnel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.net.InetSocketAddress;
import java.net.Socket;

import faster.vpn.main.listener.VpnStateListener;

public class ConnectivityUtil {
    /**
     * True from startService until the attempt fails or disconnect runs.
     */
    public static boolean active = false;
    private static VpnStateListener listener;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static String host;
    private static int port;
    private static Socket socket;

    public static void register(VpnStateListener stateListener) {
        listener = stateListener;
    }

    public static void unregister(VpnStateListener stateListener) {
        if (listener == stateListener) {
            listener = null;
        }
    }

    public static void init(Context context) {
    }

    /**
     * Sets the target of the next startService. Password and method are the tunnel's, which the
     * stand-in does not use.
     */
    public static void connect(Context context, String targetHost, int targetPort, String password, String method) {
        host = targetHost;
        port = targetPort;
    }

    /**
     * Connects off the main thread, then reports onConnected or onConnectAborted on the main
     * thread to the registered listener.
     */
    public static void startService(Context context) {
        active = true;
        final String targetHost = host;
        final int targetPort = port;
        new Thread() {
            @Override
            public void run() {
                Socket attempt = new Socket();
                boolean ok;
                try {
                    attempt.connect(new InetSocketAddress(targetHost, targetPort), 5000);
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                }
                synchronized (ConnectivityUtil.class) {
                    // A disconnect during the attempt wins: the new connection is dropped unheard.
                    if (!active) {
                        close(attempt);
                        return;
                    }
                    if (ok) {
                        socket = attempt;
                    } else {
                        active = false;
                    }
                }
                final boolean connected = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (connected) {
                                listener.onConnected();
                            } else {
                                listener.onConnectAborted();
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Closes the tunnel; when one was up, the listener hears disconnect.
     */
    public static synchronized void disconnect() {
        active = false;
        if (socket == null) {
            return;
        }
        close(socket);
        socket = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.disconnect();
                }
            }
        });
    }

    public static synchronized boolean isConnected() {
        return socket != null;
    }

    // The stand-in needs no VPN permission and has no service to bind, so these have nothing to do.
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void resume() {
    }

    public static void start() {
    }

    public static void stop() {
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (Exception ignored) {
        }
    }
}
