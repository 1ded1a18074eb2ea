/*
 * Keeps a lazily created singleton holding one map per ad type, each keyed by lower-cased advert
 * code, of adapter instances found by reflection. init fills the interstitial, video, banner and
 * native maps once, while initSplash fills the splash map separately and has no guard. For each
 * type, the type's switch and the control config give a list of advert codes. Each code is
 * appended to a class-name prefix, and the class is loaded and instantiated, with failures logged
 * and skipped. Callers read the maps through getAdverts.
 */
package com.drateno.advert.factory;

import android.content.Context;
import android.util.Log;

import com.drateno.advert.AdsAdapter;
import com.drateno.advert.banner.BannerAdvert;
import com.drateno.advert.base.BaseAdvert;
import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.advert.toutiao.ToutiaoAdControl;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.splash.SplashAdvert;
import com.drateno.advert.switches.AdSwitches;
import com.drateno.advert.video.VideoAdvert;
import com.drateno.analytics.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AdvertManager {

    private static AdvertManager instance;

    /**
     * Creates the instance on the first call; its maps stay empty until init or initSplash runs.
     */
    public static AdvertManager getInstance() {
        if (instance == null) {
            instance = new AdvertManager();
        }
        return instance;
    }

    private Map<String, AdsAdapter> interstitialAdverts;
    private Map<String, AdsAdapter> videoAdverts;
    private Map<String, AdsAdapter> bannerAdverts;
    private Map<String, AdsAdapter> splashAdverts;
    private Map<String, AdsAdapter> nativeAdverts;

    private AdvertManager() {
        interstitialAdverts = new HashMap();
        videoAdverts = new HashMap();
        bannerAdverts = new HashMap();
        splashAdverts = new HashMap();
        nativeAdverts = new HashMap();
    }

    /**
     * Returns the live field rather than a copy, so the caller sees later loads; a type with no
     * map gives null.
     */
    public final Map<String, AdsAdapter> getAdverts(AdvertType type) {
        if (type == AdvertType.Interstitial) {
            return interstitialAdverts;
        }
        if (type == AdvertType.Video) {
            return videoAdverts;
        }
        if (type == AdvertType.Banner) {
            return bannerAdverts;
        }
        if (type == AdvertType.Splash) {
            return splashAdverts;
        }
        if (type == AdvertType.Native) {
            return nativeAdverts;
        }
        return null;
    }

    private boolean initialized;

    /**
     * Only the first call loads anything; later calls just log. The context argument is not used,
     * and splash is left out, so it needs its own initSplash call.
     */
    public final void init(Context context) {
        if (initialized) {
            Log.i("drateno-games-sdk", "已经初始化广告列表");
            return;
        }
        initialized = true;
        AdapterInfo[] adapters = new AdapterInfo[]{
                new AdapterInfo(this, AdvertType.Interstitial, "com.drateno.advert.interstitial.channel.AdvertAdapter", InterstitialAdvert.class, interstitialAdverts),
                new AdapterInfo(this, AdvertType.Video, "com.drateno.advert.video.channel.AdvertAdapter", VideoAdvert.class, videoAdverts),
                new AdapterInfo(this, AdvertType.Banner, "com.drateno.advert.banner.channel.AdvertAdapter", BannerAdvert.class, bannerAdverts),
                new AdapterInfo(this, AdvertType.Native, "com.drateno.advert.adnative.channel.AdvertAdapter", BaseAdvert.class, nativeAdverts)
        };
        for (int i = 0; i < adapters.length; i++) {
            loadAdapter(adapters[i]);
        }
    }

    public final void initSplash(Context context) {
        loadAdapter(new AdapterInfo(this, AdvertType.Splash, "com.drateno.advert.splash.channel.AdvertAdapter", SplashAdvert.class, splashAdverts));
    }

    /**
     * 加载广告列表
     */
    private void loadAdapter(AdapterInfo info) {
        List<String> loadAdapters = getAdapterNames(info);
        for (int i = 0; i < loadAdapters.size(); i++) {
            try {
                // Prefix plus code, so a code "Foo" for video gives
                // com.drateno.advert.video.channel.AdvertAdapterFoo.
                String className = info.className + loadAdapters.get(i);
                Class clazz = Class.forName(className);
                if (clazz != null) {
                    // Throws ClassCastException when the class does not extend the type's base, so
                    // the class is skipped instead of being stored.
                    clazz.asSubclass(info.adapterClass);
                    AdsAdapter adsAdapter = (AdsAdapter) clazz.newInstance();
                    // Keyed by the adapter's own code lower-cased in the default locale, so a
                    // later adapter with the same code replaces an earlier one.
                    info.adverts.put(adsAdapter.getAdvertCode().toLowerCase(Locale.getDefault()), adsAdapter);
                    Logger.logDebug("AdvertAdapterFactory --- 实例化广告" + className + ", 地址 = " + adsAdapter);
                }
            } catch (Exception e) {
                Logger.logInfo("未实例化广告" + loadAdapters.get(i));
            } catch (Error e) {
                Logger.logInfo("未实例化广告" + loadAdapters.get(i) + ": " + e);
            }
        }
    }


    /**
     * Returns the advert codes configured for the type's platform, in config-list order. The list
     * is empty when the type's switch is off or the type matches no branch.
     */
    private static List<String> getAdapterNames(AdapterInfo info) {
        List<ToutiaoAdControl> advertList = new ArrayList<>();
        if (info.type == AdvertType.Interstitial && AdSwitches.isInterstitialAdEnabled()) {
            if (AdSwitches.isInterstitialAdEnabled()) {
                advertList = AdControlConfig.getAdControlList(AdPlatform.Platform_InterstitialAd);
            }
        } else if (info.type == AdvertType.Video && AdSwitches.isVideoAdEnabled()) {
            if (AdSwitches.isVideoAdEnabled()) {
                advertList = AdControlConfig.getAdControlList(AdPlatform.Platform_VideoAd);
            }
        } else if (info.type == AdvertType.Banner && AdSwitches.isBannerAdEnabled()) {
            if (AdSwitches.isBannerAdEnabled()) {
                advertList = AdControlConfig.getAdControlList(AdPlatform.Platform_BannerAd);
            }
        } else if (info.type == AdvertType.Native && AdSwitches.isNativeAdEnabled()) {
            if (AdSwitches.isNativeAdEnabled()) {
                advertList = AdControlConfig.getAdControlList(AdPlatform.Platform_NativeAd);
            }
        } else if (info.type == AdvertType.Splash && AdSwitches.isSplashAdEnabled() && AdSwitches.isSplashAdEnabled()) {
            advertList = AdControlConfig.getAdControlList(AdPlatform.Platform_SplashAd);
        }
        List<String> loadAdapterNames = new ArrayList<>();
        for (int i = 0; i < advertList.size(); i++) {
            loadAdapterNames.add(advertList.get(i).getAdvertCode());
        }
        return loadAdapterNames;
    }
}
