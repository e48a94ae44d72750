/*
 * Holds the two host names and builds every request URL from them. Both hosts start empty, so URLs
 * built before the setters run have no host. It also looks up the saved account's user id.
 */
package faster.vpn.main.net.params;

import faster.vpn.main.connect.model.ConnectCallback;
import faster.vpn.main.connect.service.ConnectService;

/**
 * Holds the API host and the log host (HostSelector sets them) and builds the URL of each call.
 */
public class ApiParams {
    private static ApiParams instance;
    private String host = "";
    private String logHost = "";

    public static ApiParams getInstance() {
        if (instance == null) {
            instance = new ApiParams();
        }
        return instance;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLogHost(String logHost) {
        this.logHost = logHost;
    }

    /**
     * The URL of an API call on the API host, such as "/V1/serverList".
     */
    public String getApiUrl(String path) {
        return "https://" + host + path;
    }

    /**
     * The four log URLs are all on the log host and differ only in their last path segment.
     */
    public String getEventParam() {
        return "https://" + logHost + "/log/event";
    }

    public String getConnectParam() {
        return "https://" + logHost + "/log/connect";
    }

    public String getReportParam() {
        return "https://" + logHost + "/log/net_state";
    }

    public String getStartParam() {
        return "https://" + logHost + "/log/app_start";
    }

    /**
     * The saved account's user id, or "" before an account is known.
     */
    public String getAccountId() {
        ConnectCallback account = ConnectService.getInstance().getCurrentInfo();
        // A null account means none is saved yet.
        return account == null ? "" : account.getUserId();
    }
}
