/*
 * Static registry that links each ad type to its placement id, its monitor and a one-shot init
 * flag, and records a state per placement id. Registering a placement fills the type-to-id map.
 * Readiness queries go from type to id (empty when unregistered) to state, so a type is ready only
 * when both a registration and a READY state exist. init checks that the SDK is configured, claims
 * the type's flag, stores the monitor and hands an AdInitializer to WebViewInitializer. The flags
 * map is filled once in the static block and only read afterwards; the other maps are
 * ConcurrentHashMaps.
 */
package mobi.oneway.sdk.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.sdk.OnewayPlacementState;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.init.AdInitializer;
import mobi.oneway.sdk.init.SdkCore;
import mobi.oneway.sdk.init.WebViewInitializer;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.common.model.AdType;
import mobi.oneway.sdk.common.support.Logger;

/**
 * 功能描述：播出位注册管理类
 */

public class PlacementRegistry {
    /**
     * Keys are fixed to the four types put in below, so the adType passed to init must be one of
     * them.
     */
    private static final Map<AdType, AtomicBoolean> initFlags;
    private static final Map<String, OnewayPlacementState> placementStates = new ConcurrentHashMap<String, OnewayPlacementState>();
    private static final Map<AdType, String> placementIds = new ConcurrentHashMap<AdType, String>();
    private static final Map<AdType, AdMonitor> monitors = new ConcurrentHashMap<AdType, AdMonitor>();
    static {
        initFlags = new HashMap<AdType, AtomicBoolean>();
        initFlags.put(AdType.rewarded, new AtomicBoolean(false));
        initFlags.put(AdType.interstitial, new AtomicBoolean(false));
        initFlags.put(AdType.splash, new AtomicBoolean(false));
        initFlags.put(AdType.interstitialimage, new AtomicBoolean(false));
    }

    /**
     * 设置播出位的状态
     *
     * @param placementId
     * @param state
     */
    public static void setPlacementState(String placementId, String state) {
        // state must be the exact name of an OnewayPlacementState constant, or valueOf throws
        // IllegalArgumentException; a later call for the same id replaces the earlier state.
        placementStates.put(placementId, OnewayPlacementState.valueOf(state));
    }

    /**
     * adType的广告是否准备好可以播放了
     *
     * @param adType
     * @return true: 准备好了，false，没有准备好
     */
    public static boolean isReady(AdType adType) {
        return isPlacementReady(getPlacementId(adType));
    }

    /**
     * 根据id来查询和广告相对应的广告SDK是否已经准备好了，
     *
     * @param placementId
     * @return
     */
    public static boolean isPlacementReady(String placementId) {
        if (getPlacementStateById(placementId) == OnewayPlacementState.READY)
            return true;
        return false;
    }

    /**
     * 查询adType类型的广告准备好状态
     *
     * @param adType
     * @return NOT_AVAILABLE UNDEFINED READY NO_FILL
     */
    public static OnewayPlacementState getPlacementState(AdType adType) {
        OnewayPlacementState onewaystate = getPlacementStateById(getPlacementId(adType));
        if (onewaystate != null) {
            return onewaystate;
        }
        // A missing recorded state is reported as NOT_AVAILABLE rather than null. This includes an
        // unregistered type, whose id is the empty string.
        return OnewayPlacementState.NOT_AVAILABLE;
    }

    /**
     * 查询Id获取的广告准备好了的状态
     *
     * @param placementId
     * @return NOT_AVAILABLE UNDEFINED READY NO_FILL
     */
    public static OnewayPlacementState getPlacementStateById(String placementId) {
        return placementStates.get(placementId);
    }

    /**
     * 初始化对应的AdType广告
     *
     * @param adType
     * @param monitor
     */
    public static void init(AdType adType, AdMonitor monitor) {
        if (!SdkCore.checkConfigured()) {
            if (monitor != null)
                monitor.onSdkError(OnewaySdkError.NOT_CONFIGURED, "The LumenSdk has not been configured.");
            return;
        }

        // compareAndSet flips the flag from false to true only for the first caller, so a
        // concurrent or repeated call for the same type fails here. No code shown resets the flag,
        // even when initialisation later fails.
        if (!initFlags.get(adType).compareAndSet(false, true)) {
            Logger.error("The init method only can be invoke one time.");
            if (monitor != null)
                monitor.onSdkError(OnewaySdkError.INITIALIZE_FAILED, "The init method only can be invoke one time.");
            return;
        }

        Logger.debug("Init adType: " + adType);
        setMonitor(adType, monitor);
        WebViewInitializer.execute(new AdInitializer(adType));
    }

    public static void setMonitor(AdType adType, AdMonitor monitor) {
        monitors.put(adType, monitor);
    }

    public static AdMonitor getMonitorByPlacement(String placementId) {
        return getMonitor(getAdType(placementId));
    }

    public static AdMonitor getMonitor(AdType adType) {
        return monitors.get(adType);
    }

    public static AdType getAdType(String placementId) {
        if (TextUtils.isEmpty(placementId))
            return AdType.unknown;
        Set<Map.Entry<AdType, String>> sets = placementIds.entrySet();
        // Linear search over the registered ids; if two types share an id, the one met first in
        // the map's iteration order wins.
        for (Map.Entry<AdType, String> entry : sets) {
            if (placementId.equals(entry.getValue()))
                return entry.getKey();
        }
        return AdType.unknown;
    }

    public static void registerPlacement(Integer adType, String placementId) {
        placementIds.put(AdType.fromValue(adType.intValue()), placementId);
    }

    public static String getPlacementId(AdType adType) {
        String id = placementIds.get(adType);
        if (id == null)
            return "";
        return id;
    }
}
