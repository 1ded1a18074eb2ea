/*
 * Runnable posted to the main thread by HttpManager.request. When run, it adds the request to the
 * manager's executor, wrapping the callback together with the request in a CallbackWrapper.
 */
package com.drateno.net.http;

import com.drateno.http.handler.CallbackWrapper;
import com.drateno.http.request.HttpRequest;

final class RequestTask implements Runnable {

    private HttpManager manager;
    private HttpCallback callback;
    private int type;
    private HttpRequest request;

    RequestTask(HttpManager manager, int type, HttpRequest request, HttpCallback callback) {
        this.manager = manager;
        this.type = type;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        manager.executor.add(type, request, new CallbackWrapper(request, callback));
    }
}
