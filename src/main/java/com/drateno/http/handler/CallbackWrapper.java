package com.drateno.http.handler;

import com.drateno.http.request.HttpRequest;
import com.drateno.http.request.HttpResponse;
import com.drateno.net.http.HttpCallback;

/**
 * Hands the response of its request to the callback: onSuccess or onFailure.
 */
public class CallbackWrapper {

    private final HttpRequest request;
    private final HttpCallback callback;

    public CallbackWrapper(HttpRequest request, HttpCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    /**
     * This runs on the main thread, because HttpExecutor posts it there. "what" is passed through
     * but not read.
     */
    @SuppressWarnings("unchecked")
    public void onResponse(int what, HttpResponse response) {
        // With no callback the request is fire-and-forget, and its response is dropped.
        if (callback == null) {
            return;
        }
        if (response.isSuccessful()) {
            callback.onSuccess(response);
        } else {
            callback.onFailure(response);
        }
    }
}
