/*
 * Two-button dialog. One button leads to the server list and the other to the default choice, and
 * each reports to the ChoiceListener.
 */
package faster.vpn.main.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import faster.vpn.main.listener.ChoiceListener;

/**
 * Asks to pick a server from the list or Smart Connect. Type 5 is the choice offered when no
 * server could be connected.
 */
public class ChoiceDialog extends Dialog {
    public ChoiceDialog(Context context, int type, final ChoiceListener listener) {
        super(context);
        setContentView(R.layout.dialog_choice);
        findViewById(R.id.choice_servers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another page or dialog does not find this one still showing. The listener must
                // not be null, or the click throws.
                dismiss();
                listener.onChooseServers();
            }
        });
        findViewById(R.id.choice_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onChooseDefault();
            }
        });
    }
}
