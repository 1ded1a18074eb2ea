/*
 * Wraps the callback given for showing an interstitial through one channel. Every event and error
 * is first forwarded unchanged to that callback, and only then is the helper told to act. On event
 * 0, which InterstitialShowCallback treats as a close, it records the end of the show with
 * AdvertHelper.showEnd and reloads the same advert code. On an error it reloads without recording
 * an end. The stored activity and InterstitialAdvert are what the reload call needs.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.analytics.util.Logger;

final class ChannelShowCallback
  implements AdvertCallback
{
  private Activity activity;
  private AdvertCallback channelCallback;
  private AdvertHelper helper;
  private InterstitialAdvert interstitialAdvert;
  
  ChannelShowCallback(AdvertHelper helper, AdvertCallback channelCallback, InterstitialAdvert interstitialAdvert, Activity activity)
  {
    this.helper = helper;
    this.channelCallback = channelCallback;
    this.interstitialAdvert = interstitialAdvert;
    this.activity = activity;
  }
  
  @Override
  public final void onEvent(int event, String advertCode)
  {
    Logger.logDebug("Yodo1AdvertHelper, showInterstitialAdByChannel callback, event = " + event + ", advertCode = " + advertCode);
    this.channelCallback.onEvent(event, advertCode);
    if (event == 0)
    {
      Logger.logDebug("Yodo1AdvertHelper, showInterstitialAdByChannel 播放完成，预加载下一次，当前展示广告为: " + advertCode);
      AdvertHelper.showEnd(this.helper, AdvertType.Interstitial, advertCode);
      this.helper.reloadInterstitialAdvert(this.interstitialAdvert, this.activity, advertCode);
    }
  }
  
  @Override
  public final void onError(int errorCode, String errorMessage, String advertCode)
  {
    Logger.logVerbose("Yodo1AdvertHelper, showInterstitialAdByChannel [" + advertCode + "]插屏广告展示失败, 错误原因可能为: " + errorMessage + ", errorCode = " + errorCode);
    this.channelCallback.onError(errorCode, errorMessage, advertCode);
    this.helper.reloadInterstitialAdvert(this.interstitialAdvert, this.activity, advertCode);
  }
}
