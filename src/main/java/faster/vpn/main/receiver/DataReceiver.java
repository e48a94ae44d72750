/*
 * Logs each broadcast it receives, with its action and extras, and does nothing else.
 */
package faster.vpn.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import faster.vpn.main.util.Logger;

/**
 * Receives the "bai.DataReceiver" broadcast and logs what it carries.
 */
public class DataReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // When there are no extras, string joining prints null as "null", so this line never fails
        // on it.
        Logger.log("DataReceiver " + intent.getAction() + " " + intent.getExtras());
    }
}
