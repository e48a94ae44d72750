// A small replacement for the app's API and log server: it serves its data files
// (servers.json, version.json) and keeps what it is sent, so the app can be run and tested
// without the real server. Every account answers not active unless a test's own call makes
// one device's account active. JDK only; runs in a plain JVM and under Robolectric.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    static final String DIR = "stubs/apiserver/";
    static final char[] PASSWORD = "changeit".toCharArray();

    private static ApiServer running;

    private final HttpsServer server;
    private final String serverList;
    private final String version;
    private final Map<String, Integer> userIds = new HashMap<>();
    private final Set<String> activeDevices = new HashSet<>();
    private final Map<String, List<String>> reports = new HashMap<>();

    public static synchronized ApiServer start() {
        if (running == null) {
            try {
                running = new ApiServer();
            } catch (Exception e) {
                throw new IllegalStateException("cannot start the API server", e);
            }
        }
        return running;
    }

    private ApiServer() throws Exception {
        serverList = new String(Files.readAllBytes(Paths.get(DIR + "servers.json")), StandardCharsets.UTF_8);
        version = new String(Files.readAllBytes(Paths.get(DIR + "version.json")), StandardCharsets.UTF_8);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "server.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keyStore, PASSWORD);
        // TLS from the first provider: under Robolectric that is Conscrypt, which the JDK's
        // own TLS server cannot work alongside, so start this after Robolectric set it up.
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(ApiServer::daemon));
        server.createContext("/", this::handle);
        // The server's dispatcher thread takes the daemon flag of the thread that starts it.
        Thread starter = daemon(server::start);
        starter.start();
        starter.join();

        // Stand-ins for the VPN servers: accept on each online server's address and port.
        Matcher entry = Pattern.compile("\\{[^{}]*\\}").matcher(serverList);
        while (entry.find()) {
            String s = entry.group();
            String host = field(s, "host");
            if (host != null && !s.contains("\"online\":false")) {
                listen(host, Integer.parseInt(field(s, "port")));
            }
        }
    }

    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** For tests only: the account of this device answers active from now on. */
    public void setActiveForTest(String deviceId) {
        synchronized (userIds) {
            activeDevices.add(deviceId);
        }
    }

    public List<String> reports(String path) {
        synchronized (reports) {
            return new ArrayList<>(reports.getOrDefault(path, List.of()));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        if (method.equals("GET") && (path.equals("/V1/checkSpeed") || path.equals("/api/speed"))) {
            reply(ex, 200, "text/plain", "ok");
        } else if (method.equals("GET") && path.equals("/V1/serverList")) {
            reply(ex, 200, "application/json", serverList);
        } else if (method.equals("GET") && path.equals("/V1/account")) {
            String device = query(ex.getRequestURI().getRawQuery(), "device_id");
            if (device == null) {
                reply(ex, 400, "application/json", "{\"code\":1}");
                return;
            }
            int id;
            boolean active;
            synchronized (userIds) {
                id = userIds.computeIfAbsent(device, d -> 100001 + userIds.size());
                active = activeDevices.contains(device);
            }
            reply(ex, 200, "application/json",
                    "{\"code\":0,\"data\":{\"user_id\":\"" + id + "\",\"active\":" + active + "}}");
        } else if (method.equals("GET") && path.equals("/V1/version")) {
            reply(ex, 200, "application/json", version);
        } else if (method.equals("POST") && List.of("/log/event", "/log/connect", "/log/net_state", "/log/app_start").contains(path)) {
            synchronized (reports) {
                reports.computeIfAbsent(path, p -> new ArrayList<>()).add(body);
            }
            reply(ex, 200, "application/json", "{\"code\":0}");
        } else {
            reply(ex, 404, "text/plain", "not found");
        }
    }

    private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static void listen(String host, int port) {
        ServerSocket socket;
        try {
            socket = new ServerSocket(port, 50, InetAddress.getByName(host));
        } catch (IOException e) {
            return; // already held, e.g. by another run in this JVM
        }
        daemon(() -> {
            while (true) {
                try {
                    Socket peer = socket.accept();
                    daemon(() -> drain(peer)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
    }

    private static void drain(Socket peer) {
        try (Socket s = peer; InputStream in = s.getInputStream()) {
            byte[] buf = new byte[8192];
            while (in.read(buf) != -1) { }
        } catch (IOException ignored) { }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "apiserver");
        t.setDaemon(true);
        return t;
    }
}
