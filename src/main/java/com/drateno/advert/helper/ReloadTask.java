/*
 * A Runnable that, when run, asks the stored InterstitialAdvert to reload for the stored activity.
 * The outcome goes to a ReloadResultCallback that is built around this task.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.interstitial.InterstitialAdvert;

final class ReloadTask
  implements Runnable
{
  final Activity activity;
  private AdvertHelper helper;
  private InterstitialAdvert interstitialAdvert;
  
  ReloadTask(AdvertHelper helper, InterstitialAdvert interstitialAdvert, Activity activity)
  {
    this.helper = helper;
    this.interstitialAdvert = interstitialAdvert;
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    this.interstitialAdvert.reloadInterstitialAdvert(this.activity, new ReloadResultCallback(this));
  }
}
