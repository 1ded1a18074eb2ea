package com.drateno.http;

import com.drateno.analytics.util.Logger;
import com.drateno.http.request.HttpRequest;

/**
 * Sees each request before it is sent and each answer after it comes back; logs both.
 */
public class HttpInterceptor {

    public void onRequest(HttpRequest<?> request) {
        Logger.logDebug("http request: " + request.getMethod() + " " + request.getUrl());
    }

    /**
     * Only the method, URL, status code and time are logged, never a body.
     */
    public void onResponse(HttpRequest<?> request, int code, long millis) {
        Logger.logDebug("http response: " + code + " in " + millis + " ms from " + request.getUrl());
    }
}
