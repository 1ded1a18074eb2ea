package com.drateno.advert.adnative.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.base.BaseAdvert;
import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.analytics.util.Logger;

import java.util.List;

/**
 * 广点通原生广告: a GDT native express ad placed at the rectangle the host asks for.
 */
public class AdvertAdaptergdt extends BaseAdvert {
    private String appId = "";
    private String nativeId = "";
    NativeExpressADView nativeExpressADView;
    /**
     * The view on screen, kept apart from a newer one that a reload brings.
     */
    NativeExpressADView shownView;
    AdvertCallback nativeCallback;
    ReloadCallback reloadCallback;
    /**
     * Set in onADLoaded and cleared when the ad is shown, so one load allows one show.
     */
    boolean isLoaded = false;

    @Override
    public String getAdvertCode() {
        return "gdt";
    }

    @Override
    public void onCreateApplication(Application app) {
    }

    @Override
    public void onCreate(Activity activity) {
        // Both ids are read only here, so a reload before onCreate fails with code 5.
        appId = AdControlConfig.getAdConfigValue(AdPlatform.Platform_NativeAd, "gdt", "ad_gdt_app_id");
        nativeId = AdControlConfig.getAdConfigValue(AdPlatform.Platform_NativeAd, "gdt", "ad_gdt_native_id");
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        removeNativeAdvert(activity);
    }

    @Override
    public boolean isAvailable() {
        return isLoaded;
    }

    @Override
    public void reloadNativeAdvert(Activity activity, ReloadCallback callback) {
        reloadCallback = callback;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(nativeId)) {
            Logger.logInfo("GDT appid或者原生广告ID为空 ");
            callback.onReloadFailed(5, 0, "", getAdvertCode());
            return;
        }
        // Asks for one ad. onADLoaded takes the first of the list.
        new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), appId, nativeId, adListener).loadAD(1);
    }

    @Override
    public void showNativeAdvert(Activity activity, float x, float y, float width, float height, AdvertCallback callback) {
        nativeCallback = callback;
        // Without a completed load this reports error 2.
        if (!isLoaded || nativeExpressADView == null) {
            callback.onError(2, "未成功预加载", getAdvertCode());
            return;
        }
        // Cleared before showing, so the same load cannot be shown twice.
        isLoaded = false;
        shownView = nativeExpressADView;
        // Size and position in pixels, placed as margins in the activity's content view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) width, (int) height);
        params.leftMargin = (int) x;
        params.topMargin = (int) y;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(nativeExpressADView, params);
        // Rendered only after it is in the view tree.
        nativeExpressADView.render();
    }

    @Override
    public void removeNativeAdvert(Activity activity) {
        // Only the shown view is removed and destroyed. A loaded one not yet shown is left alone.
        if (shownView != null && shownView.getParent() instanceof ViewGroup) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
            shownView.destroy();
            shownView = null;
        }
    }

    /**
     * Load results go to the latest ReloadCallback, display events to the latest show's callback:
     * 4 on exposure, 2 on click, 0 on close.
     */
    private NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onNoAD(AdError adError) {
            isLoaded = false;
            if (reloadCallback != null) {
                reloadCallback.onReloadFailed(6, adError.getErrorCode(), adError.getErrorMsg(), getAdvertCode());
            }
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            // A previous load never shown is destroyed. One on screen is kept for
            // removeNativeAdvert.
            if (nativeExpressADView != null && nativeExpressADView.getParent() == null) {
                nativeExpressADView.destroy();
            }
            nativeExpressADView = adList.get(0);
            isLoaded = true;
            if (reloadCallback != null) {
                reloadCallback.onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView view) {
            if (nativeCallback != null) {
                nativeCallback.onError(2, "render failed", getAdvertCode());
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView view) {
        }

        @Override
        public void onADExposure(NativeExpressADView view) {
            if (nativeCallback != null) {
                nativeCallback.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onADClicked(NativeExpressADView view) {
            if (nativeCallback != null) {
                nativeCallback.onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onADClosed(NativeExpressADView view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (nativeCallback != null) {
                nativeCallback.onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView view) {
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView view) {
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView view) {
        }
    };
}
