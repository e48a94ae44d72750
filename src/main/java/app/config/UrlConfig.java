/*
 * Lazily created singleton holding server hosts and the endpoint URLs built from them. Callers set
 * the hosts, call buildUrls, then read URLs through getters. Until buildUrls runs, the getters
 * return empty strings.
 */
package app.config;

public class UrlConfig {
    private static UrlConfig instance;

    private String apiHost = "";
    private String logHost = "";
    private String secureHost = "";
    private String logServer = "";

    private String gpIndexUrl = "";
    private String adIssueUrl = "";
    private String fbShareLogUrl = "";
    private String gameGradeLogUrl = "";
    private String ipmccLogUrl = "";
    private String billingCheckUrl = "";
    private String reportPayUrl = "";
    private String getPayResultUrl = "";
    private String h5ConfigUrl = "";
    private String wxConfigUrl = "";
    private String logUrl = "";

    private String secureGpIndexUrl = "";
    private String secureAdvertUrl = "";
    private String reportOrderUrl = "";

    private UrlConfig() {
    }

    public static UrlConfig getInstance() {
        if (instance == null) {
            instance = new UrlConfig();
        }
        return instance;
    }

    /**
     * Rebuilds every URL from the current host fields. apiHost feeds the http URLs, logHost the
     * log URLs, and secureHost the https URLs.
     */
    public void buildUrls() {
        gpIndexUrl = "http://" + apiHost + "/api/gp/index_new";
        adIssueUrl = "http://" + apiHost + "/api/Advert/gmgADIssue2";
        billingCheckUrl = "http://" + apiHost + "/api/FileUpload/check_billing_point";
        reportPayUrl = "http://" + apiHost + "/Api/Pay/report_pay_result";
        getPayResultUrl = "http://" + apiHost + "/Api/Pay/get_pay_result";
        h5ConfigUrl = "http://" + apiHost + "/api/H5Config/index";
        fbShareLogUrl = "http://" + logHost + "/Log/fb_share_log";
        gameGradeLogUrl = "http://" + logHost + "/Log/game_grade";
        ipmccLogUrl = "http://" + logHost + "/Log/get_ipmcc";
        wxConfigUrl = "http://" + apiHost + "/api/WxConfig/index";
        secureGpIndexUrl = "https://" + secureHost + "/api/gp/index_new";
        secureAdvertUrl = "https://" + secureHost + "/Advert/index";
        reportOrderUrl = "https://" + secureHost + "/V1/reportOrder";
    }

    /**
     * Returns the https variant built from secureHost, not the http gpIndexUrl.
     */
    public String getGpIndexUrl() {
        return secureGpIndexUrl;
    }

    public String getAdvertUrl() {
        return secureAdvertUrl;
    }

    public String getAdIssueUrl() {
        return adIssueUrl;
    }

    public String getReportOrderUrl() {
        return reportOrderUrl;
    }

    public String getLogServer() {
        return logServer;
    }

    /**
     * Sets apiHost as well, so the http and https URLs share one host.
     */
    public void setSecureHost(String host) {
        secureHost = host;
        apiHost = host;
    }

    public void setLogServer(String server) {
        logServer = server;
    }

    /**
     * Built from logServer on every call, so it reflects setLogServer without buildUrls.
     */
    public String getLogUrl() {
        logUrl = "https://" + logServer + "/logs/log";
        return logUrl;
    }

    public String getBillingCheckUrl() {
        return billingCheckUrl;
    }
}
