package com.drateno.http;

import com.drateno.analytics.util.ManifestReader;
import com.drateno.http.core.StringRequest;
import com.drateno.http.request.HttpRequest;
import com.drateno.net.EventStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Sends requests over HttpURLConnection with the settings given to initialize.
 */
public final class HttpClient {

    /**
     * Requests sent before initialize use this default config; every request reads the one shared
     * static.
     */
    private static HttpConfig config = HttpConfig.newBuilder(null).build();

    public static void initialize(HttpConfig httpConfig) {
        config = httpConfig;
    }

    /**
     * A request whose answer is read as text.
     */
    public static HttpRequest<String> createRequest(String url, HttpMethod method) {
        return new StringRequest(url, method);
    }

    /**
     * Sends the request and waits for its answer. A failed exchange, or a status outside 2xx, gives
     * a response that is not successful and carries the error; the body read so far stays in it.
     */
    public static <T> ManifestReader<T> execute(HttpRequest<T> request) {
        long start = System.currentTimeMillis();
        EventStore headers = new EventStore();
        byte[] data = null;
        Exception error = null;
        int code = -1;
        HttpURLConnection connection = null;
        try {
            // The interceptor sees the request before the connection opens.
            config.interceptor.onRequest(request);
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(config.connectTimeout);
            connection.setReadTimeout(config.readTimeout);
            connection.setRequestMethod(request.getMethod().name());
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getContentType());
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            code = connection.getResponseCode();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                for (String value : header.getValue()) {
                    headers.add(header.getKey(), value);
                }
            }
            // An error status has its body on getErrorStream, because getInputStream throws for
            // it. That stream may be null, which leaves data null.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            data = in == null ? null : readAll(in);
            // 1xx and 3xx also count as failures. A 3xx is only seen here when the connection does
            // not follow the redirect itself.
            if (code < 200 || code >= 300) {
                error = new java.io.IOException("HTTP " + code + " from " + request.getUrl());
            }
        } catch (Exception e) {
            // An exception replaces any HTTP error; code stays -1 when the failure comes before a
            // status is read.
            error = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        long millis = System.currentTimeMillis() - start;
        // onResponse runs on failure too, with code -1 when no status was read.
        config.interceptor.onResponse(request, code, millis);
        // The body is parsed only after the connection has closed, from bytes already read; with
        // no data the result is null.
        T result = data == null ? null : request.parse(data);
        return new ManifestReader<T>(request, false, headers, result, millis, error);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }
}
