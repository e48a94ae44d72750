/*
 * Runs blocking GET and POST requests on one shared OkHttp client with five-second connect, read
 * and write limits, and turns every outcome into a string.
 */
package faster.vpn.main.net;

import java.util.concurrent.TimeUnit;

import faster.vpn.main.util.Logger;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls, for background threads. Each returns the reply body, or "" on any failure.
 */
public class HttpUtil {
    /**
     * All calls use this single client, so they share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .build();

    public static String get(String url) {
        return call(new Request.Builder().url(url).build());
    }

    public static String post(String url, String json) {
        RequestBody body = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
        return call(new Request.Builder().url(url).post(body).build());
    }

    private static String call(Request request) {
        // try-with-resources closes the response on every path, including a non-2xx reply.
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status or a missing body falls through to "" with no log line. Only thrown
            // errors are logged.
            if (response.isSuccessful() && response.body() != null) {
                return response.body().string();
            }
        } catch (Exception e) {
            Logger.log(request.url() + " failed: " + e);
        }
        return "";
    }
}
