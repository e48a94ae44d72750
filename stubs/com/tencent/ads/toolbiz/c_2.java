// Plain stand-in for the outside ad SDK: its ad state. Nothing loads ads here, so an ad counts as
// loaded only after setAdLoaded(true).
package com.tencent.ads.toolbiz;

/**
 * Holds whether an ad is loaded.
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

    /** Marks an ad as loaded, or as used up when false. */
    public void setAdLoaded(boolean loaded) {
        adLoaded = loaded;
    }
}
