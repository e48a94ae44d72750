/*
 * Immutable account value: a user id and its active flag, both fixed at construction.
 */
package faster.vpn.main.connect.model;

/**
 * The user's account: its id and whether it is active (premium).
 */
public class ConnectCallback {
    private final String userId;
    private final boolean active;

    public ConnectCallback(String userId, boolean active) {
        this.userId = userId;
        this.active = active;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isActive() {
        return active;
    }
}
