/*
 * Receives payment outcomes; AdSdk sends status 2 with the payId when the network check fails.
 */
package app.callback;

public interface PayCallback {
    void onResult(int status, String[] payIds);
}
