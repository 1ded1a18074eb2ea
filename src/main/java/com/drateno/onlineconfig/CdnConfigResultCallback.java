/*
 * Applies a configuration file fetched from the CDN. The body has its spaces removed and is parsed
 * as JSON. Its data_identifer is then compared with the one saved in localStore: only a larger CDN
 * value replaces owner.configData and the stored copy, and otherwise the stored OnlineConfigParams
 * text is put back in memory. Either way the config broadcast is sent. A null body, bad JSON or a
 * non-numeric identifier instead resets lastRequestTime to 0, so the next requestOnlineConfig call
 * is not held back by its 20-minute gap.
 */
package com.drateno.onlineconfig;

import android.content.Intent;
import android.text.TextUtils;

import com.drateno.analytics.util.AppInfo;
import com.drateno.analytics.util.Logger;
import com.drateno.net.http.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class CdnConfigResultCallback implements ResultCallback {

    private OnlineConfigManager owner;

    CdnConfigResultCallback(OnlineConfigManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(AppInfo appInfo) {
        String data = appInfo.getBody();

        Logger.logDebug("AcmeGetOnlineConfig-getCDNOnlineConfig 获取CDN在线参数:" + data);
        try {
            if (data != null) {
                JSONObject jsonEx = new JSONObject(data.replace(" ", ""));
                String cdnDataIdentifer = jsonEx.optString("data_identifer");
                // An empty stored identifier counts as 0, so the first CDN file with a positive
                // identifier is applied.
                String localDataIdentifer = OnlineConfigManager.localStore.get("data_identifer");
                if (TextUtils.isEmpty(localDataIdentifer)) {
                    localDataIdentifer = "0";
                }
                // Long.valueOf throws NumberFormatException when either identifier is empty or
                // non-numeric; it is handled like bad JSON. With CDN "12" and local "9", the CDN
                // data is applied; with equal values it is not.
                if (Long.valueOf(cdnDataIdentifer) > Long.valueOf(localDataIdentifer)) {
                    owner.configData = jsonEx.optString("data");
                    // The identifier and data are saved together so that a later comparison sees
                    // this file as the current local version.
                    OnlineConfigManager.localStore.put("data_identifer", cdnDataIdentifer);
                    OnlineConfigManager.localStore.put("OnlineConfigParams", owner.configData);
                } else {
                    owner.configData = OnlineConfigManager.localStore.get("OnlineConfigParams");
                }
                Logger.logDebug("AcmeGetOnlineConfig-sendMsg 获取到在线参数，发送广播");
                owner.context.sendBroadcast(new Intent("cn.drateno.broadcastreceiverregister.OnlineConfig"));
            } else {
                OnlineConfigManager.lastRequestTime = 0;
            }
        } catch (JSONException | NumberFormatException e) {
            Logger.logDebug("AcmeGetOnlineConfig-getCDNOnlineConfig " + "json解析异常, " + "message: " + e.getMessage() + ", cause: " + e.getCause());
            OnlineConfigManager.lastRequestTime = 0;
        }
    }
}
