// Plain stand-in for the outside ad SDK: the listener that hears how an ad play went.
package com.tencent.ads.infos;

/**
 * Ad play listener. Each method gets the ad type.
 */
public interface b_2 {
    /** The ad is playing. */
    void a(int type);

    /** The play limit is reached. */
    void b(int type);

    /** The ad completed and its reward is due. */
    void c(int type);

    /** No ad was loaded (no data). */
    void d(int type);

    /** The ad is on cool-down for the given time. */
    void e(float cooldown, int type);

    /** The ad failed. */
    void f(int type);

    /** The ad started playing. */
    void g(int type);
}
