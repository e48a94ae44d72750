/*
 * Coordinates the main VPN screen through one shared instance that holds the Activity and Handler
 * passed in by setActivity and setHandler. Most methods use these fields, so both must be set
 * first. It opens any startup screens that are due. When none are due, it polls on a background
 * thread until an ad may show, then posts a message to the handler. Connection outcomes go out as
 * analytics events, server reports through NetControl and one-time SharedPreferences flags, and
 * the chosen server is drawn into the flag, name and ping views.
 */
package faster.vpn.main.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import faster.vpn.main.AppGlobals;
import faster.vpn.main.ads.AdManager;
import app.analytics.AnalyticsTracker;
import faster.vpn.main.model.ServerInfo;
import faster.vpn.main.util.DeviceInfo;
import faster.vpn.main.util.ImageLoader;
import faster.vpn.main.util.Logger;
import faster.vpn.main.util.ScreenUtil;
import faster.vpn.main.receiver.DataReceiver;
import faster.vpn.main.ui.view.dialog.LoadingDialog;
import faster.vpn.main.ui.view.activity.PrivacyActivity;
import faster.vpn.main.ui.view.activity.PushOfferUI;
import faster.vpn.main.ui.view.activity.VideoConfirmUI;

import tunnel.ConnectivityUtil;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public class ConnectController {

    /**
     * Created lazily by getInstance and reused for the rest of the process.
     */
    private static ConnectController connectController;
    private Activity main = null;
    /**
     * Connection state shared across the app: -1 until setStateOn sets 1 or setStateOff sets 0.
     */
    public static int connectState = -1;

    /**
     * Set by registerDataReceiver; unregisterDataReceiver acts only when it is non-null.
     */
    private DataReceiver dataReceiver = null;

    /**
     * Condition of the startAdLoop polling loop; scheduleMainAd sets it false once an ad is
     * scheduled, and that ends the loop.
     */
    public boolean adLoopRunning = true;

    /**
     * Time in ms of the last scheduleMainAd call from the ad loop; 0 means no call has happened
     * yet.
     */
    private long lastTime= 0L;

    /**
     * Receives messages 10 and 11; supplied by setHandler.
     */
    private Handler handler;

    /**
     * True for about one second after acquireCooldown returns true.
     */
    private boolean coolingDown = false;

    /**
     * Cleared by the main screen whenever the user acts on it.
     */
    public boolean running = false;

    /**
     * Built on the first showLoading call and reused afterwards.
     */
    private LoadingDialog loadingDialog;

    private ConnectController(){}

    /**
     * Asks AdManager whether the main ad may show. If so, it posts message 11 to the handler 100
     * ms later and stops the ad loop. The handler must already be set through setHandler.
     */
    private void scheduleMainAd() {
        Logger.log("mainCanShow "+ AdManager.getInstance().canShowMainAd(main));
        if(AdManager.getInstance().canShowMainAd(main)){
            handler.sendEmptyMessageDelayed(11,100);
            adLoopRunning = false;
        }
    }

    public static ConnectController getInstance(){
        if(connectController == null){
            connectController = new ConnectController();
        }
        return  connectController;
    }

    /**
     * Finds the first server whose id equals serverId in the ServerManager list and sends a
     * connect report tagged with AppGlobals.sessionId. Nothing is sent when the list is null or
     * empty or lacks the id, and any exception is only printed.
     */
    private void reportServerEvent(Context mContext, String serverId, int eventType, long connectedSeconds) {
        try{
            ArrayList<ServerInfo> serverInfoList = ServerManager.getInstance().loadServers(mContext);
            ServerInfo serverInfo = null;
            if(serverInfoList != null && serverInfoList.size() > 0){
                for(int i=0; i< serverInfoList.size(); i++){
                    ServerInfo server = serverInfoList.get(i);
                    if(server.getId().equals(serverId)){
                        serverInfo = server;
                        break;
                    }
                }
                if(serverInfo != null){
                    NetControl.getInstance().sendConnectReport(serverId,serverInfo.getType(),AppGlobals.sessionId,eventType,connectedSeconds,serverInfo.getName(),mContext);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The first pass calls scheduleMainAd at once because lastTime is 0. Later passes call it only
     * after more than 1000 ms since the previous call. The loop runs until adLoopRunning becomes
     * false.
     */
    private void startAdLoop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(adLoopRunning){
                    long sysTime = System.currentTimeMillis();
                    if(lastTime==0L){
                        lastTime = sysTime;
                        scheduleMainAd();
                    }else{
                        // Example: with lastTime 5000, a sysTime of 6001 gives 1001 > 1000 and
                        // triggers a check, while 6000 does not.
                        if(sysTime-lastTime>1000){
                            lastTime = sysTime;
                            scheduleMainAd();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 检测VPN连接后网络是否可用并上报结果
     */
    public void verifyConnection(final String host){
        // Returns at once, with nothing reported, when ConnectivityUtil reports no connection.
        if(!ConnectivityUtil.isConnected()){
            return ;
        }

        new Thread(){
            @Override
            public void run() {
                super.run();
                try{
                    Logger.log("VPN start check net");
                    // Runs on the new thread, so the network probe does not block the caller.
                    boolean ok = ServerManager.getInstance().isNetworkOk(main);
                    if (ok) {
                        Logger.log("VPN net ok");

                        AnalyticsTracker.getInstance().reportEvent(main,"real_connect_success");
                        // Both branches record the first-connect result, but
                        // markFirstConnectResult reports only the first result ever stored.
                        ConnectController.getInstance().markFirstConnectResult(main,true);
                        // The JSON carries net_state and the given host; reportNetState sends it
                        // on its own thread with retries.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("net_state","connect_success");
                        jsonObject.put("host",host);
                        NetControl.getInstance().reportNetState(main,jsonObject.toString());
                    }else{
                        Logger.log("VPN net not ok");

                        ConnectController.getInstance().markFirstConnectResult(main,false);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("net_state","connect_Fail");
                        jsonObject.put("host",host);
                        NetControl.getInstance().reportNetState(main,jsonObject.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void setStateOn(){
        ConnectController.connectState = 1;
    }
    public void setStateOff(){
        connectState = 0;
    }

    /**
     * Schedules message 10 carrying serverId for 3000 ms later. It then logs the success, reports
     * it with the elapsed seconds, saves the server as the last one used and builds a new
     * connectTag.
     */
    public void onConnectSuccess(Handler mHandler, long startTime,String serverId) {
        // Drops any pending message 10 first, so repeated successes leave only one delayed message
        // queued.
        mHandler.removeMessages(10);
        Message message = new Message();
        message.what = 10;
        message.obj = serverId;
        mHandler.sendMessageDelayed(message, 3000);

        AnalyticsTracker.getInstance().reportEvent(main,"connect_success");
        // Elapsed time is truncated to whole seconds: a startTime 12,800 ms ago gives 12.
        reportServerEvent(main,serverId, 2, (System.currentTimeMillis()-startTime)/1000);
        ServerHistory.getInstance().saveLastServer(main,serverId);

        AdManager.getInstance().markShown(main,10);

        // The tag joins the device id and the current time in ms with an underscore, so each
        // success gets a new tag.
        AppGlobals.connectTag = DeviceInfo.getDeviceId(main)+"_"+System.currentTimeMillis();
    }

    /**
     * Lets one caller through per second. The first call returns true and sets coolingDown, and a
     * helper thread clears it after 1000 ms; calls in between return false.
     */
    public boolean acquireCooldown(){
        if(coolingDown){
            return false;
        }

        // The flag is set before the helper thread starts, so a call right after this one already
        // sees it.
        coolingDown = true;

        new Thread(){
            @Override
            public void run() {
                try{
                    Thread.sleep(1000);
                    coolingDown = false;
                }catch (Exception e){
                    Logger.logException(e);
                }
            }
        }.start();

        return true;
    }

    /**
     * Opens the push offer screen and then the privacy screen, each only when due. The ad loop
     * starts only when neither screen is due at the final check.
     */
    public void showStartupScreens(){
        // Ad preloading depends only on this global flag, not on which screens follow.
        if (AppGlobals.preloadEnabled){
            AdPreloader.getInstance().preload(main);
        }

        if(PushOfferControl.getInstance().shouldShowPushOffer(main)){
            Intent intent = new Intent(main, PushOfferUI.class);
            main.startActivity(intent);
        }

        Logger.log("logger: PrivacyControl "+PrivacyControl.getInstance().shouldShowPrivacy(main));

        if(PrivacyControl.getInstance().shouldShowPrivacy(main)){
            Intent intent = new Intent(main, PrivacyActivity.class);
            main.startActivity(intent);
        }

        if(!PushOfferControl.getInstance().shouldShowPushOffer(main) && !PrivacyControl.getInstance().shouldShowPrivacy(main)){
            Logger.log("logger: showAd");
            startAdLoop();
        }
    }

    public void openLeftDrawer(DrawerLayout mDrawerLayout) {
        if(mDrawerLayout != null){
            mDrawerLayout.openDrawer(Gravity.LEFT, true);
        }
    }

    /**
     * Reports first_time_request_connect only on the first call ever. commit writes the flag
     * synchronously, so a later call already sees it.
     */
    public void markFirstConnectRequested(Activity mainActivity){
        SharedPreferences sp = mainActivity.getSharedPreferences("first_connect_file",
                Context.MODE_PRIVATE);
        boolean requested = sp.getBoolean("first_connect_key",false);
        if(!requested){
            sp.edit().putBoolean("first_connect_key", true).commit();
            AnalyticsTracker.getInstance().reportEvent(mainActivity,"first_time_request_connect");
        }
    }

    /**
     * Same once-only pattern in a separate preferences file: only the first result, success or
     * failure, is reported, and later calls do nothing.
     */
    public void markFirstConnectResult(Activity mainActivity, boolean isSuccess){
        SharedPreferences sp = mainActivity.getSharedPreferences("first_connect_state_file",
                Context.MODE_PRIVATE);
        boolean reported = sp.getBoolean("first_connect_state_key",false);
        if(!reported){
            sp.edit().putBoolean("first_connect_state_key", true).commit();
            if(isSuccess){
                AnalyticsTracker.getInstance().reportEvent(mainActivity,"first_time_request_connect_success");
            }else{
                AnalyticsTracker.getInstance().reportEvent(mainActivity,"first_time_request_connect_fail");
            }
        }
    }
    /**
     * Parses the ping string, dropping "ms", and multiplies it by the server weight unless
     * AppGlobals.weightedPing is set. Example: "80ms" with weight 1.5 and weightedPing false gives
     * 120. A parse failure or any other exception falls through to a random value.
     */
    public int calcPing(ServerInfo serverInfo){
        try{
            if(serverInfo.getPing().contains("ms")){
                // split cuts at "ms", so "80ms" becomes ["80"].
                String[] pingStr = serverInfo.getPing().split("ms");
                if(!AppGlobals.weightedPing){
                    // The cast truncates: 80 × 1.33 = 106.4 returns 106.
                    return (int) (Integer.parseInt(pingStr[0])*serverInfo.getWeight());
                }else{
                    return Integer.parseInt(pingStr[0]);
                }
            }else{
                if(!AppGlobals.weightedPing){
                    return (int) (Integer.parseInt(serverInfo.getPing())*serverInfo.getWeight());
                }else{
                    return Integer.parseInt(serverInfo.getPing());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // nextInt(100) yields 0 to 99, so the fallback lies between 100 and 199.
        return new Random().nextInt(100)+100;
    }

    /**
     * Launches VideoConfirmUI with pageType as the page_type extra.
     */
    public void openVideoConfirm(int pageType) {
        Intent intent = new Intent(main, VideoConfirmUI.class);
        intent.putExtra("page_type",pageType);
        main.startActivity(intent);
    }

    /**
     * Registers a new DataReceiver on the stored Activity for the bai.DataReceiver action;
     * unregisterDataReceiver removes it from the same Activity.
     */
    public void registerDataReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bai.DataReceiver");
        dataReceiver = new DataReceiver();
        main.registerReceiver(dataReceiver, filter);
    }

    /**
     * Must be called before any method that uses main.
     */
    public void setActivity(Activity mainActivity) {
        main = mainActivity;
    }

    public void unregisterDataReceiver() {
        if (dataReceiver != null)
            main.unregisterReceiver(dataReceiver);
    }

    /**
     * Same lookup as reportServerEvent, but it uses the given tag and the stored Activity as
     * context.
     */
    public void reportServerEventTagged(String serverId, String tag, int eventType, long connectedSeconds) {
        try{
            ArrayList<ServerInfo> serverInfoList = ServerManager.getInstance().loadServers(main);
            ServerInfo serverInfo = null;
            if(serverInfoList != null && serverInfoList.size() > 0){
                for(int i=0; i< serverInfoList.size(); i++){
                    ServerInfo server = serverInfoList.get(i);
                    if(server.getId().equals(serverId)){
                        serverInfo = server;
                        break;
                    }
                }
                if(serverInfo != null){
                    NetControl.getInstance().sendConnectReport(serverId,serverInfo.getType(),tag,eventType,connectedSeconds,serverInfo.getName(),main);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setHandler(Handler mHandler) {
        handler = mHandler;
    }

    /**
     * commit writes the left-drawer flag synchronously.
     */
    public void markLeftDrawerOpened(Activity mainActivity){
        mainActivity.getSharedPreferences("is_open_left_file",Context.MODE_PRIVATE).edit().putBoolean("is_open_left_key",true).commit();
    }

    /**
     * Marks the VPN ready in AppGlobals, sets the NetControl state to 100 and passes TRUE to
     * connectCallback when one is registered.
     */
    public void setVpnReady() {
        AppGlobals.vpnReady = true;
        AppGlobals.connectStep = 1;
        NetControl.getInstance().setState(100);
        if(AppGlobals.connectCallback != null){
            AppGlobals.connectCallback.onResult(Boolean.TRUE);
        }
    }

    public void setServer(ServerInfo serverInfo) {
        updateServerView(serverInfo);
    }

    /**
     * Fills the flag, name and ping views inside runOnUiThread, so callers may be on any thread.
     */
    public void updateServerView(ServerInfo serverInfo) {
        try {
            // Activity.runOnUiThread runs the block at once when already on the UI thread; only
            // then do the catches below see errors thrown inside it.
            main.runOnUiThread(new Runnable() {
                public void run() {
                    DisplayMetrics dm = ScreenUtil.getDisplayMetrics(main);
                    int screenWidth = dm.widthPixels;

                    ImageView flagView = main.findViewById(R.id.svn_coutry_img);
                    flagView.setImageDrawable(ImageLoader.getInstance().loadDrawable(main,"assets/res/country_drawable/" + serverInfo.getCountryCode() + "@2x.png"));

                    TextView countryName = main.findViewById(R.id.svn_coutry_info);
                    countryName.setGravity(Gravity.CENTER_HORIZONTAL);

                    // Sizes scale from a 375-unit design width with integer division: on a 1080 px
                    // screen the width is 1080*130/375 = 374 and the left margin 1080*20/375 = 57.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 130 / 375, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params.setMargins(screenWidth * 20 / 375, 0, 0, 0);

                    countryName.setLayoutParams(params);
                    // When the TextView uses marquee ellipsizing, the selected state lets a long
                    // name scroll.
                    countryName.setSelected(true);
                    countryName.setText(serverInfo.getName());
                    String pingText = serverInfo.getPing();
                    TextView pingView = main.findViewById(R.id.select_country_ping);
                    // A null or empty ping hides the ping view entirely.
                    if(pingText != null && !"".equals(pingText)){
                        pingView.setVisibility(View.VISIBLE);
                        int ping = calcPing(serverInfo);

                        // Three color bands: up to 150, from 151 to 499, and 500 or more.
                        if(ping <= 150){
                            pingView.setTextColor(Color.rgb(0x03,0xbf,0x16));
                        }else if (ping > 150 && ping < 500){
                            pingView.setTextColor(Color.rgb(0xf5,0x9a,0x23));
                        }else{
                            pingView.setTextColor(Color.rgb(0xd9,0x00,0x30));
                        }

                        // From 1000 upward, "--" replaces the number, and the third color stays.
                        if(ping >= 1000){
                            pingView.setText("--");
                        }else {
                            pingView.setText(ping+"ms");
                        }

                    }else{
                        pingView.setVisibility(View.GONE);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }   catch (Error e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog once, cancelable neither by an outside touch nor by back, then shows it.
     */
    public void showLoading(View anim){
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(main, R.style.progressDialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * Dismisses the dialog if it was ever built, then stops and hides the anim view on the UI
     * thread; a null anim is skipped.
     */
    public void hideLoading(View anim){
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(anim != null){
                    anim.clearAnimation();
                    anim.setVisibility(View.GONE);
                }
            }
        });
    }
}
