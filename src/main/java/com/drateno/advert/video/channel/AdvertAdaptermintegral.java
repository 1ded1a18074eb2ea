/*
 * Adapts a reward video SDK to the VideoAdvert contract under the code "mintegral". onCreate
 * starts the SDK through MintegralAdapter and reads the reward unit id into the shared
 * MintegralConfig.appCode. If the id is present, it creates the single MTGRewardVideoHandler and
 * attaches a listener. reloadVideoAdvert asks that handler to load; the listener sets isLoaded,
 * sends load results to the last ReloadCallback and sends playback events to the last
 * AdvertCallback. showVideoAdvert plays when the handler reports ready, and onCreate must come
 * first, because without it or without a unit id every reload fails with code 5.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.advert.mintegral.MintegralAdapter;
import com.drateno.advert.mintegral.MintegralConfig;
import com.drateno.advert.video.VideoAdvert;
import com.drateno.analytics.util.Logger;

public class AdvertAdaptermintegral extends VideoAdvert {
    /**
     * Created once in onCreate and reused for every load and show; null before that, or when no
     * unit id is configured.
     */
    private MTGRewardVideoHandler mMvRewardVideoHandler;

    private String mRewardUnitId = "YOUR_REWARD_UNIT_ID";
    private String mRewardId = "YOUR_REWARD_ID";
    private String appId = "YOUR_APP_ID";
    private String appKey = "YOUR_APP_KEY";

    AdvertCallback videoCallback;
    ReloadCallback reloadCallback;
    /**
     * Set by onVideoLoadSuccess and cleared by each showVideoAdvert; videoAdvertIsLoaded returns
     * this value and nothing else.
     */
    boolean isLoaded = false;

    @Override
    public void showVideoAdvert(Activity activity, AdvertCallback callback) {
        videoCallback = callback;
        Logger.logDebug("Mintegral  showVideoAdvert");
        // Readiness is taken from the handler's isReady, not from isLoaded.
        if (mMvRewardVideoHandler != null && mMvRewardVideoHandler.isReady()) {
            // Playback events then arrive through the listener set in onCreate, which uses the
            // videoCallback stored above.
            mMvRewardVideoHandler.show("1");
        } else {
            // Error code 0 is also what onShowFail sends, so both kinds of show-time failure share
            // one code.
            callback.onError(0, "未成功预加载", getAdvertCode());
        }
        // isLoaded is cleared after every show attempt, including a failed one, so the next show
        // needs a fresh load.
        isLoaded = false;

    }

    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback callback) {
        reloadCallback = callback;
        Logger.logDebug("Mintegral   reloadVideoAdvert");

        if (mMvRewardVideoHandler != null) {
            // The result arrives later through onVideoLoadSuccess or onVideoLoadFail, both of
            // which use the reloadCallback stored above.
            mMvRewardVideoHandler.load();
        } else {
            // Code 5 with error 0 means the handler was never built, either because onCreate did
            // not run or because it found no unit id.
            callback.onReloadFailed(5, 0, "APPID 为空", getAdvertCode());
        }

    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return isLoaded;
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        // Uses the same MintegralAdapter singleton that onCreate uses to start the SDK.
        MintegralAdapter.getInstance().registerComponents(activity);
    }

    /**
     * 返回广告渠道类型，如：admob
     */
    @Override
    public String getAdvertCode() {
        return "mintegral";
    }

    /**
     * 预留方法，应用初始化方法
     */
    @Override
    public void onCreateApplication(Application application) {

    }

    /**
     * 广告渠道初始化必须在此实现
     */
    @Override
    public void onCreate(final Activity activity) {
        // 初始化
        MintegralAdapter.getInstance().initSdk(activity);

        // Stored in a static field of MintegralConfig, so every reader of MintegralConfig.appCode
        // sees the value read here.
        MintegralConfig.appCode = AdControlConfig.getAdConfigValue(AdPlatform.Platform_VideoAd, "mintegral", "ad_mintegral_rewardUnitId");
        // Returning here leaves mMvRewardVideoHandler null. reloadVideoAdvert then reports a
        // failure, and showVideoAdvert reports the ad as not preloaded.
        if(TextUtils.isEmpty(MintegralConfig.appCode)){
            Logger.logInfo("Mintegral  RewardUnitId未获取到");
            return;
        }
        Logger.logDebug("Mintegral  RewardVideo  UniteId :  " + MintegralConfig.appCode);

        // Instantiate the MTGRewardVideoHandler
        mMvRewardVideoHandler = new MTGRewardVideoHandler(activity, MintegralConfig.appCode);

        // Setting the RewardVideoListener
        mMvRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {

            @Override
            public void onVideoLoadSuccess(String placementId) {
                Logger.logDebug("Mintegral  onVideoLoadSuccess");
                // Only this callback sets isLoaded and reports reload success; onLoadSuccess only
                // logs.
                isLoaded = true;
                if (reloadCallback != null) {
                    reloadCallback.onReloadSuccess(getAdvertCode());
                }
            }

            @Override
            public void onLoadSuccess(String placementId) {
                Logger.logDebug("Mintegral  onLoadSuccess");
            }

            @Override
            public void onVideoLoadFail(String errorMsg) {
                Logger.logDebug("Mintegral  onVideoLoadFail ：" + errorMsg);
                if (reloadCallback != null) {
                    // Code 6 with error 0, because the SDK supplies only a message; the message
                    // gets a prefix before it is forwarded.
                    reloadCallback.onReloadFailed(6, 0, " 错误信息：" + errorMsg, getAdvertCode());
                }
            }

            @Override
            public void onShowFail(String errorMsg) {
                Logger.logDebug("Mintegral  onShowFail=" + errorMsg);
                if (videoCallback != null) {
                    videoCallback.onError(0, errorMsg, getAdvertCode());
                }
            }

            @Override
            public void onAdShow() {
                Logger.logDebug("Mintegral  onAdShow");
                if (videoCallback != null) {
                    videoCallback.onEvent(4, getAdvertCode());
                }
            }

            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                // Event 0 is sent whether or not the view was complete; the reward name and amount
                // are only logged.
                Logger.logDebug("Mintegral  reward info :" + "RewardName:  " + rewardName + "  RewardAmout: " + rewardAmount + "  isCompleteView:   " + isCompleteView);
                if (videoCallback != null) {
                    videoCallback.onEvent(0, getAdvertCode());
                }
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                Logger.logDebug("Mintegral  onVideoAdClicked");
                if (videoCallback != null) {
                    videoCallback.onEvent(2, getAdvertCode());
                }
            }

            @Override
            public void onVideoComplete(String placementId) {
                // Event 5 is sent on video completion here, not from onAdClose.
                if (videoCallback != null) {
                    videoCallback.onEvent(5, getAdvertCode());
                }
            }

            @Override
            public void onEndcardShow(String placementId) {

            }

        });


    }

    /**
     * 此方法若在此渠道无需实现，可以屏蔽
     */
    @Override
    public void onResume(Activity activity) {

    }

    /**
     * 此方法若在此渠道无需实现，可以屏蔽
     */
    @Override
    public void onPause(Activity activity) {

    }

    /**
     * 此方法若在此渠道无需实现，可以屏蔽
     */
    @Override
    public void onDestroy(Activity activity) {

    }
}
