/*
 * Immutable provider settings; BaseAdProvider copies the timeout once at construction.
 */
package app.ads.provider;

/**
 * Settings for an ad provider.
 */
public class AdConfig {
    private final long timeout;

    /** timeout is the load timeout in milliseconds. */
    public AdConfig(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }
}
