/*
 * Adapts a reward video SDK to the VideoAdvert contract under the code "gdt". onCreate reads the
 * app id and video slot id from AdControlConfig, and reloadVideoAdvert builds a new RewardVideoAD
 * from those ids and starts a load. The shared adListener sets adLoaded and videoCached as the SDK
 * reports progress, and forwards results to the ReloadCallback and AdvertCallback passed most
 * recently. showVideoAdvert plays an ad only if it is loaded, not yet shown and not near expiry.
 * onCreate must run before reloadVideoAdvert, or the empty ids make every reload fail.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.advert.video.VideoAdvert;
import com.drateno.analytics.util.Logger;

public class AdvertAdaptergdt extends VideoAdvert {
    /**
     * Replaced on each reload that has both ids; stays null until the first such reload.
     */
    private RewardVideoAD rewardVideoAD;
    AdvertCallback videoCallback;//视频播放回调
    ReloadCallback reloadCallback;//视频加载回调
    /**
     * Both are cleared at each reload and after a successful show, and videoAdvertIsLoaded needs
     * both to be true.
     */
    boolean adLoaded, videoCached;//广告是否加载，是否下载成功

    /**
     * Empty until onCreate, and empty or null if the config has no value, which reloadVideoAdvert
     * reports as failure code 5.
     */
    String videoid = "";//视频广告id
    String appid = "";//应用id

    @Override
    public String getAdvertCode() {
        return "gdt";
    }
    /*
     *  应用初始化
     */

    @Override
    public void onCreateApplication(Application application) {

    }

    /*
     *  读取应用id和视频广告id
     */

    @Override
    public void onCreate(Activity activity) {
        videoid = AdControlConfig.getAdConfigValue(AdPlatform.Platform_VideoAd, "gdt", "ad_gdt_video_id");
        appid = AdControlConfig.getAdConfigValue(AdPlatform.Platform_VideoAd, "gdt", "ad_gdt_app_id");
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

    @Override
    public void showVideoAdvert(Activity activity, AdvertCallback callback) {
        // Stored so the listener can send show, click, reward and close events to the caller of
        // the latest show.
        videoCallback = callback;

        Logger.logDebug("GDT showVideoAdvert ");
        if (adLoaded && rewardVideoAD != null) {

            if (rewardVideoAD.hasShown()) {
                videoCallback.onError(2, "此条广告已经展示过，请再次请求广告后进行广告展示！", getAdvertCode());
                return;
            }

            // Plays only when more than one second remains before the SDK's expiry time, measured
            // on elapsedRealtime. With expiry 60000 and now 59500, the test 59500 < 59000 fails
            // and the expired error is sent instead.
            if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000)) {
                rewardVideoAD.showAD();
                // shown once: the next reload asks for a new ad
                adLoaded = false;
                videoCached = false;
            } else {
                videoCallback.onError(2, "激励视频广告已过期，请再次请求广告后进行广告展示！", getAdvertCode());
            }
        } else {
            // Reached before any reload, or before onADLoad has arrived for the current one.
            videoCallback.onError(2, "成功加载广告后再进行广告展示", getAdvertCode());
        }
    }


    @Override
    public void reloadVideoAdvert(final Activity activity, ReloadCallback callback) {
        reloadCallback = callback;

        if (TextUtils.isEmpty(videoid) || TextUtils.isEmpty(appid)) {//没有id不展示广告并返回回调函数
            Logger.logInfo("GDT appid或者视频ID为空 ");
            // Code 5 with error 0 and an empty message reports missing configuration, and no SDK
            // object is created.
            reloadCallback.onReloadFailed(5, 0, "", getAdvertCode());
            return;
        }
        Logger.logDebug("GDT reloadVideoAdvert ");
        // The flags are reset before loadAD, so videoAdvertIsLoaded reports false until this
        // load's callbacks arrive.
        rewardVideoAD = new RewardVideoAD(activity, appid, videoid, adListener);
        adLoaded = false;
        videoCached = false;
        rewardVideoAD.loadAD();
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        if (videoCached && adLoaded) {
            return true;
        }
        return false;
    }

    /**
     * One listener is shared by every RewardVideoAD this adapter creates. It writes the load flags
     * and forwards events through the callbacks stored by the latest reload or show, skipping them
     * while they are still null.
     */
    private RewardVideoADListener adListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            adLoaded = true;
            Logger.logDebug("GDT onADLoad ");
        }

        @Override
        public void onVideoCached() {
            // Success is reported on caching, not on onADLoad, so a reload counts as successful
            // only once the video is downloaded.
            videoCached = true;
            Logger.logDebug("GDT onVideoCached ");
            if (reloadCallback != null)
                reloadCallback.onReloadSuccess(getAdvertCode());
        }

        @Override
        public void onADShow() {
            Logger.logDebug("GDT onADShow ");
            if (videoCallback != null) {
                videoCallback.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onADExpose() {
            Logger.logDebug("GDT onADExpose ");
        }

        @Override
        public void onReward() {
            Logger.logDebug("GDT onReward ");
            if (videoCallback != null) {
                videoCallback.onEvent(5, getAdvertCode());
            }
        }

        @Override
        public void onADClick() {
            Logger.logDebug("GDT onADClick ");
            if (videoCallback != null) {
                videoCallback.onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onVideoComplete() {
            Logger.logDebug("GDT onVideoComplete ");
        }

        @Override
        public void onADClose() {
            Logger.logDebug("GDT onADClose ");
            if (videoCallback != null) {
                videoCallback.onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onError(AdError error) {
            // Load and playback errors alike go to the reload callback as code 6, with the SDK's
            // own code and message; the show callback gets no error from here.
            Logger.logInfo("GDT Error = " + error.getErrorMsg());
            if (reloadCallback != null)
                reloadCallback.onReloadFailed(6, error.getErrorCode(), error.getErrorMsg(), getAdvertCode());
        }
    };
}
