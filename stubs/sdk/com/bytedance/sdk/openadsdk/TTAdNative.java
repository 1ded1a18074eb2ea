package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import standin.Placeholder;

/**
 * Stand-in for the Toutiao ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: a plain placeholder ad, not the real SDK.
 * Loads ads: with an app id and a placement id, the ad answers loaded on the main thread;
 * without, the listener hears an error.
 */
public class TTAdNative {
    private final Context context;
    private final String appId;

    TTAdNative(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    private boolean missing(AdSlot slot, final ErrorListener listener) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(slot.codeId)) {
            return false;
        }
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(40001, "app id or code id missing");
            }
        });
        return true;
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        if (missing(slot, listener)) {
            return;
        }
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.codeId));
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        if (missing(slot, listener)) {
            return;
        }
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.codeId));
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        if (missing(slot, listener)) {
            return;
        }
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onBannerAdLoad(new TTBannerAd(context, slot.codeId));
            }
        });
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
        if (missing(slot, listener)) {
            return;
        }
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId));
            }
        });
    }

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface BannerAdListener extends ErrorListener {
        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
