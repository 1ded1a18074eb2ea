package com.drateno.analytics.session;

import com.drateno.net.http.HttpCallback;
import com.drateno.net.http.HttpManager;
import com.drateno.net.http.ResultCallback;
import com.drateno.http.request.HttpResponse;

/**
 * Adapts an HTTP callback to a ResultCallback; both outcomes are parsed the same way, so the
 * receiver sees an AppInfo either way.
 */
final class CallbackForwarder implements HttpCallback<String>
{
    private AnalyticsReporter reporter;
    private ResultCallback callback;

    CallbackForwarder(AnalyticsReporter reporter, ResultCallback callback)
    {
        this.reporter = reporter;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(HttpResponse<String> data)
    {
        this.callback.onResult(HttpManager.parseResponse(1, data));
    }

    @Override
    public final void onFailure(HttpResponse<String> data)
    {
        // Failure responses go through the same parseResponse(1, ...) path as success, so the
        // result itself must carry any error state.
        this.callback.onResult(HttpManager.parseResponse(1, data));
    }
}
