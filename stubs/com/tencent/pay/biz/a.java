// Plain stand-in for the outside pay SDK: its purchase entry point. No purchase is ever charged;
// every purchase answers unpaid unless a test has called setPaidForTest(true) first.
package com.tencent.pay.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.callback.PayCallback;
import faster.vpn.main.util.Logger;

import java.util.Arrays;

/**
 * Purchase entry point. c() also sets the default callback c, which only logs.
 */
public class a {
    private static a instance;
    private static boolean paidForTest = false;

    /** Default callback, set by c(); it only logs. */
    public static PayCallback c;

    public static synchronized a c() {
        if (instance == null) {
            instance = new a();
        }
        if (c == null) {
            c = new PayCallback() {
                @Override
                public void onResult(int status, String[] payIds) {
                    Logger.log("pay result " + status + " " + Arrays.toString(payIds));
                }
            };
        }
        return instance;
    }

    /** For tests only: makes the next purchase answer paid (status 1). */
    public static synchronized void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Connects to the pay service. */
    public void a(Context context) {
        Logger.log("pay connect");
    }

    /** Initialises the pay service. */
    public void d(Context context) {
        Logger.log("pay init");
    }

    /**
     * Purchases payId. The answer, status 1 when a test set it paid and 0 otherwise, reaches the
     * callback on the main thread.
     */
    public void b(Activity activity, final PayCallback callback, final String payId, boolean direct) {
        final int status;
        synchronized (a.class) {
            status = paidForTest ? 1 : 0;
            paidForTest = false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(status, new String[]{payId});
            }
        });
    }
}
