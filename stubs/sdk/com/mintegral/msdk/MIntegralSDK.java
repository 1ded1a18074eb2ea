package com.mintegral.msdk;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Mintegral public ad API, which no registry serves: a plain placeholder ad, not the real SDK.
 */
public interface MIntegralSDK {

    Map<String, String> getMTGConfigurationMap(String appId, String appKey);

    void init(Map<String, String> configuration, Context context);
}
