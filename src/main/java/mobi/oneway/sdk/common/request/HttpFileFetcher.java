package mobi.oneway.sdk.common.request;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.oneway.sdk.common.support.ThreadUtils;

import org.json.JSONObject;

/**
 * One HTTP request of the SDK, built step by step: sent at once (getString, requestJson) or on a
 * background thread with the answer on the main thread (execute). A status outside 2xx is an
 * error.
 */
public class HttpFileFetcher {

    /** The answer of an executed request. */
    public interface Callback {
        void onSuccess(HttpResponse response);

        void onError(Throwable throwable, HttpResponse response);
    }

    /**
     * Each execute takes a pooled thread, and idle threads are reused. Requests run in parallel,
     * so they may finish in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final Uri.Builder url;
    private String method = "GET";
    private String body;
    private Map<String, String> headers;
    private int connectTimeout = 30000;
    private int readTimeout = 30000;
    private boolean headOnly;
    private boolean skipBody;

    /**
     * Query parameters added later are appended to this URL, after any it already has.
     */
    public HttpFileFetcher(String url) {
        this.url = Uri.parse(url).buildUpon();
    }

    /**
     * A null value becomes the text "null", as String.valueOf gives it.
     */
    public HttpFileFetcher addParam(String name, Object value) {
        url.appendQueryParameter(name, String.valueOf(value));
        return this;
    }

    /** Timeouts in milliseconds; null keeps the default of 30 s. */
    public HttpFileFetcher setTimeouts(Integer connect, Integer read) {
        if (connect != null) {
            connectTimeout = connect;
        }
        if (read != null) {
            readTimeout = read;
        }
        return this;
    }

    public HttpFileFetcher setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public HttpFileFetcher setMethod(String method) {
        this.method = method;
        return this;
    }

    public HttpFileFetcher setBody(String body) {
        this.body = body;
        return this;
    }

    public HttpFileFetcher setHeadOnly(boolean headOnly) {
        this.headOnly = headOnly;
        return this;
    }

    public HttpFileFetcher setSkipBody(boolean skipBody) {
        this.skipBody = skipBody;
        return this;
    }

    public String getString() throws Exception {
        HttpResponse response = send();
        // This is integer division, so 200 to 299 give 2. A 304 gives 3 and is thrown as an error.
        if (response.getResponseCode() / 100 != 2) {
            throw new Exception("HTTP " + response.getResponseCode() + " from " + url);
        }
        return response.getBody();
    }

    public JSONObject requestJson() throws Exception {
        return new JSONObject(getString());
    }

    public void execute(Callback callback) {
        execute(callback, 0);
    }

    /** Sends the request after the delay in milliseconds. */
    public void execute(final Callback callback, final int delayMillis) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response;
                Exception error = null;
                try {
                    // The delay sleeps on a pool thread. An interrupt during it lands in the catch
                    // and marks the response cancelled.
                    Thread.sleep(delayMillis);
                    response = send();
                    if (response.getResponseCode() / 100 != 2) {
                        error = new Exception("HTTP " + response.getResponseCode());
                    }
                } catch (Exception e) {
                    // On failure the callback still gets a response: code -1, no body, empty
                    // headers. It is cancelled only when the thread was interrupted.
                    response = new HttpResponse(-1, null, new HashMap<String, List<String>>(), e instanceof InterruptedException);
                    error = e;
                }
                final HttpResponse answer = response;
                final Exception failure = error;
                // Both outcomes are delivered on the main thread.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(answer);
                        } else {
                            callback.onError(failure, answer);
                        }
                    }
                });
            }
        });
    }

    private HttpResponse send() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url.build().toString()).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // HEAD overrides the chosen method, and it also skips sending and reading a body.
            connection.setRequestMethod(headOnly ? "HEAD" : method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null && !headOnly) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            String text = null;
            if (!skipBody && !headOnly) {
                // A status of 400 or more has its body in the error stream. That stream may be
                // null, and then the body stays null.
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                if (in != null) {
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        data.write(buffer, 0, count);
                    }
                    in.close();
                    // The chunks are joined as bytes before decoding, so a UTF-8 character split
                    // across two reads stays whole.
                    text = data.toString("UTF-8");
                }
            }
            Map<String, List<String>> responseHeaders = new HashMap<>();
            // The status line comes under a null key. It is left out so the map holds only named
            // headers.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    responseHeaders.put(header.getKey(), header.getValue());
                }
            }
            return new HttpResponse(code, text, responseHeaders, false);
        } finally {
            // This runs on every path, after the body has been read in full.
            connection.disconnect();
        }
    }
}
