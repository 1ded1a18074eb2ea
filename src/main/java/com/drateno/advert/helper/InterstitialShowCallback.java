/*
 * Receives the outcome of showing an interstitial, passes it on to the caller's
 * InterstitialCallback and records analytics events. Success stores the current time in the
 * helper's lastInterstitialShowTime field, while close and click only notify and log. A failure
 * moves on to the next advert code in the helper's interstitialPlayList. It passes this same
 * instance to the next attempt, so retryIndex carries over between attempts. Only when the list is
 * used up is the caller told the show failed.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.analytics.api.AnalyticsFacade;
import com.drateno.analytics.util.Logger;

final class InterstitialShowCallback
  implements AdvertCallback
{
  private Activity activity;
  private InterstitialCallback callback;
  private AdvertHelper helper;
  /**
   * Position in interstitialPlayList reached by retries; it starts at 0, so the first retry uses
   * the list's second entry.
   */
  private int retryIndex;
  private boolean shown;
  
  InterstitialShowCallback(AdvertHelper helper, Activity activity, InterstitialCallback callback)
  {
    this.helper = helper;
    this.activity = activity;
    this.callback = callback;
    this.retryIndex = 0;
    this.shown = false;
  }
  
  @Override
  public final void onEvent(int event, String advertCode)
  {
    Logger.logDebug("Yodo1AdvertHelper, showInterstitialAd callback, event = " + event + ", advertCode = " + advertCode);
    switch (event)
    {
    case 0: 
      this.callback.onInterstitialClosed();
      AnalyticsFacade.onEvent("InterstitialAdShowResultChannel", advertCode, "close");
      AnalyticsFacade.onEvent("InterstitialAdShow", advertCode, "close");
      com.liulishuo.okdownload.SdkHelper.trackMonetized("Ad_Monetized", advertCode, "close", "interstitial");
      return;
    case 2: 
      this.callback.onInterstitialClicked();
      AnalyticsFacade.onEvent("InterstitialAdShowResultChannel", advertCode, "click");
      return;
    case 4: 
      // The success time goes on the shared helper, not on this callback, so it outlives this one
      // show.
      this.helper.lastInterstitialShowTime = System.currentTimeMillis();
      this.callback.onInterstitialShowSucceeded();
      Logger.logVerbose("Yodo1AdvertHelper, showInterstitialAd [" + advertCode + "]插屏广告展示成功");
      return;
    default: 
      return;
    }
  }
  
  @Override
  public final void onError(int errorCode, String errorMessage, String advertCode)
  {
    AnalyticsFacade.onEvent("InterstitialAdShowResultChannel", advertCode, "fail");
    // Try the next advert code in the playlist before reporting the failure
    if (this.retryIndex < this.helper.interstitialPlayList.size() - 1)
    {
      this.retryIndex += 1;
      String nextCode = this.helper.interstitialPlayList.get(this.retryIndex);
      Logger.logDebug("Yodo1AdvertHelper, nextCode = " + nextCode);
      AnalyticsFacade.onEvent("InterstitialAdShowChannel", nextCode, "");
      this.helper.showInterstitialAdByChannel(this.activity, nextCode, this);
      return;
    }
    Logger.logDebug("Yodo1AdvertHelper, 插屏广告展示失败 ...");
    if (this.callback != null) {
      this.callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
    }
  }
}
