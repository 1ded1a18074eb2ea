/*
 * Handles the response to uploading collected ad errors. On success it logs the body and blanks
 * the stored error JSON under the same key ErrorCollector writes. On failure it only logs, leaving
 * the stored text in place.
 */
package com.drateno.advert.helper;

import android.content.Context;

import com.drateno.analytics.util.Logger;
import com.drateno.analytics.util.PreferenceReader;
import com.drateno.http.request.HttpResponse;
import com.drateno.net.http.HttpCallback;

/**
 * 收集的数据进行上报
 */
final class ErrorReportCallback implements HttpCallback<String> {

    private ErrorCollector collector;

    private Context context;

    ErrorReportCallback(ErrorCollector owner, Context ctx) {
        this.collector = owner;
        context = ctx;
    }

    @Override
    public final void onSuccess(HttpResponse<String> entity) {
        Logger.logDebug("ErrorCollection  上报结果" + entity.getBody());
        //上报成功清除本地存储的广告问题信息
        PreferenceReader.putString(context, "Yodo1ErrorUpdataMsg", "");

    }

    @Override
    public final void onFailure(HttpResponse<String> statusCode) {
        Logger.logDebug("ErrorCollection  上报失败");
    }
}
