/*
 * Callback interface told, with no arguments, that an ad finished loading.
 */
package app.ads.mediation.adapter.provider.request;

/**
 * Hears that an ad was loaded.
 */
public interface AdLoadListener {
    void onAdLoaded();
}
