// Plain stand-in for the outside ad SDK: its ad state and its ad player. Nothing loads ads here, so
// an ad counts as loaded only after setAdLoaded(true); showing it plays it at once.
package com.tencent.ads.toolbiz;

import android.app.Activity;

import com.tencent.ads.infos.b_2;

/**
 * Holds whether an ad is loaded, and plays it.
 */
public class c_2 {
    private static c_2 instance;

    /** Ad mode flag read by AdSdk's reward callback; false unless set. */
    public boolean n = false;

    private volatile boolean adLoaded = false;

    public static synchronized c_2 y() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** Whether an ad is loaded. */
    public boolean v() {
        return adLoaded;
    }

    /** Whether ads are enabled; always true here. */
    public boolean w() {
        return true;
    }

    /**
     * Plays the loaded ad, if any: the listener hears g (start) then c (completed), and the ad is
     * used up. With no ad loaded it hears d (no data).
     */
    public void show(Activity activity, int type, b_2 listener) {
        boolean loaded = adLoaded;
        adLoaded = false;
        if (listener == null) {
            return;
        }
        if (loaded) {
            listener.g(type);
            listener.c(type);
        } else {
            listener.d(type);
        }
    }

    /** Marks an ad as loaded, or as used up when false. */
    public void setAdLoaded(boolean loaded) {
        adLoaded = loaded;
    }
}
