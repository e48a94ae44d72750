/*
 * Runs the splash-screen startup as steps on a main-looper Handler. scheduleInitCheck posts
 * message 6, whose initAppServices initializes the SDKs, applies cached hosts and starts host
 * probes and a server refresh, then posts message 1. loadInitialData then fetches account state,
 * loads config and the server list, and starts StartupManager and a wait thread that posts message
 * 2 to open MainUI and finish the splash activity. The singleton keeps the activity it was created
 * with, and release stops the timer, pending messages and that last step. A CountDownTimer
 * animates a loading label alongside.
 */
package faster.vpn.main.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.bravilin.shadowsocksr.SpddeyVpnApplication;
import com.faster.vpn.stable.fast.vpn.proxy.R;

import app.ads.AdSdk;
import faster.vpn.main.AppGlobals;
import faster.vpn.main.FasterApplication;
import faster.vpn.main.ads.AdManager;
import faster.vpn.main.connect.callback.ConnectCallbackListener;
import faster.vpn.main.connect.listener.AdStateListener;
import faster.vpn.main.connect.model.ConnectCallback;
import faster.vpn.main.connect.service.ConnectService;
import app.analytics.AnalyticsTracker;
import faster.vpn.main.util.Logger;
import faster.vpn.main.util.ScreenUtil;
import faster.vpn.main.ui.view.activity.MainUI;

public class SplashManager {
    /**
     * This is the activity bound when the singleton was first created; getInstance ignores later
     * arguments until release clears sInstance.
     */
    Activity activity = null;
    private static SplashManager sInstance;

    int dotCount = 0;

    private CountDownTimer timer;
    /**
     * Only release sets this false. Message 2 checks it because the wait thread can still post
     * after release has emptied the queue.
     */
    private boolean mainReady = true;

    // 1: load data, 2/3: open the main screen, 5: init server list, 6: init services
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    loadInitialData();
                    break;
                case 2:
                    if (mainReady){
                        Intent intent = new Intent(activity, MainUI.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                    break;

                // Unlike message 2, this opens MainUI without checking mainReady.
                case 3:

                    activity.startActivity(new Intent(activity, MainUI.class));
                    activity.finish();
                    break;

                // Reloads the server list; the same call also runs inside loadInitialData.
                case 5:


                    ServerManager.getInstance().initServerList(activity);
                    break;

                case 6:
                    initAppServices();
            }
        }
    };

    private SplashManager(Activity activity) {
        this.activity = activity;
    }

    // Waits about 2.7 seconds, then opens the main screen; an error restarts the wait.
    private void startWaitThread(){
        Thread waitThread = new Thread() {
            @Override
            public void run() {
                while (true){
                    try {
                        int count = 10;
                        for (int i=0;i<count;i++){
                            // The last pass posts instead of sleeping, so with count 10 the sleeps
                            // run for i = 0..8, nine times 300 ms.
                            if (i >= count -1) {
                                handler.sendEmptyMessage(2);
                                break;
                            }
                            Thread.sleep(300);
                        }
                        // A normal finish leaves the outer loop; only an exception from sleep
                        // repeats the whole count.
                        break;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        };
        waitThread.start();
    }

    /**
     * Not synchronized, and the argument is used only when no instance exists yet.
     */
    public static SplashManager getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new SplashManager(activity);
        }
        return sInstance;
    }


    /**
     * getInt returns -1 when the key is missing, as on first launch. Storing 1 means later
     * launches leave AppGlobals.isNewUser unchanged here.
     */
    public void checkNewUser() {
        SharedPreferences pref = activity.getSharedPreferences("new_user", Context.MODE_PRIVATE);
        int isNew = pref.getInt("newuser", -1);
        if (isNew == -1) {
            AppGlobals.isNewUser = true;
            SharedPreferences.Editor e = pref.edit();
            e.putInt("newuser", 1);
            e.commit();
        }
    }


    /**
     * Entry point: runs initAppServices on the main thread 300 ms later through message 6.
     */
    public void scheduleInitCheck() {
        handler.sendEmptyMessageDelayed(6, 300);
    }


    public void initAppServices() {

        SpddeyVpnApplication.Companion.init();

        // Cached hosts go into ApiParams before checkAllSpeeds starts probing, so requests have a
        // host before any probe wins.
        HostSelector.getInstance().getFastHost();
        HostSelector.getInstance().getFastLogHost();

        ConnectService.getInstance().load(FasterApplication.appContext);
        ConnectCallback callback = ConnectService.getInstance().getCurrentInfo();
        // The ad SDK gets a user id only when load produced current info.
        if (callback != null){
            AdSdk.setUserId(callback.getUserId());
        }
        AdSdk.initWithActivity(activity, "YOUR_AD_APP_ID");
        AdSdk.setAdListener(AdStateListener.instance);

        // Returns this same singleton, since sInstance is already set.
        getInstance(activity).checkNewUser();
        LaunchHelper.init(activity);

        HostSelector.getInstance().checkAllSpeeds();
        ServerManager.getInstance().refresh(activity,true);
        // The next step, loadInitialData, runs about one second later through message 1. "loading"
        // is reported here and again there.
        handler.sendEmptyMessageDelayed(1, 1000);

        AnalyticsTracker.getInstance().reportEvent(activity, "loading");
    }

    public void loadInitialData() {
        try {
            Logger.log("initOtherData");
            AnalyticsTracker.getInstance().reportEvent(activity, "loading");

            ConnectService.getInstance().fetch(activity, new ConnectCallbackListener() {
                @Override
                public void onError(int errCode, String message) {
                    Logger.log("errorCode:"+errCode +" message="+message);
                }

                @Override
                public void onResult(int errCode, ConnectCallback callback) {
                    // The result is cached even when the account is not active. Only an active
                    // account changes accountState and the NetControl state, and MainUI is
                    // refreshed only if an instance exists.
                    AppGlobals.cachedCallback = callback;
                    if (errCode == 4){
                        AppGlobals.codeIsFour = true;
                    }else {
                        AppGlobals.codeIsFour = false;
                    }
                    if (callback.isActive()) {

                        AppGlobals.accountState = 1;
                        NetControl.getInstance().setState(100);
                        MainUI mainUI = MainUI.instance;
                        if (mainUI != null){
                            mainUI.refreshState();
                        }

                    }
                }

            });


            //load config
            NetControl.getInstance().loadConfig(activity);
            Logger.log("-------------- initServerList start");

            ServerManager.getInstance().initServerList(activity);

            ScreenUtil.getInstance().init(activity);

            // Clears the whole file on each splash run, so choices stored there do not survive a
            // restart.
            SharedPreferences sharedPreferences = activity.getSharedPreferences("choose_channerl_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This sits outside the try, so StartupManager and the wait thread still start when a step
        // above throws; only the rest of the try is skipped.
        StartupManager.getInstance().start(activity);

        startWaitThread();

    }

    /**
     * Stops the loading text, drops the queued steps and keeps a later message 2 from opening
     * MainUI. Clearing sInstance makes the next getInstance bind the new activity.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        mainReady = false;
        AdManager.getInstance().release();
        if (activity != null) {

            activity = null;
        }
        if (sInstance != null) {

            sInstance = null;
        }
    }

    /**
     * Lasts 24 hours (86,400,000 ms) at 500 ms ticks, so in practice it runs until release cancels
     * it. It is created once, and a later call restarts the same timer, still bound to the first
     * TextView.
     */
    public void startLoadingAnimation(TextView textView) {
        if (timer == null) {
            timer = new LoadingTextTimer(this, 24 * 60 * 60 * 1000, 500, textView);
        }
        timer.start();
    }

    class LoadingTextTimer extends CountDownTimer {
        final SplashManager splashManager;
        final TextView textView;

        LoadingTextTimer(SplashManager splashManager, long millisInFuture, long countDownInterval, TextView view) {
            super(millisInFuture, countDownInterval);
            this.splashManager = splashManager;
            this.textView = view;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Skips updates once release has cleared the activity; runOnUiThread keeps TextView
            // changes on the UI thread.
            if (splashManager.activity != null) {
                splashManager.activity.runOnUiThread(new LoadingTextUpdater(this));
            }
        }

        @Override
        public void onFinish() {
        }

        class LoadingTextUpdater implements Runnable {
            final LoadingTextTimer timer;

            LoadingTextUpdater(LoadingTextTimer timer) {
                this.timer = timer;
            }

            @Override
            public void run() {
                // dotCount is incremented before the modulo, so ticks 1, 2 and 3 show two, three,
                // then one dot, and the cycle repeats.
                this.timer.splashManager.dotCount++;
                if (timer.splashManager.dotCount % 3 == 0) {
                    this.timer.textView.setText(this.timer.splashManager.activity.getString(R.string.loading) + ".");
                } else if (this.timer.splashManager.dotCount % 3 == 1) {
                    this.timer.textView.setText(this.timer.splashManager.activity.getString(R.string.loading) + "..");
                } else if (this.timer.splashManager.dotCount % 3 == 2) {
                    this.timer.textView.setText(this.timer.splashManager.activity.getString(R.string.loading) + "...");
                }
            }
        }
    }

}
