/*
 * Dialog showing the refresh layout.
 */
package faster.vpn.main.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.faster.vpn.stable.fast.vpn.proxy.R;

/**
 * Shows that the servers are being refreshed; its page dismisses it.
 */
public class RefreshDialog extends Dialog {
    public RefreshDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_refresh);
        // Not cancelable, so Back and taps outside leave it showing until code dismisses it.
        setCancelable(false);
    }
}
