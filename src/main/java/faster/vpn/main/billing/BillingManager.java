/*
 * Starts a purchase for a sku through AdSdk, after first installing the payment callback that
 * decides the outcome. That callback acts only on status 1 with the sku among the returned pay
 * ids, and then marks the VPN ready through ConnectController. Every other result is only logged.
 */
package faster.vpn.main.billing;

import android.app.Activity;

import app.ads.AdSdk;
import app.callback.PayCallback;
import faster.vpn.main.control.ConnectController;
import faster.vpn.main.util.Logger;

import java.util.Arrays;

/**
 * Starts purchases through AdSdk. A paid result for the purchased sku makes the user premium.
 */
public class BillingManager {
    private static BillingManager instance;

    private BillingManager() {
    }

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * Charges sku, through doChargeDirect when direct and doCharge otherwise. Only status 1 for
     * this sku calls ConnectController.setVpnReady; any other result changes nothing.
     */
    public void startPurchase(Activity activity, final String sku, boolean direct) {
        // Set before charging so a result delivered right away is heard. Each call replaces the
        // previous callback, so results are matched against the latest sku.
        AdSdk.payCallback = new PayCallback() {
            @Override
            public void onResult(int status, String[] payIds) {
                Logger.log("purchase " + sku + " result " + status);
                // Example: status 1 with payIds {"a","b"} and sku "b" passes; a null array or any
                // other status does not.
                if (status == 1 && payIds != null && Arrays.asList(payIds).contains(sku)) {
                    ConnectController.getInstance().setVpnReady();
                }
            }
        };
        if (direct) {
            AdSdk.doChargeDirect(sku, activity);
        } else {
            AdSdk.doCharge(sku, activity);
        }
    }
}
