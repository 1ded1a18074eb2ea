/*
 * Collects ad load failures as JSON entries, at most one per channel and ad type for the life of
 * this singleton. recordError skips a channel and type pair it has already seen. Otherwise it
 * builds an object with target, time, a step chosen by ad type and, for codes 6 and 5, a type id,
 * description and advice field. It appends that object to the shared static array, then writes the
 * array's full JSON text to preferences under the key ErrorReportCallback blanks after a
 * successful upload.
 */
package com.drateno.advert.helper;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.advert.entity.AdvertType;
import com.drateno.analytics.util.Logger;
import com.drateno.analytics.util.PreferenceReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告加载错误信息收集
 */
public final class ErrorCollector {

    /**
     * 本地存储名称
     */
    private final String storageKey = "Yodo1ErrorUpdataMsg";
    /**
     * 本地缓存数据，每次增加错误日志，都写入本地
     */
    private static JSONArray jsonArray = new JSONArray();

    /**
     * 错误类型不重复上报
     */
    private List<String> ids = new ArrayList<>();


    /**
     * The holder class is only initialised on the first call here, and class initialisation runs
     * once, so every call returns the same instance.
     */
    public static ErrorCollector getInstance() {
        return ErrorCollectorHolder.INSTANCE;
    }

    private ErrorCollector() {
    }

    /**
     * 懒加载
     */
    static final class ErrorCollectorHolder {
        final static ErrorCollector INSTANCE = new ErrorCollector();
    }

    /**
     * 错误数据收集
     */
    public final void recordError(Context ctx, String channel, int code, int subCode, String message, AdvertType type) {
        Logger.logDebug("ErrorCollection：  " + channel + "  " + message);

        // For example, channel "gdt" with type Banner gives the key "gdt&Banner". A null type
        // throws NullPointerException here, before anything is stored.
        String key = channel + "&" + type.name();

        if (ids.contains(key)) {
            Logger.logDebug("当前上报信息中已经包含此异常信息，重复信息将不再保存");
            return;
        }
        ids.add(key);

        JSONObject log = new JSONObject();
        try {
            log.put("target", channel);
            log.put("time", System.currentTimeMillis());
            // A type outside these five gets no step_id or step_des.
            if (type == AdvertType.Interstitial) {
                log.put("step_id", "requestInterstitialAD");
                log.put("step_des", "请求插屏广告");
            } else if (type == AdvertType.Video) {
                log.put("step_id", "requestVideoAD");
                log.put("step_des", "请求视频广告");
            } else if (type == AdvertType.Banner) {
                log.put("step_id", "requestBannerAD");
                log.put("step_des", "展示Banner广告");
            } else if (type == AdvertType.Splash) {
                log.put("step_id", "requestSplashAD");
                log.put("step_des", "展示开屏广告");
            } else if (type == AdvertType.Native) {
                log.put("step_id", "requestNativeAD");
                log.put("step_des", "请求原生广告");
            }

            //广告请求失败
            if (code == 6) {
                if (subCode == 0 & !TextUtils.isEmpty(message)) {
                    log.put("type_id", "1003");
                    log.put("type_des", message);
                } else if (subCode != 0 & TextUtils.isEmpty(message)) {
                    log.put("type_id", subCode);
                    log.put("type_des", "广告请求失败");
                } else {
                    log.put("type_id", subCode);
                    log.put("type_des", message);
                }
                log.put("advice_solver", "it");
            } else if (code == 5) {//缺少参数
                log.put("type_id", "1000");
                log.put("type_des", "缺少参数");
                log.put("advice_solver", "ops");
            }
        } catch (JSONException e) {
            // The exception is only printed. The partly filled entry is still appended and saved
            // below.
            e.printStackTrace();
        }
        jsonArray.put(log);

        // The whole array is rewritten each time, so the stored text grows with every new channel
        // and type pair.
        PreferenceReader.putString(ctx, storageKey, jsonArray.toString());

    }

}
