/*
 * Checks the network before a connect attempt. When there is no network, it shows a one-button tip
 * dialog instead of going on.
 */
package faster.vpn.main.core.control;

import android.app.Activity;

import faster.vpn.main.callback.DialogCallback;
import faster.vpn.main.ui.view.dialog.TipDialog;
import faster.vpn.main.util.ScreenUtil;

public class ConnectGate {
    private static ConnectGate instance;

    public static ConnectGate getInstance() {
        if (instance == null) {
            instance = new ConnectGate();
        }
        return instance;
    }

    /**
     * Refuses, with the no-network tip (type 8), when there is no network.
     */
    public boolean canConnect(Activity activity) {
        // Being online is the only case that lets a connect go ahead.
        if (ScreenUtil.isNetworkConnected(activity)) {
            return true;
        }
        // Both callbacks do nothing. The dialog dismisses itself, and the caller already has false
        // to stop on.
        new TipDialog(activity, 8, new DialogCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        }).show();
        return false;
    }
}
