/*
 * Adapts a reward video SDK to the VideoAdvert contract under the code "Toutiao". onCreate starts
 * the SDK through ToutiaoAdControl, reads the slot id and builds the TTAdNative loader.
 * reloadVideoAdvert requests one ad at a time, and rewardAdLister keeps the returned
 * TTRewardVideoAd, attaches playback listeners to it and marks it cached. showVideoAdvert plays
 * that ad once and drops it, so the next reload can start a new request. isLoading prevents a
 * second request while one is pending, and isCached gates both videoAdvertIsLoaded and
 * showVideoAdvert.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.advert.toutiao.ToutiaoAdControl;
import com.drateno.advert.video.VideoAdvert;
import com.drateno.analytics.util.Logger;

public class AdvertAdaptertoutiao extends VideoAdvert {

    /**
     * Built in onCreate only when video_id is set; reloadVideoAdvert checks video_id first, so it
     * reaches this field only after the loader is built.
     */
    private TTAdNative mTTAdNative;//广告加载类
    /**
     * Set by onRewardVideoAdLoad and reset to null once shown; while it is non-null,
     * reloadVideoAdvert starts no new request.
     */
    TTRewardVideoAd mttRewardVideoAd;//激励广告

    AdvertCallback videoCallback;
    ReloadCallback reloadCallback;

    /**
     * 广告位id
     */
    private String video_id;//广告位id

    /**
     * 激励广告是否下载成功
     */
    boolean isCached = false;
    /**
     * 广告否在loading
     */
    private boolean isLoading = false;

    @Override
    public void showVideoAdvert(Activity activity, AdvertCallback callback) {
        videoCallback = callback;
        if (mttRewardVideoAd != null && isCached) {
            mttRewardVideoAd.showRewardVideoAd(activity);
            // Dropping the ad lets the next reloadVideoAdvert pass its null check and request a
            // new one; the interaction listener on the shown ad still reports through
            // videoCallback.
            mttRewardVideoAd = null;
        } else {
            Logger.logInfo("AdvertAdaptertoutiao rewardVideoAd 没有广告缓存");
            videoCallback.onError(2, "未成功预加载", getAdvertCode());
        }
        // Both flags are reset after any show attempt, including a failed one, which also lets a
        // new request start even if an earlier one never returned.
        isCached = false;
        isLoading = false;
    }


    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback callback) {
        this.reloadCallback = callback;

        if (TextUtils.isEmpty(video_id)) {//没有id不展示广告并返回回调函数
            Logger.logInfo("toutiao  video_id is null");
            reloadCallback.onReloadFailed(5, 0, "", getAdvertCode());
            return;
        }
        // A new request starts only when no ad is held and none is pending. For example, after an
        // ad has loaded but before it is cached, mttRewardVideoAd is non-null, so a further reload
        // only logs and waits for onRewardVideoCached.
        if (mttRewardVideoAd == null && !isLoading) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(video_id)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
            mTTAdNative.loadRewardVideoAd(adSlot, rewardAdLister);
            // Set once the request is sent, and cleared only by onError or showVideoAdvert, not by
            // a successful load.
            isLoading = true;
        } else {
            Logger.logInfo("toutiao  reloadVideoAdvert  当前正在loading");
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // True only after onRewardVideoCached, for an ad that has not yet been shown.
        if (mttRewardVideoAd != null && isCached) {
            return true;
        }
        return false;
    }

    @Override
    public String getAdvertCode() {
        return "Toutiao";
    }

    @Override
    public void onCreateApplication(Application application) {

    }


    @Override
    public void onCreate(final Activity activity) {

        // The SDK is started even when no slot id is configured; only building the loader depends
        // on video_id.
        ToutiaoAdControl.initSdk(activity);
        video_id = AdControlConfig.getAdConfigValue(AdPlatform.Platform_VideoAd, "Toutiao", "ad_toutiao_video_id");
        if (TextUtils.isEmpty(video_id)) {
            Logger.logInfo("toutiao  video_id is null");
            return;
        }
        mTTAdNative = ToutiaoAdControl.getAdManager().createAdNative(activity);
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * 激励广告监听
     */
    private TTAdNative.RewardVideoAdListener rewardAdLister = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            Logger.logInfo("AdvertAdaptertoutiao rewardVideo onError code==" + code + "  message==" + message);
            // Clearing isLoading lets the next reload try again; a failed load leaves
            // mttRewardVideoAd unchanged.
            isLoading = false;
            if (reloadCallback != null) {
                reloadCallback.onReloadFailed(6, code, message, getAdvertCode());
            }
        }

        /**
         * 广告加载
         */
        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
            // Success is reported once the video is cached, when videoAdvertIsLoaded turns true.
            mttRewardVideoAd = rewardVideoAd;
            // Playback events from this ad go to whatever videoCallback holds when they fire,
            // which is set by the latest showVideoAdvert.
            mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                /**
                 * 广告显示
                 */
                @Override
                public void onAdShow() {
                    Logger.logDebug("AdvertAdaptertoutiao rewardVideoAd show");
                    if (videoCallback != null) {
                        videoCallback.onEvent(4, getAdvertCode());
                    }
                }

                /**
                 * 广告点击
                 */
                @Override
                public void onAdVideoBarClick() {
                    if (videoCallback != null) {
                        videoCallback.onEvent(2, getAdvertCode());
                    }
                }

                /**
                 * 广告关闭
                 */
                @Override
                public void onAdClose() {
                    Logger.logDebug("AdvertAdaptertoutiao rewardVideoAd close");
                    if (videoCallback != null) {
                        videoCallback.onEvent(0, getAdvertCode());
                    }
                }

                /**
                 * 激励视频广告播放完毕
                 */
                @Override
                public void onVideoComplete() {
                    Logger.logDebug("AdvertAdaptertoutiao rewardVideoAd complete");
                    if (videoCallback != null) {
                        // Event 5 follows video completion; onRewardVerify only logs its result.
                        videoCallback.onEvent(5, getAdvertCode());
                    }

                }

                @Override
                public void onVideoError() {
                    Logger.logDebug("AdvertAdaptertoutiao rewardVideoAd onVideoError");
                }

                /**
                 * 奖励校验结果
                 */
                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    Logger.logDebug("AdvertAdaptertoutiao rewardVideoAd verify:" + rewardVerify +
                            " amount:" + rewardAmount +
                            " name:" + rewardName);

                }
            });

        }

        @Override
        public void onRewardVideoCached() {
            // Marks the held ad as playable; showVideoAdvert and videoAdvertIsLoaded both need
            // this flag together with a non-null mttRewardVideoAd.
            isCached = true;
            Logger.logDebug("toutiao  onRewardVideoCached");
            if (reloadCallback != null) {
                reloadCallback.onReloadSuccess(getAdvertCode());
            }
        }
    };
}
