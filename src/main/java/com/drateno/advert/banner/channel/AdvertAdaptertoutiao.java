/*
 * Serves banner ads through the openadsdk banner SDK. onCreate initialises the SDK through
 * ToutiaoAdControl, reads the slot id and requests a single banner at a preferred image size of
 * 600 by 257. The load listener keeps the returned view, sets isLoaded, and wires clicks to event
 * 2, shows to event 4 and the dislike choice to hideBanner. showBanner attaches the kept view at
 * the current align, or reports the last load error. This class never destroys the view:
 * hideBanner and removeBanner both only detach it, and removeBanner also clears isLoaded.
 */
package com.drateno.advert.banner.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.banner.BannerAdvert;
import com.drateno.advert.banner.BannerViewHelper;
import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.advert.toutiao.ToutiaoAdControl;
import com.drateno.analytics.util.Logger;

/**
 * 头条
 */
public class AdvertAdaptertoutiao extends BannerAdvert {
    private int align = 34;
    AdvertCallback callback;
    //默认刷新时间
    private int refreshTime = 15;

    boolean isLoaded = false;
    private TTAdNative mTTAdNative;
    View bannerView;
    private String banner_id;
    String errorMsg = "";

    @Override
    public String getAdvertCode() {
        return "Toutiao";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {

    }

    @Override
    public void onCreateApplication(Application app) {

    }

    @Override
    public void onCreate(final Activity act) {
        ToutiaoAdControl.initSdk(act);
        banner_id = AdControlConfig.getAdConfigValue(AdPlatform.Platform_BannerAd, "Toutiao", "ad_toutiao_banner_id");

        // callback is only set by showBanner, so when onCreate runs first this error reaches no
        // one. showBanner repeats the same check and reports it there.
        if (TextUtils.isEmpty(banner_id)) {
            Logger.logError("Gdt  SDKKey  is null");
            if (callback != null) {
                callback.onError(0, "SDK_KEY null", getAdvertCode());
            }
            return;
        }
        //step1:创建TTAdNative对象
        mTTAdNative = ToutiaoAdControl.getAdManager().createAdNative(act);
//step2:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(banner_id)
                .setSupportDeepLink(true)
                //期望广告view的size
                .setImageAcceptedSize(600, 257)

                .build();
//step3:调用loadBannerAd 请求广告
        mTTAdNative.loadBannerAd(adSlot, (TTAdNative.BannerAdListener) new TTAdNative.BannerAdListener() {
            // Only records the failure for showBanner to pass on. For example, code 5 with message
            // "timeout" stores "Toutiao  Banner : 5   timeout", and isLoaded stays false.
            @Override
            public void onError(int code, String message) {
                Logger.logDebug("Toutiao  Banner : "+code+"   "+message);
                errorMsg="Toutiao  Banner : "+code+"   "+message;
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ad) {
                // A null ad or a null view leaves isLoaded false and bannerView as it was, with no
                // callback fired.
                if (ad == null) {
                    return;
                }
                //加载成功后拿到广告view
                bannerView = ad.getBannerView();
                if (bannerView == null) {
                    return;
                }
                isLoaded = true;

                // Clicks and shows go to whichever callback showBanner stored most recently, and
                // are dropped while none has been stored.
                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (callback != null)
                            callback.onEvent(2, getAdvertCode());
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (callback != null)
                            callback.onEvent(4, getAdvertCode());
                    }
                });
 // act is captured here, which is why onCreate takes it as final. Choosing a reason only detaches
 // the view: isLoaded stays true and bannerView is kept, so a later showBanner attaches it again.
 ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
     @Override
     public void onSelected(int position, String value) {
         //用户选择不喜欢原因后，隐藏广告
         hideBanner(act);
     }

     @Override
     public void onCancel() {

     }
 });
            }
        });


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
        if (TextUtils.isEmpty(banner_id)) {
            Logger.logError("Gdt  SDKKey  is null");
            callback.onError(0, "SDK_KEY null", getAdvertCode());
            return;
        }

        // This tests bannerView, not isLoaded, so a view still held after hideBanner or
        // removeBanner is attached again. Event 4 comes later from onAdShow, not from here.
        if (bannerView != null) {
            Logger.logDebug("Gdt showBanner ");
            BannerViewHelper.addBannerView(act, bannerView, align);
        } else {
            callback.onError(0, errorMsg, getAdvertCode());
        }

    }

    @Override
    public void removeBanner(Activity act) {
        // bannerView and mTTAdNative are kept, so only hasLoadBanner changes after a removal.
        isLoaded = false;
        if (null != bannerView) {
            BannerViewHelper.removeBannerView(bannerView);

        }
    }

    @Override
    public void hideBanner(Activity act) {
        Logger.logDebug("Toutiao hideBanner ");
        if (null != bannerView) {
            BannerViewHelper.removeBannerView(bannerView);
        }
    }

    @Override
    public void setBannerAlign(Activity act, int align) {
        this.align = align;
        Logger.logDebug("Toutiao setBannerAlign");


    }

    @Override
    public boolean hasLoadBanner() {
        return isLoaded;
    }




}
