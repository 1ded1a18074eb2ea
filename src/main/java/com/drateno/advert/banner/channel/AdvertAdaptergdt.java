/*
 * Serves banner ads through the com.qq.e banner SDK. onCreate copies the app and slot ids into the
 * static GdtConfig fields, reads a refresh interval from online config, then builds one BannerView
 * and starts loading it. The SDK listener sets isLoaded, and showBanner checks that flag before it
 * attaches the view at the stored align. hideBanner only detaches the view. removeBanner also
 * destroys it, so a new view exists only after onCreate runs initBanner again. Because the ids are
 * read in onCreate, showBanner must come after onCreate to find them.
 */
package com.drateno.advert.banner.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.banner.BannerAdvert;
import com.drateno.advert.banner.BannerViewHelper;
import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.advert.sdk.gdt.GdtConfig;
import com.drateno.analytics.util.Logger;
import com.drateno.net.http.HttpManager;
import com.drateno.onlineconfig.OnlineConfigManager;

/**
 * 广点通
 */
public class AdvertAdaptergdt extends BannerAdvert {
    /**
     * Default alignment handed to BannerViewHelper when the view is attached; setBannerAlign
     * replaces it for later showBanner calls.
     */
    private int align = 34;
    private BannerView bannerView;
    AdvertCallback callback;
    //默认刷新时间
    private int refreshTime = 15;

    /**
     * Written by the SDK listener and by removeBanner, and read by showBanner and hasLoadBanner.
     */
    boolean isLoaded = false;
    private String errorMsg = "";

    @Override
    public String getAdvertCode() {
        return "gdt";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        HttpManager.getInstance().init(activity);
    }

    @Override
    public void onCreateApplication(Application app) {

    }

    @Override
    public void onCreate(Activity act) {
        GdtConfig.bannerId = AdControlConfig.getAdConfigValue(AdPlatform.Platform_BannerAd, "gdt", "ad_gdt_banner_id");
        GdtConfig.appId = AdControlConfig.getAdConfigValue(AdPlatform.Platform_BannerAd, "gdt", "ad_gdt_app_id");

        // The online value replaces the default 15, and Integer.valueOf throws
        // NumberFormatException on a non-numeric string. The value only takes effect when
        // initBanner creates a new view.
        refreshTime=Integer.valueOf(OnlineConfigManager.getInstance().getConfigParam("Platform_AdsRefreshInterval", "15"));
        // Setup stops only when both ids are empty, so a single empty id still builds and loads
        // the view.
        if (TextUtils.isEmpty(GdtConfig.appId) && TextUtils.isEmpty(GdtConfig.bannerId)) {
            Logger.logError("Gdt  SDKKey  is null");
            return;
        }
        initBanner(act);
    }

    @Override
    public void onResume(Activity act) {

    }

    @Override
    public void onPause(Activity act) {

    }

    @Override
    public void onDestroy(Activity act) {

    }

    @Override
    public void showBanner(Activity act, AdvertCallback callback) {
        this.callback = callback;
        if (TextUtils.isEmpty(GdtConfig.appId) && TextUtils.isEmpty(GdtConfig.bannerId)) {
            Logger.logError("Gdt  SDKKey  is null");
            callback.onError(0, "SDK_KEY null", getAdvertCode());
            return;
        }

            // isLoaded decides here, not bannerView. After removeBanner both are cleared, so this
            // branch reports errorMsg until onCreate rebuilds the view and a new ad arrives.
            if (isLoaded) {
                Logger.logDebug("Gdt showBanner ");
                BannerViewHelper.addBannerView(act,bannerView,align);
                // Event 4 is sent when the view is attached here, not from an SDK show callback.
                callback.onEvent(4,getAdvertCode());
            } else {
                callback.onError(0, errorMsg, getAdvertCode());
            }

    }

    @Override
    public void removeBanner(Activity act) {
        // Nulling bannerView after destroy lets the next initBanner build a new view, because
        // initBanner skips while it is non-null.
        isLoaded=false;
        if (null != bannerView) {
           BannerViewHelper.removeBannerView(bannerView);
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void hideBanner(Activity act) {
        Logger.logDebug("Gdt hideBanner ");
        // Hiding only detaches the view; bannerView stays alive and loaded, so showBanner can add it back.
        if (null != bannerView) {
            BannerViewHelper.removeBannerView(bannerView);
        }
    }

    @Override
    public void setBannerAlign(Activity act, int align) {
        this.align = align;
        Logger.logDebug("Gdt setBannerAlign");


    }

    @Override
    public boolean hasLoadBanner() {
        return isLoaded;
    }

    /**
     * Builds the view once; while bannerView is non-null repeat calls do nothing, so settings read later
     * are not applied.
     */
    private void initBanner(Activity activity) {
        if (null == bannerView) {
            bannerView = new BannerView(activity, ADSize.BANNER, GdtConfig.appId, GdtConfig.bannerId);
            //设置广告刷新时间
            bannerView.setRefresh(refreshTime);
            // Both callbacks send event 3, and only isLoaded tells a fill from a no-fill. callback
            // stays null until showBanner first runs, so results that arrive earlier are kept only
            // in isLoaded.
            bannerView.setADListener(new AbstractBannerADListener() {

                @Override
                public void onNoAD(AdError arg0) {
                    Logger.logDebug("Gdt onNoAD ");
                    isLoaded=false;
                    if (callback!=null)
                        callback.onEvent(3, getAdvertCode());

                }

                @Override
                public void onADReceiv() {
                    Logger.logDebug("Gdt onADReceiv ");
                    isLoaded=true;
                    if (callback!=null)
                        callback.onEvent(3, getAdvertCode());
                }
            });
            // Loading starts at once, so a showBanner call that lands before onADReceiv reports an
            // error.
            bannerView.loadAD();
        }
    }


}
