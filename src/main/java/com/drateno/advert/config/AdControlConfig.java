/*
 * Reads per-platform advertising settings out of the online configuration JSON held by
 * OnlineConfigManager. It fetches that JSON again on every call. Each platform has its own
 * top-level keys: an object of settings per advert code, an array of control entries and a master
 * switch. Banners also have a switching-cycle value and interstitials an interval value. Every
 * getter falls back to a fixed default when the config, the platform's key or the inner value is
 * absent. Each getter also prints and swallows JSONException, so malformed JSON yields the default
 * instead of a thrown parse error.
 */
package com.drateno.advert.config;

import com.drateno.advert.toutiao.ToutiaoAdControl;
import com.drateno.analytics.util.Logger;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdControlConfig
{
  /**
   * Top-level key names: each platform has a ...Config, ...Control and ...MasterSwitch key, while
   * ratioKey and maxShowTimesKey name the fields inside one control entry.
   */
  private static String bannerAdConfigKey;
  private static String bannerAdControlKey;
  private static String bannerAdMasterSwitchKey = "Platform_BannerAdMasterSwitch";
  private static String bannerAdSwitchingCycleKey;
  private static String interstitialAdConfigKey;
  private static String interstitialAdControlKey;
  private static String interstitialAdIntervalKey;
  private static String interstitialAdMasterSwitchKey;
  private static String maxShowTimesKey;
  private static String nativeAdConfigKey;
  private static String nativeAdControlKey;
  private static String nativeAdMasterSwitchKey;
  private static String ratioKey;
  private static String splashAdConfigKey;
  private static String splashAdControlKey;
  private static String splashAdMasterSwitchKey;
  private static String videoAdConfigKey;
  private static String videoAdControlKey;
  private static String videoAdMasterSwitchKey;
  
  static
  {
    bannerAdControlKey = "Platform_BannerAdControl";
    bannerAdConfigKey = "Platform_BannerAdConfig";
    interstitialAdMasterSwitchKey = "Platform_InterstitialAdMasterSwitch";
    interstitialAdControlKey = "Platform_InterstitialAdControl";
    interstitialAdConfigKey = "Platform_InterstitialAdConfig";
    interstitialAdIntervalKey = "Platform_InterstitialAdInterval";
    videoAdControlKey = "Platform_VideoAdControl";
    videoAdConfigKey = "Platform_VideoAdConfig";
    videoAdMasterSwitchKey = "Platform_VideoAdMasterSwitch";
    bannerAdSwitchingCycleKey = "Platform_BannerAdSwitchingCycle";
    nativeAdControlKey = "Platform_NativeAdControl";
    nativeAdConfigKey = "Platform_NativeAdConfig";
    nativeAdMasterSwitchKey = "Platform_NativeAdMasterSwitch";
    splashAdControlKey = "Platform_SplashAdControl";
    splashAdConfigKey = "Platform_SplashAdConfig";
    splashAdMasterSwitchKey = "Platform_SplashAdMasterSwitch";
    ratioKey = "ratio";
    maxShowTimesKey = "maxShowTimes";
  }
  
  /**
   * Returns the string stored under key for one advert code of the platform, or an empty string
   * when the config, the platform section, the advert code entry or the key is missing.
   */
  public static String getAdConfigValue(AdPlatform platform, String advertCode, String key)
  {
    String value = "";
    try
    {
      JSONObject config = OnlineConfigManager.getInstance().getConfig();
      JSONObject platformConfig = null;
      if (config != null)
      {
        Logger.logDebug("keyConfig==" + config.toString());
        if (platform == AdPlatform.Platform_InterstitialAd)
        {
          if (!config.isNull(interstitialAdConfigKey)) {
            // optString turns a nested object back into JSON text, so each section may be stored
            // either as a JSON object or as a string holding JSON; both parse the same way here.
            platformConfig = new JSONObject(config.optString(interstitialAdConfigKey));
          }
        }
        else if (platform == AdPlatform.Platform_BannerAd)
        {
          if (!config.isNull(bannerAdConfigKey)) {
            platformConfig = new JSONObject(config.optString(bannerAdConfigKey));
          }
        }
        else if (platform == AdPlatform.Platform_VideoAd)
        {
          if (!config.isNull(videoAdConfigKey)) {
            platformConfig = new JSONObject(config.optString(videoAdConfigKey));
          }
        }
        else if (platform == AdPlatform.Platform_SplashAd)
        {
          if (!config.isNull(splashAdConfigKey)) {
            platformConfig = new JSONObject(config.optString(splashAdConfigKey));
          }
        }
        else if ((platform == AdPlatform.Platform_NativeAd) && (!config.isNull(nativeAdConfigKey))) {
          platformConfig = new JSONObject(config.optString(nativeAdConfigKey));
        }
        if (platformConfig != null)
        {
          // The advert code may be stored as given or in lower case
          JSONObject advertConfig = null;
          // The exact code wins: if it is present, the lower-case form is never tried, even when
          // the exact entry is not an object. For example, code "Abc" with only "abc" in the
          // section falls through to the lower-case lookup.
          if (!platformConfig.isNull(advertCode)) {
            advertConfig = platformConfig.optJSONObject(advertCode);
          } else if (!platformConfig.isNull(advertCode.toLowerCase())) {
            advertConfig = platformConfig.optJSONObject(advertCode.toLowerCase());
          }
          // An entry that is not an object makes optJSONObject return null, which also gives the
          // empty string.
          if ((advertConfig != null) && (!advertConfig.isNull(key))) {
            value = advertConfig.optString(key);
          }
        }
      }
      Logger.logDebug("Yodo1OnlineConfig " + platform + "  key ： " + key + "   " + value);
    }
    catch (JSONException exception)
    {
      // value is assigned only after all parsing has succeeded, so a parse failure returns the
      // empty string.
      exception.printStackTrace();
    }
    return value;
  }
  
  /**
   * Builds one control object per advert code listed in the platform's control array; the list is
   * empty when nothing is configured or the platform has no control key.
   */
  public static List<ToutiaoAdControl> getAdControlList(AdPlatform platform)
  {
    ArrayList<ToutiaoAdControl> controlList = new ArrayList<>();
    try
    {
      JSONObject config = OnlineConfigManager.getInstance().getConfig();
      JSONArray controlArray = null;
      if (config != null)
      {
        if (platform == AdPlatform.Platform_InterstitialAd)
        {
          if (!config.isNull(interstitialAdControlKey))
          {
            controlArray = new JSONArray(config.optString(interstitialAdControlKey));
            Logger.logDebug("InterstitialAdControl : " + controlArray.toString());
          }
        }
        else if (platform == AdPlatform.Platform_BannerAd)
        {
          if (!config.isNull(bannerAdControlKey))
          {
            controlArray = new JSONArray(config.optString(bannerAdControlKey));
            Logger.logDebug("BannerAdControl : " + controlArray.toString());
          }
        }
        else if (platform == AdPlatform.Platform_VideoAd)
        {
          if (!config.isNull(videoAdControlKey))
          {
            controlArray = new JSONArray(config.optString(videoAdControlKey));
            Logger.logDebug("VideoAdControl : " + controlArray.toString());
          }
        }
        else if (platform == AdPlatform.Platform_SplashAd)
        {
          if (!config.isNull(splashAdControlKey))
          {
            controlArray = new JSONArray(config.optString(splashAdControlKey));
            Logger.logDebug("SplashAdControl : " + controlArray.toString());
          }
        }
        else if ((platform == AdPlatform.Platform_NativeAd) && (!config.isNull(nativeAdControlKey)))
        {
          controlArray = new JSONArray(config.optString(nativeAdControlKey));
          Logger.logDebug("NativeAdControl : " + controlArray.toString());
        }
        if (controlArray != null) {
          // Each entry maps advert codes to their ratio and max show times
          for (int i = 0; i < controlArray.length(); i++)
          {
            // Each element is re-parsed from its string form, so elements may be objects or JSON
            // strings. Example: [{"A":{"ratio":"50","maxShowTimes":"3"},"b":{"ratio":"50"}}] gives
            // two controls: code "a" with ratio 50 and max 3, and code "b" with ratio 50 and max
            // show times never set.
            JSONObject entry = new JSONObject(controlArray.get(i).toString());
            Iterator<String> keyIterator = entry.keys();
            while (keyIterator.hasNext())
            {
              ToutiaoAdControl adControl = new ToutiaoAdControl();
              String advertCode = keyIterator.next();
              JSONObject advertObject = new JSONObject(entry.optString(advertCode));
              Logger.logDebug("obj_advertCode : " + advertObject.toString());
              // A missing ratio or maxShowTimes leaves that setter uncalled, so the control keeps
              // whatever value it was constructed with.
              if (!advertObject.isNull(ratioKey)) {
                adControl.setRatio(advertObject.optString(ratioKey));
              }
              if (!advertObject.isNull(maxShowTimesKey)) {
                adControl.setMaxShowTimes(advertObject.optString(maxShowTimesKey));
              }
              // Codes are stored lower-cased however the config spells them, so "A" and "a" in
              // different entries produce two controls with the same code.
              adControl.setAdvertCode(advertCode.toLowerCase());
              controlList.add(adControl);
            }
          }
        }
      }
    }
    catch (JSONException exception)
    {
      // A parse error part-way keeps the controls already added, so the returned list can be
      // partial rather than empty.
      exception.printStackTrace();
    }
    Logger.logDebug("Yodo1OnlineConfig " + platform + "Control   ：" + controlList.toString());
    return controlList;
  }
  
  /**
   * Returns the platform's master-switch string as configured, without validation, or "off" when
   * the config or the key is absent.
   */
  public static String getAdMasterSwitch(AdPlatform platform)
  {
    String value = "off";
    try
    {
      JSONObject config = OnlineConfigManager.getInstance().getConfig();
      if (platform == AdPlatform.Platform_InterstitialAd)
      {
        if ((config != null) && (!config.isNull(interstitialAdMasterSwitchKey))) {
          value = config.optString(interstitialAdMasterSwitchKey);
        }
      }
      else if (platform == AdPlatform.Platform_BannerAd)
      {
        if ((config != null) && (!config.isNull(bannerAdMasterSwitchKey))) {
          value = config.optString(bannerAdMasterSwitchKey);
        }
      }
      else if (platform == AdPlatform.Platform_VideoAd)
      {
        if ((config != null) && (!config.isNull(videoAdMasterSwitchKey))) {
          value = config.optString(videoAdMasterSwitchKey);
        }
      }
      else if (platform == AdPlatform.Platform_SplashAd)
      {
        if ((config != null) && (!config.isNull(splashAdMasterSwitchKey))) {
          value = config.optString(splashAdMasterSwitchKey);
        }
      }
      else if ((platform == AdPlatform.Platform_NativeAd) && (config != null) && (!config.isNull(nativeAdMasterSwitchKey))) {
        value = config.optString(nativeAdMasterSwitchKey);
      }
    }
    catch (JSONException exception)
    {
      exception.printStackTrace();
    }
    Logger.logDebug("Yodo1OnlineConfig " + platform + "  开关 ： " + value);
    return value;
  }
  
  /**
   * Only the banner platform reads the configured cycle; every other platform, and a missing key,
   * yields the default "30". The value stays a string for the caller to convert.
   */
  public static String getBannerAdSwitchingCycle(AdPlatform platform)
  {
    String value = "30";
    try
    {
      JSONObject config = OnlineConfigManager.getInstance().getConfig();
      if ((platform == AdPlatform.Platform_BannerAd) && (config != null) && (!config.isNull(bannerAdSwitchingCycleKey))) {
        value = config.optString(bannerAdSwitchingCycleKey);
      }
    }
    catch (JSONException exception)
    {
      exception.printStackTrace();
    }
    Logger.logDebug("Yodo1OnlineConfig " + platform + "  循环时间 ： " + value);
    return value;
  }
  
  /**
   * Only the interstitial platform reads the configured interval; every other platform, and a
   * missing key, yields the default "0" as a string.
   */
  public static String getInterstitialAdInterval(AdPlatform platform)
  {
    String value = "0";
    try
    {
      JSONObject config = OnlineConfigManager.getInstance().getConfig();
      if ((platform == AdPlatform.Platform_InterstitialAd) && (config != null) && (!config.isNull(interstitialAdIntervalKey))) {
        value = config.optString(interstitialAdIntervalKey);
      }
    }
    catch (JSONException exception)
    {
      exception.printStackTrace();
    }
    Logger.logDebug("Yodo1OnlineConfig " + platform + "  时间间隔 ： " + value);
    return value;
  }
}
