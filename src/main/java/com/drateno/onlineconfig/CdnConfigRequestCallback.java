/*
 * Passes the HTTP result of the CDN configuration download on to the next step. Both success and
 * failure call HttpManager.parseResponse with first argument 0, while the server path uses 1. The
 * resulting AppInfo goes to the listener, which requestCdnConfig sets up as a
 * CdnConfigResultCallback.
 */
package com.drateno.onlineconfig;

import com.drateno.analytics.util.AppInfo;
import com.drateno.analytics.util.Logger;
import com.drateno.http.request.HttpResponse;
import com.drateno.net.http.HttpCallback;
import com.drateno.net.http.HttpManager;
import com.drateno.net.http.ResultCallback;

final class CdnConfigRequestCallback implements HttpCallback<String> {

    private OnlineConfigManager owner;
    private ResultCallback listener;

    CdnConfigRequestCallback(OnlineConfigManager owner, ResultCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(HttpResponse<String> response) {
        Logger.logDebug("AcmeGetOnlineConfig-getCDNOnlineConfig CDN response: " + response.getBody());
        AppInfo appInfo = HttpManager.getInstance().parseResponse(0, response);
        listener.onResult(appInfo);
    }

    @Override
    public final void onFailure(HttpResponse<String> response) {
        // A failed request is still parsed and forwarded, so only the listener decides what a
        // missing or bad body means.
        AppInfo appInfo = HttpManager.getInstance().parseResponse(0, response);
        listener.onResult(appInfo);
    }
}
