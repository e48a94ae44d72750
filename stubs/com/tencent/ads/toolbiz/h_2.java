// Plain stand-in for the outside ad SDK: the reward details of the last ad.
package com.tencent.ads.toolbiz;

import android.app.Activity;

/**
 * Reward details. x is the reward extra, empty when there is none.
 */
public class h_2 {
    private static h_2 instance;

    public String x = "";

    public static synchronized h_2 a(Activity activity) {
        if (instance == null) {
            instance = new h_2();
        }
        return instance;
    }
}
