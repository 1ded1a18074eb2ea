/*
 * Lists the five ad placement kinds whose settings AdControlConfig looks up by key.
 */
package com.drateno.advert.config;

public enum AdPlatform
{
  Platform_InterstitialAd,  Platform_VideoAd,  Platform_BannerAd,  Platform_NativeAd,  Platform_SplashAd;
  
  public static AdPlatform[] copyValues()
  {
    return (AdPlatform[])values().clone();
  }
}
