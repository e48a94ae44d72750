/*
 * Receives the outcome of a rewarded ad load: success, or a reason string.
 */
package app.ads.provider;

/**
 * Hears how loading a rewarded ad went.
 */
public interface LoadCallback {
    void onSuccess();

    void onFailure(String reason);
}
