/*
 * Wraps a native express ad SDK as an interstitial channel. onCreate reads the app and slot ids
 * from AdControlConfig into GdtConfig, adds a full-size RelativeLayout overlay to the activity's
 * content frame and picks an ad size from the current orientation. reloadInterstitialAdvert builds
 * a NativeExpressAD with that size and requests one ad, and the shared adListener keeps the first
 * returned view and sets isLoaded. showInterstitialAdvert attaches that view, centred, to the
 * overlay and renders it. onCreate must run before reload and show, since both use the adSize it
 * sets and show also uses its container.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.advert.sdk.gdt.GdtConfig;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.analytics.util.Logger;

import java.util.List;

/**
 * 广点通
 */

public class AdvertAdaptergdt extends InterstitialAdvert {

    /**
     * View from the latest successful load; the previous one is destroyed when the next load
     * arrives, and the current one is destroyed in onDestroy.
     */
    NativeExpressADView nativeExpressADView;
    private NativeExpressAD nativeExpressAD;
    private ADSize adSize;
    /**
     * Overlay laid over the activity content in onCreate; it holds the shown ad and is hidden
     * again when the ad closes.
     */
    RelativeLayout container;
    /**
     * interstitialCallback gets show-time errors and exposure, click and close events; callback
     * gets load results. Both are fields because the listener reports after the calls return.
     */
    AdvertCallback interstitialCallback;
    ReloadCallback callback;
    /**
     * True only between onADLoaded and the next show or reload; this is what
     * interstitialAdvertIsLoaded returns.
     */
    boolean isLoaded = false;


    @Override
    public void showInterstitialAdvert(Activity activity, AdvertCallback callback) {
        Logger.logDebug("Advert, showInterstitialAdvert , Gdt");
        interstitialCallback = callback;
        // Shows only when a view has arrived and has not been shown yet; otherwise the caller gets
        // error code 2.
        if (nativeExpressADView != null && isLoaded) {

            nativeExpressADView.setAdSize(adSize);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            nativeExpressADView.setLayoutParams(params);
            // The view is attached to the overlay before render() is called; the render result
            // callbacks further down are left empty.
            container.addView(nativeExpressADView);
            nativeExpressADView.render();

        } else {

            if (interstitialCallback != null) {
                interstitialCallback.onError(2, "未成功预加载", getAdvertCode());
            }

        }
        // Cleared whether or not the show happened, so a second show without a reload reports code
        // 2.
        isLoaded = false;

    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, ReloadCallback callback) {
        // Cleared first so interstitialAdvertIsLoaded reports false while the request is pending,
        // even if an earlier ad was loaded and never shown.
        isLoaded = false;
        this.callback = callback;
        // The load is skipped with code 5 when either id is empty.
        if (TextUtils.isEmpty(GdtConfig.interstitialId) || TextUtils.isEmpty(GdtConfig.appId)) {

            Logger.logInfo("GDT appid或者插屏ID为空 ");
            callback.onReloadFailed(5, 0, "", getAdvertCode());
            return;

        }
        // adSize comes from onCreate: full width with automatic height in portrait, 340 wide with
        // automatic height in landscape.
        nativeExpressAD = new NativeExpressAD(activity, adSize, GdtConfig.appId, GdtConfig.interstitialId, adListener);
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());
        nativeExpressAD.loadAD(1); // 请求一条广告

    }


    private NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {

        @Override
        public void onNoAD(AdError adError) {
            isLoaded = false;

            if (callback != null) {
                // Load failures are reported as code 6 with the SDK's own error code and message,
                // unlike the missing-id case, which uses code 5 and 0.
                callback.onReloadFailed(6, adError.getErrorCode(), adError.getErrorMsg(), getAdvertCode());
            }
            Logger.logInfo("Advert, Gdt Interstitial onNoAD ... " + adError.getErrorMsg());
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            if (callback != null) {
                // onReloadSuccess runs before isLoaded is set and before the new view is stored,
                // so a caller that checks or shows from inside this callback still sees the
                // previous state.
                callback.onReloadSuccess(getAdvertCode());
            }
            isLoaded = true;
            Logger.logDebug("Advert, Gdt Interstitial onADReceive ... ");

            // The earlier view is released before being replaced by the new one.
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }

            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }

            // Detaches any previously shown view so the overlay holds only the new ad once it is
            // shown.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            // Only the first element is kept, matching the single ad requested by loadAD(1).
            nativeExpressADView = adList.get(0);

        }

        @Override
        public void onRenderFail(NativeExpressADView arg0) {
        }

        @Override
        public void onRenderSuccess(NativeExpressADView arg0) {
        }

        @Override
        public void onADExposure(NativeExpressADView arg0) {
            Logger.logDebug("Advert Gdt onADOpened ...");
            if (interstitialCallback != null) {
                // Exposure is reported as event 4, clicks as event 2 and closing as event 0, the
                // same codes the other channel adapters use.
                interstitialCallback.onEvent(4, getAdvertCode());
            }

        }

        @Override
        public void onADClicked(NativeExpressADView arg0) {

            if (interstitialCallback != null) {
                interstitialCallback.onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onADClosed(NativeExpressADView arg0) {
            Logger.logDebug("Advert Gdt onAdClose ...");

            // Removing the ad and hiding the overlay stops it covering the activity content after
            // closing.
            if (container != null && container.getChildCount() > 0) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }

            if (interstitialCallback != null) {
                interstitialCallback.onEvent(0, getAdvertCode());
            }

        }

        @Override
        public void onADLeftApplication(NativeExpressADView arg0) {
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }

    };


    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isLoaded;
    }

    @Override
    public String getAdvertCode() {
        return "gdt";
    }

    @Override
    public void onCreateApplication(Application app) {

    }

    @Override
    public void onCreate(Activity activity) {

        // Stored in the static GdtConfig fields, which reloadInterstitialAdvert checks before
        // loading.
        GdtConfig.interstitialId = AdControlConfig.getAdConfigValue(AdPlatform.Platform_InterstitialAd,"gdt", "ad_gdt_interstitial_id");
        GdtConfig.appId = AdControlConfig.getAdConfigValue(AdPlatform.Platform_InterstitialAd,"gdt", "ad_gdt_app_id");

        FrameLayout main = (FrameLayout) activity.findViewById(android.R.id.content);
        container = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.setLayoutParams(params);
        main.addView(container);
        // Orientation is sampled once here, so rotating after onCreate keeps the size chosen at
        // this point.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.logDebug("Advert, showInterstitialAdvert , Gdt   竖屏广告");
            adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        } else {
            Logger.logDebug("Advert, showInterstitialAdvert , Gdt   横屏广告");
            adSize = new ADSize(340, ADSize.AUTO_HEIGHT);
        }

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

        // Only the ad view is released; the overlay stays in the activity's content frame.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }
}
