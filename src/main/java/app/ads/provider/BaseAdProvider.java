/*
 * Base for ad providers that holds the load timeout, a concurrent map of loaded ads by ad id, and
 * a QueryInfoHolder. Loading fills query info for the given ids. Showing only checks whether any
 * loaded ad exists. Reporting a result removes that id from the map.
 */
package app.ads.provider;

import android.app.Activity;
import android.content.Context;

import app.ads.mediation.adapter.bidding.query.QueryInfoHolder;
import app.ads.mediation.adapter.provider.cache.AdLoadCallback;
import faster.vpn.main.util.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared part of the ad providers: the load timeout, the loaded ads by ad id, and the holder
 * that fills the query info for ad ids.
 */
public abstract class BaseAdProvider implements AdProvider {
    protected long timeout;
    protected final Map<String, Object> loadedAds = new ConcurrentHashMap<String, Object>();
    protected QueryInfoHolder queryInfoHolder;

    public BaseAdProvider(AdConfig adConfig) {
        timeout = adConfig.getTimeout();
    }

    /** Fills the query info for adIds, then tells the callback. */
    @Override
    public void loadAd(Context context, String[] adIds, String[] networks, AdLoadCallback callback) {
        // queryInfoHolder stays null until a subclass assigns it; without that, this throws
        // NullPointerException.
        queryInfoHolder.fill(adIds);
        // Always true once fill returns; an exception in fill never reaches the callback.
        callback.onResult(true);
    }

    /** Tells the callback whether a loaded ad is there. */
    @Override
    public void showAd(Context context, AdLoadCallback callback) {
        // Any loaded ad counts, whatever its id; an empty map gives false.
        callback.onResult(!loadedAds.isEmpty());
    }

    /** The ad is used: drops it from loadedAds. */
    @Override
    public void reportResult(Activity activity, String adId, String result) {
        // Removing an absent id changes nothing; the result is logged either way.
        loadedAds.remove(adId);
        Logger.log("ad " + adId + " result " + result);
    }
}
