/*
 * Tracks in the application's SharedPreferences whether the privacy screen is still due. Accepting
 * it also marks the push offer as shown, so afterwards neither startup screen is due.
 */
package faster.vpn.main.control;

import android.content.Context;

import faster.vpn.main.FasterApplication;

public class PrivacyControl {

    private static PrivacyControl privacyControl = null;

    private PrivacyControl(){

    }

    public static PrivacyControl getInstance(){
        if(privacyControl == null){
            privacyControl = new PrivacyControl();
        }
        return privacyControl;
    }

    /**
     * True until markPrivacyAccepted runs; it always reads through FasterApplication.appContext.
     */
    public boolean shouldShowPrivacy(Context mContext){
        return FasterApplication.appContext.getSharedPreferences("privacy_file",Context.MODE_PRIVATE).getBoolean("privacy_show",true);
    }
    public void markPrivacyAccepted(){
        // apply changes the in-memory value at once and writes to disk in the background.
        FasterApplication.appContext.getSharedPreferences("privacy_file",Context.MODE_PRIVATE).edit().putBoolean("privacy_show",false).apply();
        PushOfferControl.getInstance().markPushOfferShown();
    }
}
