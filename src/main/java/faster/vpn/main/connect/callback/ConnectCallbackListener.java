/*
 * Receives either an error code with a message, or a code with the account.
 */
package faster.vpn.main.connect.callback;

import faster.vpn.main.connect.model.ConnectCallback;

public interface ConnectCallbackListener {
    void onError(int errCode, String message);

    void onResult(int errCode, ConnectCallback callback);
}
