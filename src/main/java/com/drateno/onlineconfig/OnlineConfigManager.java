/*
 * Holds the app's online configuration parameters in one shared instance and fetches them. init
 * reads channel and SDK metadata, opens the static DiskCache, restores the last saved parameters
 * and, on the first call that has an app key, reads a last known location and calls
 * requestOnlineConfig. That method posts a signed JSON request whose reply goes through
 * OnlineConfigRequestCallback to OnlineConfigResultCallback; on failure that callback calls
 * requestCdnConfig, whose reply reaches CdnConfigResultCallback. Both result callbacks write
 * configData and localStore directly, and getConfig and getConfigParam read the result.
 */
package com.drateno.onlineconfig;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.drateno.analytics.util.AppInfo;
import com.drateno.analytics.util.CacheFormat;
import com.drateno.analytics.util.DiskCache;
import com.drateno.analytics.util.Logger;
import com.drateno.analytics.util.ManifestReader;
import com.drateno.analytics.util.PreferenceReader;
import com.drateno.analytics.util.SignUtils;
import com.drateno.http.core.StringRequest;
import com.drateno.http.HttpClient;
import com.drateno.http.HttpMethod;
import com.drateno.http.request.HttpRequest;
import com.drateno.net.http.HttpManager;
import com.drateno.net.http.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public final class OnlineConfigManager {
    private static OnlineConfigManager instance = null;
    /**
     * Filled by init from manifest metadata, then a cached property, then "Default";
     * OnlineConfigResultCallback saves it so a later channel change can be detected.
     */
    public static String channelCode = "";
    public static String sdkVersion = "";
    public static String sdkType = "";
    /**
     * 请求在线参数的时间
     */
    static long lastRequestTime = 0;
    /**
     * Parsed lazily by getConfig from configJsonData, and parsed again once configData changes.
     */
    private JSONObject configJson = null;
    /**
     * The text configJson was parsed from; getConfig compares it with configData to see whether
     * the cached object is stale.
     */
    private String configJsonData = null;
    /**
     * Raw JSON text of the current parameters, set by init from localStore and by both result
     * callbacks; an empty string means no parameters, as hasConfig reports.
     */
    String configData = "";
    /**
     *AppKey
     */
    String appKey = "";
    /**
     *在线参数娮存储器
     */
    static DiskCache localStore;
    /**
     *确认是否已经开始启动
     */
    private boolean started = false;
    Context context;

    /**
     *地理位置管理器
     */
    private LocationManager locationManager;
    /**
     *地理位置
     */
    private Location location;
    /**
     *确认是否已经开始定位获取位置
     */
    private boolean locationStarted = false;
    /**
     *经度
     */
    private String longitude = "";
    /**
     *纬度
     */
    private String latitude = "";


    private OnlineConfigManager() {
    }

    /**
     * 获取在线参数管理类单例实例
     * @return 在线参数管理类单例
     */
    public static OnlineConfigManager getInstance() {
        // Created on the first call and then reused, so every caller shares the fields below.
        if (instance == null) {
            instance = new OnlineConfigManager();
        }
        return instance;
    }

    /**
     * 是否存在在线参数
     *
     * @return boolean
     */
    public final boolean hasConfig() {
        return !TextUtils.isEmpty(this.configData);
    }


    /**
     * 获取在线参数JSON对象
     *
     * @return JSONObject 在线参数
     */
    public final JSONObject getConfig() throws JSONException {
        // Returns the cached object while configData is the text it was built from; it is only
        // built when configData is non-empty, so this can return null.
        if (this.configJson != null && TextUtils.equals(this.configData, this.configJsonData)) {
            return this.configJson;
        }
        if (!TextUtils.isEmpty(this.configData)) {
            // Malformed configData throws JSONException to the caller before the cache fields
            // change, so the previous cached object stays in place.
            configJson = new JSONObject(this.configData);
            configJsonData = this.configData;
        }
        return configJson;
    }

    /**
     * 获取在线参数指定key值的参数值
     * 如果拿到参数值，则返回参数值；否则，返回默认值
     *
     * @param key the key
     * @param defaultValue the default value
     * @return the string
     */
    public final String getConfigParam(String key, String defaultValue) {
        String value = defaultValue;
        try {
            JSONObject jsonex = getConfig();
            // optString returns "" for a missing key and turns other values into text, so {"a":5}
            // gives "5" for key "a". A missing key, an empty value, absent parameters or a parse
            // failure all yield defaultValue.
            if (jsonex != null && !TextUtils.isEmpty(jsonex.optString(key))) {
                value = jsonex.optString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.logDebug("AcmeGetOnlineConfig-getConfigParam " + key + " = " + value);
        return value;
    }


    /**
     * 初始化在线参数管理类
     * @param context 上下文
     * @param appKey 账户的APPKEY
     */
    public final void init(Context context, String appKey) {
        // An empty key (from the application or splash start) keeps the key already given.
        if (!TextUtils.isEmpty(appKey)) {
            this.appKey = appKey;
        }
        this.context = context;
        channelCode = ManifestReader.getMetaData(context, "Yodo1ChannelCode");
        sdkVersion = ManifestReader.getMetaData(context, "Yodo1SDKVersion");
        sdkType = ManifestReader.getMetaData(context, "Yodo1SDKType");
        // The channel falls back to a cached property and then to "Default", while missing SDK
        // fields become empty strings.
        if (TextUtils.isEmpty(channelCode)) {
            channelCode = CacheFormat.getInstance().getProperty("CHANNEL_CODE_PUBLISH");

        }
        if (TextUtils.isEmpty(channelCode)) {
            channelCode = "Default";

        }
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = "";

        }
        if (TextUtils.isEmpty(sdkType)) {
            sdkType = "";

        }
        // localStore is static and opened once per process; requestOnlineConfig opens it as well
        // when needed.
        if (localStore == null) {
            localStore = DiskCache.getInstance(context);

        }
        // Saved parameters are loaded only when none are in memory, so calling init again does not
        // overwrite newer data.
        if (TextUtils.isEmpty(this.configData)) {
            this.configData = localStore.get("OnlineConfigParams");
        }

        // The appKey argument is checked here rather than the field, and locationStarted limits
        // the location read and the automatic request to the first init that passes a key.
        if (!TextUtils.isEmpty(appKey)) {
            if (!locationStarted) {
                locationStarted = true;
                getLocation(context);

                requestOnlineConfig(context);
            }
        }
    }

    /**
     * 主动更新在线参数，在每次App被调用时可以执行该代码
     * 距上次请求不足20分钟时不再请求
     *
     * @param context 上下文
     */
    public final void requestOnlineConfig(Context context) {
        if (TextUtils.isEmpty(appKey)) {
            Logger.logDebug("AcmeOnlineConfig-getOnlineConfig appKey is null");
            return;
        }
        // Throttle: with the last request 5 minutes ago, 300000 < 1200000 and the call returns.
        // The callbacks reset lastRequestTime to 0 on failure so a retry is allowed at once.
        if (System.currentTimeMillis() - lastRequestTime < 20 * 60 * 1000L) {
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        String appKeyStr = appKey;
        ResultCallback callback = new OnlineConfigResultCallback(OnlineConfigManager.this, context);
        ResultCallback listener = callback;
        boolean needResetDataIdentifier = false;//appkey、渠道或版本变化时重置dataIdentifier

        if (localStore == null) {
            localStore = DiskCache.getInstance(context);
        }

        String versionCode = PreferenceReader.getString(context, "appVersion");
        if (TextUtils.isEmpty(versionCode)) {
            versionCode = AppInfo.getVersionName(context) + "";
        }

        String dataIdentifer = localStore.get("data_identifer");

        if (TextUtils.isEmpty(dataIdentifer)) {
            dataIdentifer = "0";
        } else {
            dataIdentifer = localStore.get("data_identifer") + "";
        }

        String timestamp = System.currentTimeMillis() + "";

        // The signature covers the app key, version, channel and this same timestamp in that
        // order, so the fields sent below must match them.
        String sign = SignUtils.hash(appKeyStr + versionCode + channelCode + timestamp + "YOUR_SIGN_SECRET");

        if (TextUtils.isEmpty(dataIdentifer)) {
            dataIdentifer = "0";
        }

        // A missing stored identifier or the text "null" is sent as "0".
        if (!TextUtils.isEmpty(dataIdentifer) && dataIdentifer.equals("null")) {
            dataIdentifer = "0";
        }

        String game_appkey = localStore.get("game_appkey");
        String game_channelcode = localStore.get("game_channelcode");
        String game_version = localStore.get("game_version");

        // The data identifier is sent as "0" when any app key, channel or version saved by the
        // last successful reply differs from the current value. An empty saved value never counts
        // as a change, so a first run keeps its identifier.
        if (!TextUtils.isEmpty(game_appkey) && !game_appkey.equals(appKeyStr) ||
                !TextUtils.isEmpty(game_channelcode) && !game_channelcode.equals(channelCode) ||
                !TextUtils.isEmpty(game_version) && !game_version.equals(versionCode)) {
            needResetDataIdentifier = true;
        }

        if (needResetDataIdentifier) {
            dataIdentifer = "0";
        }

        //如果有位置参数就填上去 取位置过期时间
        String location_identifer = localStore.get("location_identifer");
        String location_identifer_ttl = localStore.get("location_identifer_ttl");
        String timestamp_getdata = localStore.get("timestamp_getdata");
        if (!TextUtils.isEmpty(location_identifer)) {
            // 设置了过期时 判断是否过期
            try {
                // The ttl is in hours: with ttl 24 and data fetched 25 hours ago, 90000000 >
                // 86400000 ms. The identifier is then dropped, removed from storage and the data
                // identifier sent as "0". A missing or non-numeric value drops it for this request
                // only and keeps it stored.
                long ttl = Long.valueOf(location_identifer_ttl);
                long getDatatime = Long.valueOf(timestamp_getdata);
                //判断是否过期 过期则重置位置
                long now = System.currentTimeMillis();
                if ((now - getDatatime) > (ttl * 60 * 60 * 1000)) {
                    location_identifer = "";
                    dataIdentifer = "0";
                    localStore.remove("location_identifer");
                }
            } catch (NumberFormatException e) {
                location_identifer = "";
            }
        } else {
            location_identifer = "";
        }


        JSONObject jsonEx = new JSONObject();
        try {
            jsonEx.put("game_appkey", appKeyStr);
            jsonEx.put("version", versionCode);
            jsonEx.put("channel", channelCode);
            jsonEx.put("sdk_type", sdkType);
            jsonEx.put("sdk_version", sdkVersion);
            jsonEx.put("data_identifer", dataIdentifer);
            jsonEx.put("location_identifer", location_identifer);
            jsonEx.put("location_lng", longitude);
            jsonEx.put("location_lat", latitude);
            jsonEx.put("timestamp", timestamp);
            jsonEx.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonEx.toString();
        Logger.logDebug("AcmeGetOnlineConfig-getOnlineConfig 请求在线参数: " + params);

        HttpRequest request = HttpClient.createRequest("https://api.config.example/config/getData/", HttpMethod.POST);

        request.setBody(params, "text/plain;charset=UTF-8");

        // The reply is parsed by OnlineConfigRequestCallback and acted on by
        // OnlineConfigResultCallback.
        HttpManager.getInstance().request(0, request, new OnlineConfigRequestCallback(OnlineConfigManager.this, listener));
    }

    /**
     * 从CDN获取静态在线参数
     */
    void requestCdnConfig() {
        // Fallback used by OnlineConfigResultCallback: it fetches a static file named by the hash
        // of appKey and leaves lastRequestTime unchanged.
        ResultCallback listener = new CdnConfigResultCallback(this);
        String url = "https://cdn.config.example/configfiles/" + SignUtils.hash(appKey) + ".json";
        StringRequest request = new StringRequest(url);
        HttpManager.getInstance().request(0, request, new CdnConfigRequestCallback(this, listener));
    }

    private void getLocation(Context mContext) {
        try {
            // Uses the GPS provider's last known fix, then the network provider's, and never asks
            // for new updates. Coordinates are rounded to two decimals with Locale.US, so 31.2304
            // becomes "31.23" with a dot. Any exception is only logged and leaves the coordinates
            // as they were.
            locationManager =
                    (LocationManager) mContext.getSystemService(
                            Context.LOCATION_SERVICE);// 获取位置管理器
            location = locationManager.getLastKnownLocation(
                    LocationManager.GPS_PROVIDER);

            if (location != null) {
                Logger.logDebug("AcmeGetOnlineConfig-getLocation 当前GPS定位经纬度为: getLatitude = " + location.getLatitude() + ", getLongitude = " + location.getLongitude());
                longitude = String.format(Locale.US, "%.2f", location.getLongitude());
                latitude = String.format(Locale.US, "%.2f", location.getLatitude());
            } else {
                location = locationManager.getLastKnownLocation(
                        LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    Logger.logDebug("AcmeGetOnlineConfig-getLocation 当前网络定位经纬度为: getLatitude = " + location.getLatitude() + ", getLongitude = " + location.getLongitude());
                    longitude = String.format(Locale.US, "%.2f", location.getLongitude());
                    latitude = String.format(Locale.US, "%.2f", location.getLatitude());
                }
            }
        } catch (Exception e) {
            Logger.logDebug("AcmeGetOnlineConfig-getLocation 当前定位异常");
        }

    }

}
