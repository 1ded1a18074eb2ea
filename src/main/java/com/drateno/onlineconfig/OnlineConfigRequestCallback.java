/*
 * Passes the reply to the config-server request built by requestOnlineConfig on to
 * OnlineConfigResultCallback. Success and failure both go through HttpManager.parseResponse with
 * first argument 1, where the CDN path uses 0.
 */
package com.drateno.onlineconfig;

import com.drateno.analytics.util.AppInfo;
import com.drateno.analytics.util.Logger;
import com.drateno.http.request.HttpResponse;
import com.drateno.net.http.HttpCallback;
import com.drateno.net.http.HttpManager;
import com.drateno.net.http.ResultCallback;

final class OnlineConfigRequestCallback implements HttpCallback<String> {

    private OnlineConfigManager owner;
    private ResultCallback listener;

    OnlineConfigRequestCallback(OnlineConfigManager owner, ResultCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(HttpResponse<String> response) {
        Logger.logDebug("AcmeGetOnlineConfig-getOnlineConfig 获取到在线参数: " + response.getBody());
        AppInfo appInfo = HttpManager.getInstance().parseResponse(1, response);
        listener.onResult(appInfo);
    }

    @Override
    public final void onFailure(HttpResponse<String> response) {
        // Failures are forwarded rather than dropped, so the result callback decides whether to
        // fall back to the CDN.
        AppInfo appInfo = HttpManager.getInstance().parseResponse(1, response);
        listener.onResult(appInfo);
    }
}
