/*
 * One-message dialog whose type picks its text and buttons. It closes itself, then reports the
 * tapped button to the DialogCallback.
 */
package faster.vpn.main.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import faster.vpn.main.callback.DialogCallback;

/**
 * Type 8 says there is no network, with one button; type 1 asks to disconnect the VPN before
 * refreshing, to confirm or cancel.
 */
public class TipDialog extends Dialog {
    public TipDialog(Context context, int type, final DialogCallback callback) {
        super(context);
        setContentView(R.layout.dialog_tip);
        ((TextView) findViewById(R.id.tip_text)).setText(type == 8 ? R.string.tip_no_network : R.string.tip_disconnect);
        View cancel = findViewById(R.id.tip_cancel);
        if (type == 8) {
            // Type 8 hides the cancel button, so confirm is the only button left to tap. The
            // cancel handler below is still set.
            cancel.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the callback runs after it has closed.
                dismiss();
                callback.onCancel();
            }
        });
        findViewById(R.id.tip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onConfirm();
            }
        });
    }
}
