// Plain stand-in for the outside ad SDK: its setup entry point.
package com.tencent.ads.toolbiz;

import android.content.Context;

import faster.vpn.main.util.Logger;

/**
 * Ad SDK setup. There is nothing to set up in this stand-in.
 */
public class f_2 {
    private static f_2 instance;

    public static synchronized f_2 c(Context context) {
        if (instance == null) {
            instance = new f_2();
        }
        return instance;
    }

    public void d(Context context) {
        Logger.log("ad sdk init");
    }
}
