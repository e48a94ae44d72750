// A small replacement for the app's API and log server: it serves its data file
// (servers.json) and keeps what it is sent, so the app can be run and tested
// without the real server. JDK only; runs in a plain JVM and under Robolectric.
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    static final String DIR = "stubs/apiserver/";
    static final char[] PASSWORD = "changeit".toCharArray();
    static final int VERSION_CODE = 2;
    static final String VERSION_NAME = "1.1";

    private static ApiServer running;

    private final HttpsServer server;
    private final String serverList;
    private final Map<String, Integer> userIds = new HashMap<>();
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

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("apiserver.keystore", DIR + "server.p12"))) {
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
            synchronized (userIds) {
                id = userIds.computeIfAbsent(device, d -> 100001 + userIds.size());
            }
            reply(ex, 200, "application/json",
                    "{\"code\":0,\"data\":{\"user_id\":\"" + id + "\",\"active\":false}}");
        } else if (method.equals("GET") && path.equals("/V1/version")) {
            reply(ex, 200, "application/json", "{\"code\":0,\"data\":{\"version_code\":" + VERSION_CODE
                    + ",\"version_name\":\"" + VERSION_NAME + "\"}}");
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

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start().host());
        Thread.sleep(Long.MAX_VALUE);
    }
}
