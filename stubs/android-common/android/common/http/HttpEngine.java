// Replacement for the maker's android.common library: sends HttpInvokeItems to the server over HTTP.
package android.common.http;

import android.common.AuthorizationFailedListener;
import android.common.UrlUtility;
import android.common.threads.BOAsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Requests go to base URL + the item's relative URL; the Java system property "wecare.server" (e.g.
 * http://127.0.0.1:8080), when set, replaces the base URL's scheme, host and port. Items that need a
 * token send it as "Authorization: Bearer token". Results are made off the main thread and handed to
 * the callback on it.
 */
public class HttpEngine {
    /** invokeAsync mode that answers from the cache first (isCache true), then from the network. */
    private static final int MODE_CACHE_THEN_NETWORK = 4;
    private static final String TAG = "HttpEngine";

    private final String baseUrl;
    private final String accessToken;
    private final AuthorizationFailedListener listener;

    public HttpEngine(String baseUrl, String accessToken, AuthorizationFailedListener listener) {
        this.baseUrl = baseUrl;
        this.accessToken = accessToken;
        this.listener = listener;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** mode 4: the cached reply (or a cache-miss failure) first, then the network's; other modes: the network's only. flag is not used. */
    public void invokeAsync(final HttpInvokeItem item, final int mode, boolean flag, final HttpEngineCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        BOAsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            String url = urlOf(item);
            String cacheKey = item.getMethod() + " " + url + " " + item.getRequestBody();
            if (mode == MODE_CACHE_THEN_NETWORK) {
                String body = HttpCacheDb.get(cacheKey);
                Outcome cached = body == null ? new Outcome(0) : deserialize(item, HttpURLConnection.HTTP_OK, body);
                main.post(() -> deliver(item, cached, true, callback));
            }
            Outcome outcome = send(item, url);
            if (outcome.ok && mode == MODE_CACHE_THEN_NETWORK) {
                HttpCacheDb.put(cacheKey, outcome.body);
            }
            main.post(() -> {
                try {
                    reportUnauthorized(item, outcome);
                } finally {
                    deliver(item, outcome, false, callback);
                }
            });
        });
    }

    /** Synchronous form for background threads: returns the item, whose result is null on any failure. */
    public HttpInvokeItem invoke(final HttpInvokeItem item, int mode) {
        final Outcome outcome = send(item, urlOf(item));
        if (outcome.ok) {
            item.setResultObject(outcome.result);
        }
        if (outcome.status == HttpURLConnection.HTTP_UNAUTHORIZED) {
            new Handler(Looper.getMainLooper()).post(() -> reportUnauthorized(item, outcome));
        }
        return item;
    }

    private void deliver(HttpInvokeItem item, Outcome outcome, boolean isCache, HttpEngineCallback callback) {
        if (outcome.ok) {
            item.setResultObject(outcome.result);
            callback.handleSuccess(item, isCache);
        } else {
            callback.handleFailure(item, isCache);
        }
    }

    private void reportUnauthorized(HttpInvokeItem item, Outcome outcome) {
        if (outcome.status == HttpURLConnection.HTTP_UNAUTHORIZED && listener != null) {
            listener.onAuthorizationFailed(this, new HttpInvokeContext(item, outcome.status));
        }
    }

    private String urlOf(HttpInvokeItem item) {
        String base = baseUrl;
        String server = System.getProperty("wecare.server");
        if (server != null && !server.isEmpty()) {
            URI target = URI.create(server);
            String path = URI.create(baseUrl).getRawPath();
            base = target.getScheme() + "://" + target.getRawAuthority() + (path == null ? "" : path);
        }
        return UrlUtility.combine(base, item.getRelativeUrl());
    }

    private Outcome send(HttpInvokeItem item, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(item.getMethod());
            connection.setRequestProperty("Accept", "application/json");
            if (item.isNeedToken() && accessToken != null && !accessToken.isEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            }
            if (!"GET".equalsIgnoreCase(item.getMethod())) {
                String requestBody = item.getRequestBody();
                byte[] bytes = (requestBody == null ? "" : requestBody).getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                Log.w(TAG, item.getMethod() + " " + url + " answered " + status);
                return new Outcome(status);
            }
            return deserialize(item, status, read(connection.getInputStream()));
        } catch (Exception e) {
            Log.w(TAG, item.getMethod() + " " + url + " failed", e);
            return new Outcome(0);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static Outcome deserialize(HttpInvokeItem item, int status, String body) {
        try {
            return new Outcome(status, body, item.deserialize(body));
        } catch (Exception e) {
            Log.w(TAG, item.getClass().getSimpleName() + " could not read the reply", e);
            return new Outcome(status);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** A request's end: ok with the reply body and result object, or a failure with its HTTP status (0 if none). */
    private static final class Outcome {
        final boolean ok;
        final int status;
        final String body;
        final Object result;

        Outcome(int status) {
            this(false, status, null, null);
        }

        Outcome(int status, String body, Object result) {
            this(true, status, body, result);
        }

        private Outcome(boolean ok, int status, String body, Object result) {
            this.ok = ok;
            this.status = status;
            this.body = body;
            this.result = result;
        }
    }
}
