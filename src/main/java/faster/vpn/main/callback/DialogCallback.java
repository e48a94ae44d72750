/*
 * Two-choice callback: one method for confirm, one for cancel.
 */
package faster.vpn.main.callback;

public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
