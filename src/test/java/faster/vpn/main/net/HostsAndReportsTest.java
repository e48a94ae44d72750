/*
 * Checks host selection and the reporting calls against two local HTTPS servers. One is the API
 * server. The other is built here, answers 500 to every request and counts hits per path in a
 * static map. The tests drive HostSelector, ApiParams, NetControl and HttpUtil, then poll that map
 * or the API server's recorded reports, because every request runs off the test thread.
 */
package faster.vpn.main.net;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import apiserver.ApiServer;
import faster.vpn.main.AppRunner;
import faster.vpn.main.control.HostSelector;
import faster.vpn.main.control.NetControl;
import faster.vpn.main.net.params.ApiParams;

@RunWith(RobolectricTestRunner.class)
public class HostsAndReportsTest {
    /**
     * Request counts keyed by URI path. The map is static and written from the server's handler
     * threads, so it is a ConcurrentHashMap, and the counts persist across tests in this class.
     */
    private static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * For a path that has not been hit, getOrDefault returns a fresh counter reading 0 without
     * adding it to the map.
     */
    private static int hits(String path) {
        return hits.getOrDefault(path, new AtomicInteger()).get();
    }

    private static String failingHost() throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream("stubs/apiserver/server.p12"), pw);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port, which s.getAddress() reports once the server
        // is bound.
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", ex -> {
            hits.computeIfAbsent(ex.getRequestURI().getPath(), p -> new AtomicInteger()).incrementAndGet();
            // A length of -1 sends the headers with no response body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        s.start();
        return "127.0.0.1:" + s.getAddress().getPort();
    }

    /** Job 11: stored hosts apply at once, stay when no probe answers, and yield to a host that answers. */
    @Test
    public void hostSelection() throws Exception {
        String bad = failingHost();
        String good = ApiServer.start().host();
        String stored = "127.0.0.1:1";
        SharedPreferences prefs = app.getSharedPreferences("last_fast_host_file", 0);
        prefs.edit().putString("last_fast_host_key", stored).putString("last_fast_log_host_key", stored).commit();
        HostSelector hs = HostSelector.getInstance();
        // Both stored hosts take effect at once, before any probe has run, as the URLs built by
        // ApiParams show.
        hs.getFastHost();
        hs.getFastLogHost();
        assertEquals("https://" + stored + "/V1/serverList", ApiParams.getInstance().getApiUrl("/V1/serverList"));
        assertEquals("https://" + stored + "/log/event", ApiParams.getInstance().getEventParam());
        // initHostLists runs first, and then the static lists are replaced, so the probes go only
        // to the failing server.
        hs.initHostLists();
        HostSelector.clientHosts = List.of(bad);
        HostSelector.logHosts = List.of(bad);
        // One speed probe per list: the failing server sees exactly one /V1/checkSpeed and one
        // /api/speed.
        hs.checkAllSpeeds();
        assertTrue(AppRunner.waitFor(() -> hits("/V1/checkSpeed") == 1 && hits("/api/speed") == 1, 5000));
        // Allows time for any late host switch, so the next assertions can show that the stored
        // hosts were kept.
        AppRunner.idle(300);
        assertEquals("https://" + stored + "/log/event", ApiParams.getInstance().getEventParam());
        assertEquals("https://" + stored + "/x", ApiParams.getInstance().getApiUrl("/x"));
        assertEquals(stored, prefs.getString("last_fast_host_key", ""));
        // Once a host in each list answers, both saved keys change to it, and so do the URLs
        // ApiParams builds.
        HostSelector.clientHosts = List.of(bad, good);
        HostSelector.logHosts = List.of(bad, good);
        hs.checkAllSpeeds();
        assertTrue(AppRunner.waitFor(() -> good.equals(prefs.getString("last_fast_host_key", ""))
                && good.equals(prefs.getString("last_fast_log_host_key", "")), 5000));
        assertEquals("https://" + good + "/x", ApiParams.getInstance().getApiUrl("/x"));
        assertEquals("https://" + good + "/log/app_start", ApiParams.getInstance().getStartParam());
    }

    /** Job 12: event, connect report, net state and app start reach the log host with the device id. */
    @Test
    public void reportsReachLogHost() throws Exception {
        // The API server records each report body by path. getFastLogHost points ApiParams at that
        // server.
        ApiServer server = AppRunner.useApiServer();
        HostSelector.getInstance().getFastLogHost();
        NetControl nc = NetControl.getInstance();
        nc.sendEventAsync("s", new JSONObject("{\"ev\":\"e12\"}"), app);
        nc.sendConnectReport("srv12", 1, "tag", 2, 5, "Japan", app);
        nc.reportNetState(app, "{\"net\":\"n12\"}");
        nc.sendAppStart("{\"start\":\"a12\"}", app);
        // Each row pairs a report path with the marker its body must contain. Every body must also
        // carry device_id.
        String[][] sent = {{"/log/event", "e12"}, {"/log/connect", "srv12"}, {"/log/net_state", "n12"}, {"/log/app_start", "a12"}};
        for (String[] s : sent) {
            assertTrue(s[0], AppRunner.waitFor(() -> server.reports(s[0]).stream().anyMatch(b -> b.contains(s[1]) && b.contains("device_id")), 5000));
        }
    }

    /** Job 12: each report tries 3 times when the call fails ("" reply), then stops; HttpUtil gives "" on failure. */
    @Test
    public void failedReportsRetryThreeTimes() throws Exception {
        String bad = failingHost();
        // A 500 reply and a refused connection on port 1 both give an empty string from
        // HttpUtil.get.
        assertEquals("", HttpUtil.get("https://" + bad + "/get"));
        assertEquals("", HttpUtil.get("https://127.0.0.1:1/get"));
        // All four reports now go to the failing server, so every attempt fails.
        ApiParams.getInstance().setLogHost(bad);
        NetControl nc = NetControl.getInstance();
        nc.sendEventAsync("s", new JSONObject(), app);
        nc.sendConnectReport("srv", 1, "tag", 2, 5, "Japan", app);
        nc.reportNetState(app, "{}");
        nc.sendAppStart("{}", app);
        String[] paths = {"/log/event", "/log/connect", "/log/net_state", "/log/app_start"};
        // Polls until each path has been hit at least three times. The 1.5-second idle that
        // follows gives a fourth attempt time to appear, and the exact count of 3 shows that none
        // is sent.
        assertTrue(AppRunner.waitFor(() -> List.of(paths).stream().allMatch(p -> hits(p) >= 3), 10000));
        AppRunner.idle(1500);
        for (String p : paths) {
            assertEquals(p, 3, hits(p));
        }
    }

    /** Job 12: the config comes from the saved copy before the asset; a status other than 1 keeps it. */
    @Test
    public void loadConfigPrefersSavedCopy() {
        NetControl nc = NetControl.getInstance();
        // With no saved copy, the values come from the packaged config: 1800 free seconds, a 600
        // threshold and a 3600 video reward.
        nc.loadConfig(app);
        assertEquals(1800, nc.netConfig.getFreeTime());
        assertEquals(600, nc.netConfig.getThreshold());
        assertEquals(3600, nc.netConfig.getVideoReward());
        SharedPreferences sp = app.getSharedPreferences("net_control_data_file", 0);
        // A saved copy with status 1 replaces the config, so free_time becomes 60.
        sp.edit().putString("net_ctrdata_key", "{\"status\":1,\"data\":{\"free_time\":60}}").commit();
        nc.loadConfig(app);
        assertEquals(60, nc.netConfig.getFreeTime());
        // A saved copy with any other status is ignored, and the earlier value of 60 stays.
        sp.edit().putString("net_ctrdata_key", "{\"status\":0,\"data\":{\"free_time\":5}}").commit();
        nc.loadConfig(app);
        assertEquals(60, nc.getConfig(app).getFreeTime());
    }
}
