/*
 * Acts on the config server's parsed reply according to its error_code. Code 0 replaces
 * owner.configData and stores the data, identifiers and fetch time, along with the app key,
 * channel and version the data belongs to, then sends the config broadcast. Code 10 sends the
 * broadcast without changing anything. Any other code, a null body or unparseable JSON starts
 * requestCdnConfig instead, and only the last two also reset lastRequestTime to 0 so the next
 * requestOnlineConfig call is not throttled.
 */
package com.drateno.onlineconfig;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drateno.analytics.util.AppInfo;
import com.drateno.analytics.util.Logger;
import com.drateno.net.http.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class OnlineConfigResultCallback implements ResultCallback {

    private OnlineConfigManager owner;
    private Context context;

    OnlineConfigResultCallback(OnlineConfigManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onResult(AppInfo appInfo) {
        String data = appInfo.getBody();

        try {
            if (data != null) {
                JSONObject jsonEx = new JSONObject(data);
                // optInt gives 0 when error_code is missing or not numeric, so such a reply is
                // handled as a success.
                int errorCode = jsonEx.optInt("error_code");
                if (errorCode == 0) {
                    // Missing fields become empty strings here and are still written to
                    // localStore.
                    String data_identifer = jsonEx.optString("data_identifer");
                    owner.configData = jsonEx.optString("data");
                    String location_identifer = jsonEx.optString("location_identifer");
                    String location_identifer_ttl = jsonEx.optString("location_identifer_ttl");

                    OnlineConfigManager.localStore.put("data_identifer", data_identifer);
                    OnlineConfigManager.localStore.put("OnlineConfigParams", owner.configData);
                    //如果没有位置参数 则添加上去
                    String location = OnlineConfigManager.localStore.get("location_identifer");
                    if (TextUtils.isEmpty(location)) {
                        OnlineConfigManager.localStore.put("location_identifer", location_identifer);
                    }
                    OnlineConfigManager.localStore.put("location_identifer_ttl", location_identifer_ttl);
                    OnlineConfigManager.localStore.put("timestamp_getdata", System.currentTimeMillis() + "");
                    //记录appkey 渠道 版本
                    OnlineConfigManager.localStore.put("game_appkey", owner.appKey);
                    OnlineConfigManager.localStore.put("game_channelcode", OnlineConfigManager.channelCode);
                    OnlineConfigManager.localStore.put("game_version", AppInfo.getVersionName(context) + "");

                    Logger.logDebug("AcmeOnlineConfig-getOnlineConfig 获取到的在线参数: " + data);
                    Logger.logDebug("AcmeGetOnlineConfig-sendMsg 获取到在线参数，发送广播");
                    owner.context.sendBroadcast(new Intent("cn.drateno.broadcastreceiverregister.OnlineConfig"));
                } else if (errorCode == 10) {
                    // configData stays as it is, normally the copy init loaded from localStore.
                    Logger.logDebug("AcmeOnlineConfig-getOnlineConfig 本地参数已是最新，无需更新");
                    Logger.logDebug("AcmeGetOnlineConfig-sendMsg 获取到在线参数，发送广播");
                    owner.context.sendBroadcast(new Intent("cn.drateno.broadcastreceiverregister.OnlineConfig"));
                } else {
                    String msg = jsonEx.optString("error");
                    Logger.logDebug("AcmeOnlineConfig-getOnlineConfig 获取在线参数异常, 需获取静态参数, ErrorCode: " + errorCode + ", Error: " + msg);
                    //联网获取在线参数失败 从CDN获取在线参数
                    owner.requestCdnConfig();
                }
            } else {
                OnlineConfigManager.lastRequestTime = 0;
                //联网获取在线参数失败 从CDN获取在线参数
                owner.requestCdnConfig();
            }
        } catch (JSONException e) {
            Logger.logDebug("AcmeOnlineConfig-getOnlineConfig json解析异常, message: " + e.getMessage() + ", cause: " + e.getCause());
            // The server is not retried here; the reset only lets the next requestOnlineConfig
            // call through at once.
            OnlineConfigManager.lastRequestTime = 0;
            //联网获取在线参数失败 从CDN获取在线参数
            owner.requestCdnConfig();
        }
    }
}
