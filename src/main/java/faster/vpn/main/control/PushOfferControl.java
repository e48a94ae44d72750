/*
 * Keeps a one-time SharedPreferences flag recording whether the push offer screen has been shown.
 */
package faster.vpn.main.control;

import android.content.Context;

import faster.vpn.main.FasterApplication;

public class PushOfferControl {
    private static PushOfferControl pushOfferControl;
    private PushOfferControl(){

    }

    public static PushOfferControl getInstance(){
        if(pushOfferControl == null){
            pushOfferControl = new PushOfferControl();
        }
        return pushOfferControl;
    }

    /**
     * True until markPushOfferShown stores the flag; false if reading the preferences throws.
     */
    public boolean shouldShowPushOffer(Context mContext){
        try{
            return !mContext.getSharedPreferences("push_offer_file",Context.MODE_PRIVATE).getBoolean("is_show_key",false);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public void markPushOfferShown(){
        // commit writes synchronously, so a following shouldShowPushOffer already returns false.
        FasterApplication.appContext.getSharedPreferences("push_offer_file",Context.MODE_PRIVATE).edit().putBoolean("is_show_key",true).commit();
    }
}
