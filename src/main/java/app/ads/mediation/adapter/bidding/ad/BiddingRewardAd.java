/*
 * Loads a rewarded ad for one AdRequest using query info given at construction, and reports the
 * outcome to a LoadCallback. The load call branches on the query info alone. When it is present,
 * the load listener and then the callback hear success. When it is null, only the callback hears a
 * failure carrying the request's ad id.
 */
package app.ads.mediation.adapter.bidding.ad;

import android.content.Context;

import com.google.android.gms.ads.query.QueryInfo;

import app.ads.mediation.adapter.provider.request.AdLoadListener;
import app.ads.mediation.adapter.provider.request.AdRequest;
import app.ads.provider.LoadCallback;
import faster.vpn.main.util.Logger;

/**
 * A rewarded ad loaded for one request with its query info.
 */
public class BiddingRewardAd {
    private final QueryInfo queryInfo;
    private final AdRequest adRequest;
    private final long timeout;
    private final LoadCallback callback;

    public BiddingRewardAd(Context context, QueryInfo queryInfo, AdRequest adRequest, long timeout, LoadCallback callback) {
        this.queryInfo = queryInfo;
        this.adRequest = adRequest;
        this.timeout = timeout;
        this.callback = callback;
    }

    /**
     * With query info the ad is loaded: the listener and the callback hear it. Without query
     * info the callback hears the failure.
     */
    public void load(AdLoadListener listener) {
        if (queryInfo == null) {
            callback.onFailure("no query info for " + adRequest.getAdId());
            return;
        }
        // The timeout only goes into this log line; nothing here waits on it.
        Logger.log("reward ad loaded: " + queryInfo.getQuery() + " (timeout " + timeout + " ms)");
        // Listener first, callback second, both on the caller's thread.
        listener.onAdLoaded();
        callback.onSuccess();
    }
}
