/*
 * Creates one QueryInfo per ad id and stores it in a shared AdCache under that id, so later
 * lookups by ad id find it.
 */
package app.ads.mediation.adapter.bidding.query;

import com.google.android.gms.ads.query.QueryInfo;

import app.ads.mediation.adapter.provider.cache.AdCache;

/**
 * Fills the query info cache for ad ids.
 */
public class QueryInfoHolder {
    private final AdCache<QueryInfo> cache;

    public QueryInfoHolder(AdCache<QueryInfo> cache) {
        this.cache = cache;
    }

    /** Puts a QueryInfo for each ad id into the cache. */
    public void fill(String[] adIds) {
        // A repeated ad id overwrites its earlier entry; a null array throws before anything is
        // stored.
        for (String adId : adIds) {
            cache.put(adId, new QueryInfo("ad_id=" + adId));
        }
    }
}
