/*
 * Dialog showing the loading layout with the theme given as style. Showing and dismissing it are
 * left to the caller.
 */
package faster.vpn.main.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.faster.vpn.stable.fast.vpn.proxy.R;

/**
 * A progress dialog.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, int style) {
        super(context, style);
        setContentView(R.layout.dialog_loading);
    }
}
