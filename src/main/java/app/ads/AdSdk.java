/*
 * Static facade that connects a game to ad display, payment and analytics, with all state held in
 * static fields shared across calls. init, or initWithActivity which prepares ads first, records
 * the channel and Application on every call. Only on the first call does it set up logging,
 * install the shared ad callback, start analytics, mark first launch in shared preferences, and
 * initialize the game core and payment. doCharge and doChargeDirect start a purchase on the UI
 * thread and report network failures to payCallback with status 2. Ad results reach the JavaScript
 * side through JsBridge as "handleResult" strings prefixed by ad type.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.ads.infos.b_2;
import com.tencent.ads.models.c_2;
import com.tencent.ads.toolbiz.f_2;
import com.tencent.ads.toolbiz.h_2;

import app.bridge.JsBridge;
import app.listener.AdListener;
import app.analytics.AnalyticsTracker;
import app.callback.PayCallback;
import app.config.UrlConfig;
import app.sdk.core.GameSdkCore;
import faster.vpn.main.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class AdSdk {
    public static Application application;
    /**
     * Guards the one-time part of init. It is set before analytics and core setup, so a setup
     * exception caught in init is not retried on a later call.
     */
    private static boolean initialized = false;
    /**
     * Created once by setAdCallback and passed to GameSdkCore by showAd.
     */
    public static b_2 adCallback;
    private static boolean payInitialized = false;
    private static InitCallback initCallback;
    public static PayCallback payCallback;
    public static AdListener adListener;
    /**
     * When false, initPay and doChargeDirect only log and return, without touching the pay
     * library.
     */
    private static boolean chargeEnabled = true;
    public static boolean gpPay2Enabled = false;
    public static boolean isUseTapPay = false;
    public static String currentPayId = "";
    public static String userId = "";
    public static String channelId = "";
    public static String adMode = "soft";
    /**
     * Copied into adMode on every init call, including calls after the first.
     */
    public static String defaultAdMode = "soft";
    public static int adLevel = -1;
    public static int adCount = 0;
    public static int rewardCount = 0;
    public static int bannerCount = 0;
    public static long lastAdTime = 0;
    public static String videoMode = "off";
    public static boolean soundEnabled = true;
    public static int lastAdResult = -1;
    public static int lastPayResult = -1;
    public static boolean debugMode = false;
    /**
     * Set only when the login preference is still empty, i.e. on the first launch of an install;
     * it stays 0 on later launches.
     */
    public static long firstLaunchTime = 0;
    /**
     * Target name for JsBridge "handleResult" calls. setAdCallback overwrites it, and init sets it
     * to "AdVideoCallBack".
     */
    public static String jsCallbackName = null;
    public static long adCooldown = 0;
    public static long adShowTime = 0;
    public static long adCloseTime = 0;
    public static long adLoadTime = 0;
    public static long adReadyTime = 0;
    public static long adPlayTime = 0;
    public static long adRewardTime = 0;
    public static long adClickTime = 0;
    public static long adImpressionTime = 0;
    public static int adWaitTime = 1;
    public static int adRetryCount = 1;
    public static int adPriority = 1;
    public static int adPlayCount = 0;
    public static int adCloseCount = 0;
    public static int adClickCount = 0;
    public static ArrayList<c_2> retryAdList = null;
    public static long adRetryDelay = 2;
    public static long adPollInterval = 2;
    public static long adCacheTimeout = 100;
    public static boolean adAutoPlay = true;
    public static long adStartTime = 0;
    public static long adEndTime = 0;
    public static long adDuration = 0;
    public static FrameLayout customAdView = null;

    public interface InitCallback {
        void onInit();
    }

    public static boolean isAdAvailable() {
        return com.tencent.ads.toolbiz.c_2.y().v();
    }

    public static void connectPayService(Context context) {
        com.tencent.pay.biz.a.c().a(context);
    }

    public static boolean isAdEnabled() {
        return com.tencent.ads.toolbiz.c_2.y().w();
    }

    /**
     * Only eventId is reported; eventName is ignored. Tracker exceptions are logged and not
     * rethrown.
     */
    public static void trackEvent(String eventId, String eventName) {
        try {
            AnalyticsTracker.getInstance().reportEvent(application, eventId);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static void trackEventWithParams(String eventId, HashMap<String, Object> params) {
        try {
            AnalyticsTracker.getInstance().reportEventWithParams(application, eventId, params);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Stores currentPayId, then starts a purchase only if payId appears in the product list from
     * com.tencent.pay.models.a. An unknown payId does nothing and produces no payCallback result.
     * The pay library receives false as its last argument here, and true from doChargeDirect.
     */
    public static void doCharge(String payId, Activity activity) {
        currentPayId = payId;
        Log.d("PaymentGpPay", "payId=" + payId + "  mGameActivity +" + activity.getLocalClassName());
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
        Logger.info("PaymentGpPay=" + deviceId);
        // These devices skip the charge flow
        if ("1dbf13b118d6069c".equals(deviceId) || "f29a352ac299b8a".equals(deviceId)) {
            // Only logs: neither the pay library nor payCallback is invoked, so the caller
            // receives no result for these devices.
            Logger.log("支付成功，发奖");
            return;
        }
        // The list is fetched anew on each iteration. The first match posts one purchase and
        // returns, so a duplicate id never starts two purchases.
        for (int i = 0; i < com.tencent.pay.models.a.c(activity).d().size(); i++) {
            if (payId.equals(com.tencent.pay.models.a.c(activity).d().get(i))) {
                activity.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        if (com.tencent.pay.util.b_2.a(activity)) {
                            com.tencent.pay.biz.a.c().b(activity, AdSdk.payCallback, payId, false);
                            return;
                        }
                        Toast.makeText(activity, "请检查网络后重试！", 0).show();
                        Log.e("PaymentGpPay", "doCharge:" + com.tencent.pay.util.b_2.a(activity));
                        // payCallback is dereferenced without a check, so initPay must have
                        // assigned it first or this throws NullPointerException.
                        AdSdk.payCallback.onResult(2, new String[]{payId});
                    }
                });
                return;
            }
        }
    }

    /**
     * Unlike doCharge, this skips the product-list check and shows no toast. When the network
     * check fails, it still reports status 2 with the payId.
     */
    public static void doChargeDirect(String payId, Activity activity) {
        if (!chargeEnabled) {
            Log.d("PaymentGpPay", "无计费功能 无需初始化计费");
            return;
        }
        currentPayId = payId;
        Log.d("PaymentGpPay", "payId=" + payId + "  mGameActivity +" + activity.getLocalClassName());
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
        Logger.info("PaymentGpPay=" + deviceId);
        // These devices skip the charge flow
        if ("1dbf13b118d6069c".equals(deviceId) || "f29a352ac299b8a".equals(deviceId)) {
            Logger.log("支付成功，发奖");
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    if (com.tencent.pay.util.b_2.a(activity)) {
                        com.tencent.pay.biz.a.c().b(activity, AdSdk.payCallback, payId, true);
                    } else {
                        Log.e("PaymentGpPay", "doCharge:" + com.tencent.pay.util.b_2.a(activity));
                        AdSdk.payCallback.onResult(2, new String[]{String.valueOf(payId)});
                    }
                }
            });
        }
    }

    public static InitCallback getInitCallback() {
        return initCallback;
    }

    public static PayCallback getPayCallback() {
        return payCallback;
    }

    /**
     * prepareAd runs before init, so GameSdkCore gets the activity before GameSdkCore.init is
     * called.
     */
    public static void initWithActivity(Activity activity, String channel) {
        prepareAd(activity);
        init(activity.getApplication(), channel);
    }

    /**
     * context is cast to Application, so any other Context throws ClassCastException. adMode,
     * channelId and application are overwritten even when already initialized.
     */
    public static void init(Context context, String channel) {
        adMode = defaultAdMode;
        channelId = channel;
        application = (Application) context;
        if (initialized) {
            return;
        }
        Logger.setup(context);
        // Installs the callback with a null activity. Because adCallback is built only once, this
        // null stays captured for the life of the process.
        setAdCallback(null, "AdVideoCallBack");
        initialized = true;
        AnalyticsTracker.init(context);
        SharedPreferences prefs = context.getSharedPreferences("user_login_file", Context.MODE_PRIVATE);
        String lastLogin = prefs.getString("user_login_key", "");
        // An empty value marks the first run. commit writes synchronously, so the marker is saved
        // before init continues.
        if ("".equals(lastLogin)) {
            prefs.edit().putString("user_login_key", "true").commit();
            firstLaunchTime = System.currentTimeMillis();
        }
        // Core or payment failures are only logged; since initialized is already true, init will
        // not try again.
        try {
            Logger.log("init");
            GameSdkCore.init(context);
            initPay(context);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Does its work at most once per process, because payInitialized is set before any library
     * call.
     */
    public static void initPay(Context context) {
        if (!chargeEnabled) {
            Log.d("PaymentGpPay", "无计费功能 无需初始化计费");
        } else if (payInitialized) {
            Log.d("PaymentGpPay", "已经初始化");
        } else {
            payInitialized = true;
            f_2.c(context).d(context);
            Log.d("PaymentGpPay", "初始化init");
            // Keeps a payCallback that is already set; otherwise it adopts the pay library's
            // static callback and initializes it with the context.
            if (payCallback == null) {
                // Called for its side effect before the static field is read
                com.tencent.pay.biz.a.c();
                payCallback = com.tencent.pay.biz.a.c;
                com.tencent.pay.biz.a.c().d(context);
            }
            connectPayService(context);
        }
    }

    /**
     * For example, type 2 with result 1 sends "2_1". Any other type with result 1 sends "0_1".
     */
    public static void onAdResult(int type, int result) {
        Logger.info("播放广告回调状态：" + type + "_" + result);
        if (type == 2) {
            JsBridge.callFunction(jsCallbackName, "handleResult", "2_" + result);
        } else {
            JsBridge.callFunction(jsCallbackName, "handleResult", "0_" + result);
        }
    }

    public static void prepareAd(Activity activity) {
        GameSdkCore.prepareAd(activity);
    }

    /**
     * jsCallbackName changes on every call, but the activity is captured only by the first call
     * that creates adCallback. Later calls with a real activity do not replace it.
     */
    public static void setAdCallback(Activity activity, String javaName) {
        jsCallbackName = javaName;
        if (adCallback == null) {
            adCallback = new b_2() {
                @Override
                public void b(int type) {
                    Logger.log("AdResultCallback OnLimit ---> " + type);
                }

                @Override
                public void c(int type) {
                    Logger.log("AdResultCallback success ---> " + type);
                    // When the flag n is false, only type 1 reports success; other types only log.
                    // When n is true, any type reports. A non-empty x of "abc" sends "1_abc", and
                    // an empty x sends "1".
                    if (!com.tencent.ads.toolbiz.c_2.y().n) {
                        if (type == 1) {
                            if (!"".equals(h_2.a(activity).x)) {
                                JsBridge.callFunction(AdSdk.jsCallbackName, "handleResult", "1_" + h_2.a(activity).x);
                            } else {
                                JsBridge.callFunction(AdSdk.jsCallbackName, "handleResult", "1");
                            }
                        }
                    } else if (activity != null && !"".equals(h_2.a(activity).x)) {
                        JsBridge.callFunction(AdSdk.jsCallbackName, "handleResult", "1_" + h_2.a(activity).x);
                    } else {
                        JsBridge.callFunction(AdSdk.jsCallbackName, "handleResult", "1");
                    }
                }

                @Override
                public void d(int type) {
                    Logger.log("AdResultCallback nodata ---> " + type);
                }

                @Override
                public void a(int type) {
                    Logger.log("AdResultCallback playing ---> " + type);
                }

                @Override
                public void g(int type) {
                    Logger.log("AdResultCallback OnStartPlay ---> " + type);
                }

                @Override
                public void f(int type) {
                    Logger.log("AdResultCallback OnFail ---> " + type);
                }

                @Override
                public void e(float cooldown, int type) {
                    Logger.log("AdResultCallback OnCD ---> " + type);
                }
            };
        }
    }

    /**
     * The same host feeds both the http and https URLs. buildUrls runs last because URLs are
     * computed from the hosts as they are when it runs.
     */
    public static void setServerUrls(String host, String server) {
        UrlConfig.getInstance().setSecureHost(host);
        UrlConfig.getInstance().setLogServer(server);
        UrlConfig.getInstance().buildUrls();
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Uses the shared adCallback, which stays null until init or setAdCallback has run.
     */
    public static void showAd(Activity activity, int type) {
        GameSdkCore.showAd(activity, type, adCallback);
    }

    public static void showAdWithCallback(Activity activity, int type, b_2 callback) {
        GameSdkCore.showAd(activity, type, callback);
    }

    public static void notifyAdStatus(String status) {
        GameSdkCore.notifyAdStatus(status);
    }
}
