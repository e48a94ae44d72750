/*
 * Callback interface that receives ad status strings relayed from GameSdkCore.notifyAdStatus.
 */
package app.listener;

/**
 * Hears the ad status passed through AdSdk.notifyAdStatus.
 */
public interface AdListener {
    void onAdStatus(String status);
}
