/*
 * Turns a video ad's channel events into VideoCallback calls, and falls back through
 * AdvertHelper's videoPlayList on errors. Events 4 (show) and 2 (click) are forwarded at once,
 * while 5 only sets videoFinished. Event 0 hands the close report to VideoCloseRunnable after 500
 * ms so the finished flag can settle first. Each error moves retryIndex one entry on and asks the
 * helper to show that channel with this same object, so the retry position and the finished flag
 * carry across channels.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.os.Handler;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.analytics.api.AnalyticsFacade;
import com.drateno.analytics.util.Logger;

/**
 * 视频广告展示回调
 */
final class VideoShowCallback implements AdvertCallback {

    /**
     * 广告帮助类
     */
    final AdvertHelper channel;

    /**
     * 当前组件上下文
     */
    final Activity activity;

    /**
     * 视频广告展示回调
     */
    final VideoCallback videoCallback;

    /**
     * 当前重试集合下标
     */
    private int retryIndex;

    /**
     * 视频广告播放是否完成: 默认值为false
     * <p>
     * 此标记一旦设置, 下次重新设置前, 此处标记一直生效
     */
    boolean videoFinished;

    /**
     * 构造函数
     */
    VideoShowCallback(AdvertHelper channel, Activity activity, VideoCallback callback) {
        this.channel = channel;
        this.activity = activity;
        this.videoCallback = callback;

        //初始化
        retryIndex = 0;
        videoFinished = false;
    }

    @Override
    public final void onEvent(int event, String advertCode) {
        Logger.logDebug("Yodo1AdvertHelper, showVideoAd callback, event = " + event + ", advertCode = " + advertCode);

        // Codes other than 4, 2, 0 and 5 are only logged.
        switch (event) {
            case 4:
                videoCallback.onVideoShow();
                Logger.logVerbose("Yodo1AdvertHelper, showVideoAd " + advertCode + "   视频广告展示成功");
                break;
            case 2:
                AnalyticsFacade.onEvent("VideoAdShowResultChannel", advertCode, "click");
                videoCallback.onVideoClicked();
                break;
            case 0:
                //广告关闭的时候不能立刻返回信息, 因为需要判定 广告播放是否完成 或者 中途退出
                Logger.logDebug("Video  ad  close ");
                //延迟处理，确保播放完成的回调先处理完毕
                new Handler().postDelayed(new VideoCloseRunnable(this, advertCode),500);
                return;
            case 5:
                // Only records the finish, with no user callback here; the delayed close path
                // reads the flag and reports it.
                videoFinished = true;
                Logger.logDebug("Video  ad  finish ");
                return;
            default:
                break;
        }

    }

    @Override
    public final void onError(final int errorId, String message, final String advertCode) {
        //统计展示结果
        AnalyticsFacade.onEvent("VideoAdShowResultChannel", advertCode, "fail");
//代表还有重试请求
        if (retryIndex < channel.videoPlayList.size() - 1) {
            //拿到下一条请请求链数据进行重试请求
            retryIndex++;
            // With three codes, the first error moves to index 1 and the second to index 2, and
            // the third reports failure. An empty or one-entry list fails at once, since size
            // minus 1 is then at most 0.
            String nextCode;
            nextCode = channel.videoPlayList.get(retryIndex);
            Logger.logDebug("Yodo1AdvertHelper, nextCode : " + nextCode);
            // Passing this object on lets later errors continue from the updated retryIndex.
            channel.showVideoAdByChannel(activity, nextCode, this);
        } else {
            //视频广告展示失败
            Logger.logVerbose("Yodo1AdvertHelper, 视频广告展示失败 ...");

            // Every error, including the final failure, first logs "fail" for the channel that
            // just failed.
            if (videoCallback != null) {
                videoCallback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
            }

        }

    }

}
