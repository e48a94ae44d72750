/*
 * Receives ChoiceDialog's two answers: pick from the server list, or take the default.
 */
package faster.vpn.main.listener;

public interface ChoiceListener {
    void onChooseServers();

    void onChooseDefault();
}
