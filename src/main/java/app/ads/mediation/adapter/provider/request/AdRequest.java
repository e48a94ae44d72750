/*
 * Immutable request that carries the single ad id an ad is loaded for.
 */
package app.ads.mediation.adapter.provider.request;

/**
 * A request for the ad with one ad id.
 */
public class AdRequest {
    private final String adId;

    public AdRequest(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
