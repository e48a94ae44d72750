/*
 * Receives the outcome of an interstitial load: success, or a reason string.
 */
package app.ads.provider;

/**
 * Hears how loading an interstitial ad went.
 */
public interface ShowCallback {
    void onSuccess();

    void onFailure(String reason);
}
