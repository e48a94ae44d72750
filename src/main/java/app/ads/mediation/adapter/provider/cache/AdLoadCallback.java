/*
 * Callback interface that receives a single ready or not-ready result.
 */
package app.ads.mediation.adapter.provider.cache;

/**
 * Hears whether ads are ready.
 */
public interface AdLoadCallback {
    void onResult(boolean ready);
}
