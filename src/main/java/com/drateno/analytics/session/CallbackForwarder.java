package com.drateno.analytics.session;

import com.drateno.analytics.util.AppInfo2;
import com.drateno.net.http.HttpCallback;
import com.drateno.net.http.HttpManager;
import com.drateno.net.http.ResultCallback;
import com.drateno.http.request.HttpResponse;

/**
 * Adapts an HTTP callback to a ResultCallback; both outcomes are parsed the same way, so the
 * receiver sees an AppInfo2 either way.
 */
final class CallbackForwarder implements HttpCallback<String>
{
    private AnalyticsReporter cache;
    private ResultCallback requestQueue;

    CallbackForwarder(AnalyticsReporter reporter, ResultCallback callback)
    {
        this.cache = reporter;
        this.requestQueue = callback;
    }

    @Override
    public final void onSuccess(HttpResponse<String> data)
    {
        AppInfo2 appInfo;
        appInfo = HttpManager.getInstance()
                .parseResponse(1, data);
        this.requestQueue.onResult(appInfo);
    }

    @Override
    public final void onFailure(HttpResponse<String> data)
    {
        // Failure responses go through the same parseResponse(1, ...) path as success, so the
        // result itself must carry any error state.
        AppInfo2 appInfo;
        appInfo = HttpManager.getInstance()
                .parseResponse(1, data);
        this.requestQueue.onResult(appInfo);
    }
}
