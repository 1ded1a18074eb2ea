package com.mintegral.msdk.out;

import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mintegral public ad API, which no registry serves: a plain placeholder ad, not the real SDK.
 * The one SDK instance; it is initialized once it was given an app id and key.
 */
public class MIntegralSDKFactory {

    static boolean initialized;

    private static final MIntegralSDK SDK = new MIntegralSDK() {
        @Override
        public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
            Map<String, String> configuration = new HashMap<>();
            configuration.put("appId", appId);
            configuration.put("appKey", appKey);
            return configuration;
        }

        @Override
        public void init(Map<String, String> configuration, Context context) {
            initialized = !TextUtils.isEmpty(configuration.get("appId")) && !TextUtils.isEmpty(configuration.get("appKey"));
            com.mintegral.msdk.base.controller.MTGSDKContext.init(context);
        }
    };

    public static MIntegralSDK getMIntegralSDK() {
        return SDK;
    }

    /** Whether the SDK was initialized with an app id and key. */
    public static boolean isInitialized() {
        return initialized;
    }
}
