/*
 * Central singleton that routes host lifecycle events and ad requests to the per-network adapters
 * held by AdvertManager, for interstitial, video, banner, native and splash ads. init stores the
 * activity and app key, then either starts initialization at once when an online config is already
 * stored, or registers a broadcast receiver to wait for one. initAdverts reports cached errors,
 * creates the adapters, builds each type's play list from AdControlConfig and requests preloads.
 * Each show method runs a chain of guards and hands only the head of its play list to a ByChannel
 * method, which posts the adapter call to the UI thread. After a show, showEnd counts it and
 * sortAdvert reorders the list so that platforms under their configured share come first.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.liulishuo.okdownload.SdkHelper;
import com.drateno.advert.AdsAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.AdvertLifecycle;
import com.drateno.advert.base.BaseAdvert;
import com.drateno.advert.banner.BannerAdvert;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.config.AdControlConfig;
import com.drateno.advert.config.AdPlatform;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdvertManager;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.toutiao.ToutiaoAdControl;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.splash.SplashAdvert;
import com.drateno.advert.switches.AdSwitches;
import com.drateno.advert.video.VideoAdvert;
import com.drateno.analytics.api.AnalyticsFacade;
import com.drateno.net.http.HttpManager;
import com.drateno.onlineconfig.OnlineConfigManager;
import com.drateno.http.HttpClient;
import com.drateno.http.HttpMethod;
import com.drateno.http.request.HttpRequest;
import com.drateno.analytics.util.AppInfo;
import com.drateno.analytics.util.DeviceIdCipher;
import com.drateno.analytics.util.Logger;
import com.drateno.analytics.util.ManifestReader;
import com.drateno.analytics.util.PermissionHelper;
import com.drateno.analytics.util.PreferenceReader;
import com.drateno.analytics.util.SignUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdvertHelper implements AdvertLifecycle
{
  /**
   * Lazily created in getInstance; there is no way to reset it, so every state field below lives
   * for the whole process.
   */
  private static AdvertHelper instance = null;
  /**
   * Stays empty until the first init call; initAdverts refuses to run while it is empty.
   */
  String gameAppkey = "";
  /**
   * Replaced on every init call, even one that returns early, so later work uses the most recent
   * activity.
   */
  Activity activity;
  /**
   * Ordered advertCodes for interstitials; only index 0 is shown, and sortAdvert rewrites the list
   * in place after each show.
   */
  ArrayList<String> interstitialPlayList = new ArrayList<>();
  /**
   * One AdvertConfig per configured interstitial platform, in config order; its priority field
   * counts that platform's shows.
   */
  ArrayList<AdvertConfig> interstitialBeans = new ArrayList<>();
  /**
   * Total interstitial shows, used by sortAdvert as the denominator of each platform's played
   * share; reset to 0 in initAdverts.
   */
  int interstitialShowCount = 0;
  /**
   * Compared with the current time in showInterstitialAd. At 0, the difference is the whole epoch
   * time, so the first show always passes the interval check.
   */
  long lastInterstitialShowTime = 0L;
  /**
   * Same role as lastInterstitialShowTime, for the native interval check in showNativeAd.
   */
  long lastNativeShowTime = 0L;
  ArrayList<String> videoPlayList = new ArrayList<>();
  ArrayList<AdvertConfig> videoBeans = new ArrayList<>();
  ArrayList<String> bannerPlayList = new ArrayList<>();
  ArrayList<AdvertConfig> bannerBeans = new ArrayList<>();
  ArrayList<String> nativePlayList = new ArrayList<>();
  ArrayList<AdvertConfig> nativeBeans = new ArrayList<>();
  /**
   * Rebuilt by showSplashAd from stored per-platform show counts, not by sortAdvert.
   */
  ArrayList<String> splashPlayList = new ArrayList<>();
  int videoShowCount = 0;//视频控制条件
  int bannerShowCount = 0;//banner控制条件
  int nativeShowCount = 0;//原生控制条件
  /**
   * Makes initAdvertList run only once, so later initAdverts calls keep the existing beans and
   * their show counts.
   */
  boolean playListInitialized = false;
  /**
   * Set only after registerReceiver succeeds, so onDestroy unregisters only what init registered.
   */
  boolean receiverRegistered = false;
  /**
   * Total splash shows read from preferences in showSplashAd, used as the denominator of each
   * platform's share.
   */
  int splashShowAllTimes;
  /**
   * Registered in init when no online config is stored yet, to wait for the config broadcast.
   */
  private BroadcastReceiver onlineConfigReceiver = new InitBroadcastReceiver(this);
  /**
   * Set on the first init call before any other work, so a failed or skipped setup is never
   * retried by a later init.
   */
  private boolean initialized = false;
  /**
   * Cleared by showBannerAd and set by removeBannerAd and hideBannerAd.
   */
  boolean bannerDismissed = false;

  private AdvertHelper() {
  }

  /**
   * synchronized so two threads cannot each create an instance on the first call.
   */
  public static synchronized AdvertHelper getInstance() {
    if (instance == null)
      instance = new AdvertHelper();

    return instance;
  }

  @Override
  public final void onCreateApplication(Application application)
  {
    // Analytics starts first, then the online config is loaded with an empty app key; the manager
    // is created only when a config already exists.
    AnalyticsFacade.onCreate();
    OnlineConfigManager.getInstance().init(application, "");
    if (OnlineConfigManager.getInstance().hasConfig()) {
      AdvertManager.getInstance().init(application);
    }
    // Forwards the application callback to every non-null adapter of every AdvertType, so each ad
    // network can set itself up.
    Iterator<AdvertType> types = Arrays.asList(AdvertType.values()).iterator();
    while (types.hasNext()) {
      for (Iterator<Map.Entry<String, AdsAdapter>> adapters = AdvertManager.getInstance().getAdverts(types.next()).entrySet().iterator(); adapters.hasNext(); ) {
        Map.Entry<String, AdsAdapter> entry = adapters.next();
        if (entry.getValue() != null)
          entry.getValue().onCreateApplication(application);
      }
    }
  }

  /**
   * Advert初始化
   */
  public final void init(Activity activity, String str)
  {
    // Assigned before the initialized check so a second call still updates the activity used
    // later, even though nothing else runs.
    this.activity = activity;
    if (initialized) {
      Logger.logDebug("Yodo1AdvertHelper 已初始化完成");
      return;
    }else{
      initialized = true;
      this.activity = activity;
      gameAppkey = str;
      // The manifest version is only logged; "1.0.0" is used when the meta-data is absent.
      String version = ManifestReader.getMetaData(activity, "Yodo1SDKVersion");
      if (TextUtils.isEmpty(version)) {
        version = "1.0.0";
      }
      Logger.logVerbose("Yodo1AdvertHelper 当前SDK版本号为 ： " + version);
      HttpManager.getInstance().init(activity);
      // Verbose logging is turned on when a storage file read through SdkHelper contains the
      // marker text.
      String yodo1Config = SdkHelper.readStorageFile(".yodo1ads");
      if (!TextUtils.isEmpty(yodo1Config) && yodo1Config.contains("openYodo1Log")) {
        Logger.setDebugEnabled(true);
        Logger.setInfoEnabled(true);
        Logger.logDebug("Yodo1AdvertHelper 开启Yodo1Log，打开测试模式");
      }
      // Now loaded with the real app key; the result decides between starting at once and waiting
      // for a broadcast.
      OnlineConfigManager.getInstance().init(activity, str);
      if (OnlineConfigManager.getInstance().hasConfig()) {
        Logger.logDebug("Yodo1AdvertHelper 本地有相关数据，初始化广告");
        // When this switch check returns true, init stops here, before permissions and the init
        // thread, and because initialized is already true a later init will not retry.
        if(AdSwitches.isAdSwitchEnabledOutsideChina(activity)) {Logger.logInfo("Yodo1AdvertHelper 中文环境下广告打开, 非中文不初始化");return;}
        if (AdSwitches.isPermissionRequestEnabled()) {
          Logger.logInfo("Yodo1AdvertHelper 权限开关已经打开, 即将请求权限");
          PermissionHelper.requestRequiredPermissions(activity);
        }
        // Ad setup runs on a new thread started here.
        startInitThread();
      }
      else {
        // With no stored config, setup is deferred: the receiver waits for this action, and the
        // highest priority makes it be notified before other receivers of an ordered broadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.drateno.broadcastreceiverregister.OnlineConfig");
        filter.setPriority(Integer.MAX_VALUE);
        activity.registerReceiver(onlineConfigReceiver, filter);
        receiverRegistered = true;
      }
    }

  }

  /**
   * 启动初始化线程
   */
  final void startInitThread()
  {
    // The thread only runs UiThreadTask, which gets this helper; it is started once per successful
    // init.
    Thread thread = new Thread(new UiThreadTask(this));
    thread.start();
  }

  @Override
  public final void onCreate(Activity activity)
  {
  }

  @Override
  public final void onResume(Activity activity)
  {
    // Adapters and analytics resume only once a config exists, but the online config is requested
    // on every resume, so a missing config can still arrive later.
    if (OnlineConfigManager.getInstance().hasConfig()) {
      resumeAdverts(activity);
      AnalyticsFacade.onResume(activity);
    }
    OnlineConfigManager.getInstance().requestOnlineConfig(activity);
  }
  //从后台返回激活
  public final void resumeAdverts(Activity activity)
  {
    // The adapter resume work is posted to the UI thread, so it runs after this method returns
    // when called off the UI thread.
    activity.runOnUiThread(new ResumeAdaptersTask(this, activity));
  }

  @Override
  public final void onPause(Activity activity)
  {
    // Every non-null adapter of every type gets onPause before analytics pauses.
    Iterator<AdvertType> types = Arrays.asList(AdvertType.values()).iterator();
    while (types.hasNext()) {
      for (Iterator<Map.Entry<String, AdsAdapter>> adapters = AdvertManager.getInstance().getAdverts(types.next()).entrySet().iterator(); adapters.hasNext(); ) {
        Map.Entry<String, AdsAdapter> entry = adapters.next();
        if (entry.getValue() != null)
          entry.getValue().onPause(activity);
      }
    }
    AnalyticsFacade.onPause(activity);
  }

  @Override
  public final void onDestroy(Activity activity)
  {
    Iterator<AdvertType> types = Arrays.asList(AdvertType.values()).iterator();
    while (types.hasNext()) {
      for (Iterator<Map.Entry<String, AdsAdapter>> adapters = AdvertManager.getInstance().getAdverts(types.next()).entrySet().iterator(); adapters.hasNext(); ) {
        Map.Entry<String, AdsAdapter> entry = adapters.next();
        if (entry.getValue() != null)
          entry.getValue().onDestroy(activity);
      }
    }
    // Checked and cleared before unregistering, so a second onDestroy skips this step;
    // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
    // and that is only logged.
    if (receiverRegistered) {
      receiverRegistered = false;
      try {
        activity.unregisterReceiver(onlineConfigReceiver);
      } catch (IllegalArgumentException e) {
        Logger.logError("Yodo1AdvertHelper onDestroy exception: " + e.getMessage());
      }
    }
    // Runs after the adapters are destroyed, flushing analytics and releasing the HTTP manager on
    // every destroy.
    AnalyticsFacade.flush();
    HttpManager.getInstance().release();
  }

  /**
   * 显示插页式广告
   */
  public final boolean showInterstitialAd(Activity activity, InterstitialCallback callback)
  {
    // The guards run in order: network, adapters present, online switch, time interval, play list;
    // the first one that fails reports its error code through the callback and returns false.
    Logger.logDebug("Yodo1AdvertHelper, showInterstitialAd call ...");
    AnalyticsFacade.onEvent("InterstitialAdShow", "", "");
    if (!SdkHelper.isNetworkConnected(activity)) {
      Logger.logVerbose("Yodo1AdvertHelper, 当前网络不可用");
      AnalyticsFacade.onEvent("InterstitialAdShow", "", "fail");
      callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
      return false;
    }
    // A null or empty adapter map means no interstitial network is available, reported as
    // ADVERT_ERROR_NO_SUPPORT.
    if ((AdvertManager.getInstance().getAdverts(AdvertType.Interstitial) == null) || (AdvertManager.getInstance().getAdverts(AdvertType.Interstitial).size() == 0)) {
      Logger.logVerbose("Yodo1AdvertHelper, 播放中断， 请检查本地引用");
      AnalyticsFacade.onEvent("InterstitialAdShow", "", "fail");
      callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
      return false;
    }
    if (!AdSwitches.isInterstitialAdEnabled()) {
      Logger.logVerbose("Yodo1AdvertHelper, 播放中断， 在线参数开关关闭");
      AnalyticsFacade.onEvent("InterstitialAdShow", "", "fail");
      callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
      return false;
    }
    //加载时间控制
    long interstitialIntervalMillis = AdSwitches.getInterstitialIntervalMillis();
    // With an interval of 30000 ms and a last show 10000 ms ago, 10000 < 30000, so the call fails
    // with ADVERT_ERROR_MISS_INTERVAL.
    if (System.currentTimeMillis() - lastInterstitialShowTime < interstitialIntervalMillis) {
      Logger.logVerbose("Yodo1AdvertHelper, 播放中断, 未达到指定的时间间隔");
      AnalyticsFacade.onEvent("InterstitialAdShow", "", "fail");
      callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
      return false;
    }
    //广告按照优先级加载
    if ((interstitialPlayList != null) && (interstitialPlayList.size() > 0)) {
      // Only the head of the sorted play list is tried here; the result comes back through
      // InterstitialShowCallback, and true only means the show was dispatched.
      String str = interstitialPlayList.get(0);
      AnalyticsFacade.onEvent("InterstitialAdShowChannel", str, "");
      Logger.logDebug("Yodo1AdvertHelper, playlist_intersital: " + interstitialPlayList.toString() + ", firstCode: " + str);
      showInterstitialAdByChannel(activity, str, new InterstitialShowCallback(this, activity, callback));
      return true;
    }
    // An empty play list reports ADVERT_ERROR_NO_ADLIST without logging the "fail" analytics event
    // the other guards send.
    Logger.logDebug("Yodo1AdvertHelper, showInterstitialAd 播放失败, 播放列表为空");
    callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
    return false;
  }

  /**
   * 按照插页式广告平台的优先级展示广告
   */
  final void showInterstitialAdByChannel(Activity activity, String advertCode, AdvertCallback callback)
  {
    Logger.logDebug("Yodo1AdvertHelper, showInterstitialAdByChannel call ...");
    // The advertCode is looked up in the interstitial adapter map; a code with no adapter there,
    // or an adapter that throws while showing, is reported as error 11 to the callback.
    InterstitialAdvert interstitialAdvert = (InterstitialAdvert)AdvertManager.getInstance().getAdverts(AdvertType.Interstitial).get(advertCode);
    if (interstitialAdvert != null)
      try
      {
        interstitialAdvert.showInterstitialAdvert(activity, new ChannelShowCallback(this, callback, interstitialAdvert, activity));
      } catch (Exception e) {
        callback.onError(11, "try catch", advertCode);
      }
    else {
      Logger.logVerbose("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
      callback.onError(11, "advertPlugin is null", advertCode);
    }
  }

  /**
   * 预加载插页式广告
   */
  public final void reloadInterstitialAdvert(InterstitialAdvert interstitialAdvert, Activity activity, String advertCode)
  {
    // The reload event is counted before the network check, so it is logged even when no reload
    // happens.
    AnalyticsFacade.onEvent("InterstitialAdReloadChannel", advertCode, "");
    Logger.logDebug("Yodo1AdvertHelper, reloadInterstitialAdvert ： " + advertCode);
    if (!SdkHelper.isNetworkConnected(activity))
    {
      Logger.logVerbose("Yodo1AdvertHelper, 当前网络不可用");
      return;
    }
    // The reload itself runs on the UI thread through ReloadTask.
    activity.runOnUiThread(new ReloadTask(this, interstitialAdvert, activity));
  }

  /**
   * 是否有插页式广告
   */
  public final boolean interstitialAdIsLoaded(Activity activity)
  {
    if (!AdSwitches.isInterstitialAdEnabled()) return false;
    // Every entry is checked, not just the first: any loaded one makes the result true, and each
    // unloaded one gets a reload request, so this query also triggers preloads.
    if ((interstitialPlayList != null) && (interstitialPlayList.size() > 0)) {
      boolean loaded = false;
      for (int i = 0; i < interstitialPlayList.size(); i++) {
        String str = interstitialPlayList.get(i);
        Logger.logDebug("Yodo1AdvertHelper, adverts_interstitial advertCode：" + str);
        InterstitialAdvert interstitialAdvert = (InterstitialAdvert)AdvertManager.getInstance().getAdverts(AdvertType.Interstitial).get(str);
        if (interstitialAdvert != null) {
          if (interstitialAdvert.interstitialAdvertIsLoaded(activity)) {
            loaded = true;
            Logger.logDebug("Yodo1AdvertHelper,interstitial 预加载完成 " + str);
          } else {
            Logger.logDebug("Yodo1AdvertHelper,interstitial 预加载失败 " + str);
            reloadInterstitialAdvert(interstitialAdvert, activity, str);
          }
        }
      }
      return loaded;
    }
    Logger.logVerbose("Yodo1AdvertHelper, interstitialAdIsLoaded 广告列表为空");
    return false;
  }

  /**
   * 展示视频
   */
  public final boolean showVideoAd(Activity activity, VideoCallback callback)
  {
    // Unlike interstitials, videos are not checked for network or a time interval here; the guards
    // are adapters present, online switch and play list.
    AnalyticsFacade.onEvent("VideoAdShow", "", "");
    Logger.logDebug("Yodo1AdvertHelper, showVideoAd call ...");
    if ((AdvertManager.getInstance().getAdverts(AdvertType.Video) == null) || (AdvertManager.getInstance().getAdverts(AdvertType.Video).size() == 0))
    {
      Logger.logVerbose("Yodo1AdvertHelper, 播放中断， 请检查本地引用");
      AnalyticsFacade.onEvent("VideoAdShow", "", "fail");
      callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
      return false;
    }
    if (!AdSwitches.isVideoAdEnabled())
    {
      Logger.logVerbose("Yodo1AdvertHelper, 播放中断， 在线参数开关关闭");
      AnalyticsFacade.onEvent("VideoAdShow", "", "fail");
      callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
      return false;
    }
    if ((videoPlayList != null) && (videoPlayList.size() > 0))
    {
      // Only the head of the play list is tried; VideoShowCallback receives the outcome.
      String str = videoPlayList.get(0);
      AnalyticsFacade.onEvent("VideoAdShowChannel", str, "");
      Logger.logDebug("Yodo1AdvertHelper, playlist_video: " + videoPlayList.toString() + ", firstCode: " + str);
      showVideoAdByChannel(activity, str, new VideoShowCallback(this, activity, callback));
      return true;
    }
    Logger.logVerbose("Yodo1AdvertHelper, showVideoAd 播放失败, 播放列表为空");
    callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
    return false;
  }

  /**
   * 按照视频广告平台的优先级展示广告
   */
  final void showVideoAdByChannel(Activity activity, String advertCode, AdvertCallback callback) {
    Logger.logDebug("Yodo1AdvertHelper, showVideoAdByChannel call ...");
    // A found adapter is shown on the UI thread through VideoShowRunnable; a missing one is
    // reported as error 11.
    VideoAdvert videoAdvert = (VideoAdvert)AdvertManager.getInstance().getAdverts(AdvertType.Video).get(advertCode);
    if (videoAdvert != null)
    {
      activity.runOnUiThread(new VideoShowRunnable(this, advertCode, videoAdvert, activity, callback));
    }
    else {
      Logger.logVerbose("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
      callback.onError(11, "advertPlugin is null", advertCode);
    }
  }

  /**
   * 预期加载视频广告
   */
  public final void reloadVideoAdvert(VideoAdvert videoAdvert, Activity activity, String advertCode)
  {
    AnalyticsFacade.onEvent("VideoAdReloadChannel", advertCode, "");
    Logger.logDebug("Yodo1AdvertHelper, reloadVideoAdvert ： " + advertCode);
    // Unless loadAdForTypeMobile is set, a reload runs only when SdkHelper.getNetworkType returns
    // 1; any other network type returns before the reload task is posted.
    if ((!Yodo1Advert.loadAdForTypeMobile) && (SdkHelper.getNetworkType(activity) != 1))
    {
      Logger.logDebug("Yodo1AdvertHelper, 非WIFI状态不再请求视频广告 ： ");
      return;
    }
    activity.runOnUiThread(new VideoReloadTask(this, videoAdvert, activity));
  }

  /**
   * 是否有视频广告可以播放
   */
  public final boolean videoAdIsLoaded(Activity activity)
  {
    Logger.logDebug("Yodo1AdvertHelper, videoAdIsLoaded call ...");
    // Unlike interstitialAdIsLoaded, this query checks the network first and returns false offline
    // without triggering reloads.
    if (!SdkHelper.isNetworkConnected(activity)) {
      Logger.logVerbose("Yodo1AdvertHelper, 当前网络不可用");
      return false;
    }
    if (!AdSwitches.isVideoAdEnabled()) {
      return false;
    }
    // Every entry is checked; any loaded adapter makes the result true, and each unloaded one is
    // sent to reloadVideoAdvert.
    if ((videoPlayList != null) && (videoPlayList.size() > 0)) {
      boolean loaded = false;
      for (int i = 0; i < videoPlayList.size(); i++) {
        String str = videoPlayList.get(i);
        Logger.logDebug("Yodo1AdvertHelper, adverts_video advertCode :  " + str);
        VideoAdvert videoAdvert = (VideoAdvert)AdvertManager.getInstance().getAdverts(AdvertType.Video).get(str);
        if (videoAdvert != null) {
          if (videoAdvert.videoAdvertIsLoaded(activity)) {
            loaded = true;
            Logger.logDebug("Yodo1AdvertHelper, Video 预加载完成 " + str);
            Logger.logVerbose("Yodo1AdvertHelper, " + str + "   广告已缓存");
          }
          else {
            Logger.logVerbose("Yodo1AdvertHelper, " + str + "   尚未缓存完成");
            Logger.logDebug("Yodo1AdvertHelper, Video 预加载失败 " + str);
            reloadVideoAdvert(videoAdvert, activity, str);
          }
        }
      }
      return loaded;
    }
    Logger.logVerbose("Yodo1AdvertHelper, videoAdIsLoaded 广告列表为空");
    return false;
  }

  /**
   * 设置Banner广告的位置
   */
  public final void setBannerAlign(Activity activity, int align)
  {
    // The align value is passed unchanged to a BannerAlignTask for every adapter in the play list;
    // codes with no adapter are only logged.
    if ((AdvertManager.getInstance().getAdverts(AdvertType.Banner) == null) || (AdvertManager.getInstance().getAdverts(AdvertType.Banner).size() == 0)) {
      Logger.logVerbose("Yodo1AdvertHelper, 播放中断， 请检查本地引用");
      return;
    }
    Logger.logDebug("Yodo1AdvertHelper, SetBannerAlign call ...");
    for (int i = 0; i < bannerPlayList.size(); i++) {
      String str = bannerPlayList.get(i);
      BannerAdvert bannerAdvert = (BannerAdvert)AdvertManager.getInstance().getAdverts(AdvertType.Banner).get(str);
      if (bannerAdvert != null)
        activity.runOnUiThread(new BannerAlignTask(this, bannerAdvert, activity, align));
      else
        Logger.logDebug("Yodo1AdvertHelper, SetBannerAlign error, advertCode为" + str + "的广告没有引入");
    }
  }

  /**
   * 展示Banner广告
   */
  public final void showBannerAd(Activity activity, BannerCallback callback) {
    Logger.logDebug("Yodo1AdvertHelper, showBannerAd call ...");
    // Any banner already on screen is hidden first, and bannerDismissed is cleared before any
    // guard, so it is false even when the show then fails.
    hideBanner(activity);
    AnalyticsFacade.onEvent("BannerAdShow", "", "");
    bannerDismissed = false;
    if ((AdvertManager.getInstance().getAdverts(AdvertType.Banner) == null) || (AdvertManager.getInstance().getAdverts(AdvertType.Banner).size() == 0)) {
      Logger.logVerbose("Yodo1AdvertHelper, 播放中断， 请检查本地引用");
      callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
      return;
    }
    if (!AdSwitches.isBannerAdEnabled()) {
      Logger.logDebug("Yodo1AdvertHelper, 播放中断， 在线参数开关关闭");
      callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
      return;
    }
    // The interval is not used as a guard here; it is passed to the channel call and to
    // BannerShowListener.
    long bannerIntervalMillis = AdSwitches.getBannerIntervalMillis();
    if ((bannerPlayList != null) && (bannerPlayList.size() > 0)) {
      Logger.logDebug("Yodo1AdvertHelper, playlist_banner = " + bannerPlayList.toString());
      // Only the head of the play list is tried; BannerShowListener receives the outcome.
      String str = bannerPlayList.get(0);
      showBannerAdByChannel(activity, str, bannerIntervalMillis, new BannerShowListener(this, callback,activity,bannerIntervalMillis));
    } else {
      callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
    }
  }

  /**
   * 按照Banner广告平台的优先级展示广告
   */
  final void showBannerAdByChannel(final Activity activity, final String advertCode, final long intervalMillis, final AdvertCallback callback) {
    Logger.logDebug("Yodo1AdvertHelper, showBannerAdByChannel call ..." + advertCode);
    // Each failure here uses error code 0: an empty code, a banner that has not finished
    // preloading, or a code with no adapter.
    if (TextUtils.isEmpty(advertCode)) {
      Logger.logVerbose("Yodo1AdvertHelper, show error, 传入的advertCode为空");
      callback.onError(0, "advertCode为空", "");
      return;
    }
    AnalyticsFacade.onEvent("BannerAdShowChannel", advertCode, "");
    // A banner is shown only when its adapter already reports a loaded banner.
    boolean loaded = bannerIsLoaded(advertCode);
    if (!loaded) {
      Logger.logVerbose("Yodo1AdvertHelper, showBannerAdByChannel [" + advertCode + "] Banner广告展示失败, 错误原因为预加载失败 ");
      callback.onError(0, "预加载失败", advertCode);
      return;
    }
    BannerAdvert bannerAdvert = (BannerAdvert)AdvertManager.getInstance().getAdverts(AdvertType.Banner).get(advertCode);
    if (bannerAdvert != null)
      activity.runOnUiThread(new BannerShowTask(this, bannerAdvert, activity, callback, intervalMillis));
    else {
      Logger.logVerbose("Yodo1AdvertHelper, showBannerAdByChannel error, advertCode为" + advertCode + "的广告没有引入");
      callback.onError(0, "广告没有引入", advertCode);
    }
  }

  /**
   * 是否有banner广告
   */
  private static boolean bannerIsLoaded(String advertCode) {
    // Returns false when the code has no adapter as well as when the adapter has no loaded banner.
    BannerAdvert bannerAdvert = (BannerAdvert)AdvertManager.getInstance().getAdverts(AdvertType.Banner).get(advertCode);
    if ((bannerAdvert != null) && (bannerAdvert.hasLoadBanner()))
      return true;
    return false;
  }

  /**
   * 移除banner广告
   */
  public final void removeBannerAd(Activity activity)
  {
    // Marks the banner as dismissed, then calls removeBanner on every adapter in the play list,
    // while hideBannerAd calls hideBanner.
    bannerDismissed = true;
    Logger.logDebug("Yodo1AdvertHelper, removeBannerAd call ...");
    if ((AdvertManager.getInstance().getAdverts(AdvertType.Banner) == null) || (AdvertManager.getInstance().getAdverts(AdvertType.Banner).size() == 0)) {
      Logger.logVerbose("Yodo1AdvertHelper, 播放异常, banner广告插件引入列表为空, 请检查项目引用");
      return;
    }
    for (int i = 0; i < bannerPlayList.size(); i++) {
      String str = bannerPlayList.get(i);
      BannerAdvert bannerAdvert = (BannerAdvert)AdvertManager.getInstance().getAdverts(AdvertType.Banner).get(str);
      if (bannerAdvert != null)
        bannerAdvert.removeBanner(activity);
    }
  }

  /**
   * 隐藏banner广告
   */
  public final void hideBannerAd(Activity activity)
  {
    // Sets the dismissed flag before hiding; the public hideBanner below leaves the flag
    // unchanged, which is why showBannerAd calls it.
    bannerDismissed = true;
    hideBanner(activity);
  }

  public final void hideBanner(Activity activity) {
    Logger.logDebug("Yodo1AdvertHelper, HideBanner call ...");
    if ((AdvertManager.getInstance().getAdverts(AdvertType.Banner) == null) || (AdvertManager.getInstance().getAdverts(AdvertType.Banner).size() == 0)) {
      Logger.logVerbose("Yodo1AdvertHelper, 播放异常, banner广告插件引入列表为空, 请检查项目引用");
      return;
    }
    // Every adapter in the play list is told to hide, not only the one shown last.
    for (int i = 0; i < bannerPlayList.size(); i++) {
      String str = bannerPlayList.get(i);
      BannerAdvert bannerAdvert = (BannerAdvert)AdvertManager.getInstance().getAdverts(AdvertType.Banner).get(str);
      if (bannerAdvert != null)
        bannerAdvert.hideBanner(activity);
    }
  }

  /**
   * 显示原生广告
   */
  public final boolean showNativeAd(Activity activity, float x, float y, float width, float height, NativeCallback callback)
  {
    // The guards match showInterstitialAd in kind and order, with the native switch and interval.
    Logger.logDebug("Yodo1AdvertHelper, showNative call ...");
    AnalyticsFacade.onEvent("NativeAdShow", "", "");
    if (!SdkHelper.isNetworkConnected(activity)) {
      Logger.logVerbose("Yodo1AdvertHelper, 当前网络不可用");
      AnalyticsFacade.onEvent("NativeAdShow", "", "fail");
      callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
      return false;
    }
    if ((AdvertManager.getInstance().getAdverts(AdvertType.Native) == null) || (AdvertManager.getInstance().getAdverts(AdvertType.Native).size() == 0)) {
      Logger.logVerbose("Yodo1AdvertHelper, 播放中断， 请检查本地引用");
      AnalyticsFacade.onEvent("NativeAdShow", "", "fail");
      callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
      return false;
    }
    if (!AdSwitches.isNativeAdEnabled()) {
      Logger.logVerbose("Yodo1AdvertHelper, 播放中断， 在线参数开关关闭");
      AnalyticsFacade.onEvent("NativeAdShow", "", "fail");
      callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
      return false;
    }
    // With an interval of 60000 ms and a last show 20000 ms ago, 20000 < 60000, so the call fails
    // with ADVERT_ERROR_MISS_INTERVAL.
    long nativeIntervalMillis = AdSwitches.getNativeIntervalMillis();
    if (System.currentTimeMillis() - lastNativeShowTime < nativeIntervalMillis) {
      Logger.logVerbose("Yodo1AdvertHelper, 播放中断, 未达到指定的时间间隔");
      AnalyticsFacade.onEvent("NativeAdShow", "", "fail");
      callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
      return false;
    }
    if ((nativePlayList != null) && (nativePlayList.size() > 0)) {
      // Only the head of the play list is tried, and the coordinates are also given to
      // NativeShowListener.
      String str = nativePlayList.get(0);
      AnalyticsFacade.onEvent("NativeAdShowChannel", str, "");
      Logger.logDebug("Yodo1AdvertHelper, playlist_native: " + nativePlayList.toString() + ", firstCode" + str);
      showNativeAdByChannel(activity, str, x, y, width, height, new NativeShowListener(this, activity, callback,x,y,width,height));
      return true;
    }
    Logger.logDebug("Yodo1AdvertHelper, 播放失败, 原生播放列表为空");
    callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
    return false;
  }

  /**
   * 按照原生广告平台的优先级展示广告
   */
  final void showNativeAdByChannel(Activity activity, String str, float x, float y, float width, float height, AdvertCallback callback) {
    // An empty code is reported as error 0 and a code with no native adapter as error 2; a found
    // adapter is shown on the UI thread.
    if (TextUtils.isEmpty(str)) {
      Logger.logVerbose("Yodo1AdvertHelper, show error, 传入的advertCode为空");
      callback.onError(0, "advertCode为空", "");
      return;
    }
    BaseAdvert baseAdapter = (BaseAdvert)AdvertManager.getInstance().getAdverts(AdvertType.Native).get(str);
    if (baseAdapter != null) {
      activity.runOnUiThread(new NativeShowTask(this, baseAdapter, activity, x,y,width,height, callback));
    } else {
      Logger.logError("Yodo1AdvertHelper, error, advertCode为" + str + "的广告没有引入");
      callback.onError(2, str + "的广告没有引入", str);
    }
  }

  /**
   * 是否有原生广告可以播放
   */
  public final boolean nativeAdIsLoaded(Activity activity)
  {
    if (!AdSwitches.isNativeAdEnabled()) return false;
    // Every entry is checked; any adapter whose isAvailable is true makes the result true, and
    // each unavailable one is sent to reloadNativeAdvert.
    if ((nativePlayList != null) && (nativePlayList.size() > 0)) {
      boolean loaded = false;
      for (int i = 0; i < nativePlayList.size(); i++) {
        String str = nativePlayList.get(i);
        Logger.logDebug("Yodo1AdvertHelper, adverts_native advertCode： " + str);
        BaseAdvert baseAdapter = (BaseAdvert)AdvertManager.getInstance().getAdverts(AdvertType.Native).get(str);
        if (baseAdapter != null) {
          if (baseAdapter.isAvailable()) {
            loaded = true;
            Logger.logDebug("Yodo1AdvertHelper,native 预加载完成" + str);
          } else {
            Logger.logDebug("Yodo1AdvertHelper,native 预加载失败" + str);
            reloadNativeAdvert(baseAdapter, activity, str);
          }
        }
      }
      return loaded;
    }
    Logger.logVerbose("Yodo1AdvertHelper,原生广告列表为空");
    return false;
  }

  /**
   * 预期加载原生广告
   */
  public final void reloadNativeAdvert(BaseAdvert baseAdapter, Activity activity, String str)
  {
    // Unlike the interstitial and video reloads, a native reload has no network check and always
    // posts NativeReloadTask.
    AnalyticsFacade.onEvent("NativeAdReloadChannel", str, "");
    Logger.logDebug("Yodo1AdvertHelper, reloadNativeAdvert: " + str);
    activity.runOnUiThread(new NativeReloadTask(this, baseAdapter, activity));
  }

  public final void checkNativeAdverts(Activity activity)
  {
    // A null or empty native adapter map returns before the loop, which then looks up each play
    // list code.
    if ((AdvertManager.getInstance().getAdverts(AdvertType.Native) == null) || (AdvertManager.getInstance().getAdverts(AdvertType.Native).size() == 0)) {
      Logger.logVerbose("Yodo1AdvertHelper, 播放异常, Native广告插件引入列表为空, 请检查项目引用");
      return;
    }
    // Every native channel of the play list takes its shown ad off the activity.
    for (int i = 0; i < nativePlayList.size(); i++) {
      String advertCode = nativePlayList.get(i);
      BaseAdvert baseAdapter = (BaseAdvert)AdvertManager.getInstance().getAdverts(AdvertType.Native).get(advertCode);
      if (baseAdapter != null)
        baseAdapter.removeNativeAdvert(activity);
    }
  }

  //-----------------------------  开屏广告 ---------------------------------
  /**
   * 开屏广告展示
   */
  public final boolean showSplashAd(Activity activity, SplashCallback callback)
  {
    // The config is loaded with an empty app key and splash adapters are created only when a
    // config is stored, since splash can run before init.
    OnlineConfigManager.getInstance().init(activity, "");
    if (OnlineConfigManager.getInstance().hasConfig()) {
      AdvertManager.getInstance().initSplash(activity);
    }
    // The launch count is read, incremented and stored on every call. With a configured value of
    // 3, the first launch gives showTimes 1 and 3 > 1, so the list is not rebuilt; from the third
    // launch on, 3 > 3 is false and it is rebuilt.
    int showTimes = PreferenceReader.getInt(activity, "Platform_SplashAdShowFirstTimes") + 1;
    int firstShowTimes = Integer.valueOf(OnlineConfigManager.getInstance().getConfigParam("Platform_SplashAdShowFirstTimes", "1"));
    PreferenceReader.putInt(activity, "Platform_SplashAdShowFirstTimes", showTimes);
    if (firstShowTimes > showTimes) {
      Logger.logVerbose("Yodo1AdvertHelper, 第" + firstShowTimes + "次启动开始展示开屏广告");
    } else {
      // An empty control list leaves splashPlayList as it was, so the show below fails unless a
      // previous call filled it.
      List<ToutiaoAdControl> adList = AdControlConfig.getAdControlList(AdPlatform.Platform_SplashAd);
      if (adList.size() == 0) {
        Logger.logWarning("Yodo1AdvertHelper, 播放中断， 检查到Splash广告播放列表为空");
      } else {
        List<String> preferredList = new ArrayList<>();
        List<String> otherList = new ArrayList<>();
        // The total and the per-platform counts read below come from preferences, keyed by the
        // lowercased advertCode.
        splashShowAllTimes = PreferenceReader.getInt(activity, "Platform_SplashAdShowAllTimes");
        float totalRatio = 0;
        for (int i = 0; i < adList.size(); i++) {
          // Ratios are added as floats, as in initAdvertList, so fractional ratios work here too.
          totalRatio += Float.parseFloat(adList.get(i).getRatio());
        }
        for (int i = 0; i < adList.size(); i++) {
          // With no recorded splash shows, every platform is preferred in config order.
          if (splashShowAllTimes == 0) {
            preferredList.add(adList.get(i).getAdvertCode());
          } else {
            String advertCode = adList.get(i).getAdvertCode();
            int shownTimes = PreferenceReader.getInt(activity, adList.get(i).getAdvertCode().toLowerCase());
            float ratio = Float.parseFloat(adList.get(i).getRatio());
            // 已展示占比低于配置占比的平台排在前面
            if ((float) shownTimes / splashShowAllTimes < ratio / totalRatio) {
              preferredList.add(advertCode);
            } else {
              otherList.add(advertCode);
            }
          }
        }
        // Platforms that are under their share come first, then the rest, with config order kept
        // inside each group. The list is rebuilt on every call.
        splashPlayList.clear();
        splashPlayList.addAll(preferredList);
        splashPlayList.addAll(otherList);
        Logger.logVerbose("Yodo1AdvertHelper, Splash广告播放列表为: " + splashPlayList.toString());
      }
    }
    Logger.logDebug("Yodo1AdvertHelper, showSplashAd call ...");
    // The switch is checked after the list is rebuilt, so counters and ordering are updated even
    // when splash is off.
    if (!AdSwitches.isSplashAdEnabled()) {
      Logger.logWarning("Yodo1AdvertHelper, 播放中断， 检查到在线参数开关关闭或者没有获取到在线参数");
      callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
      return false;
    }
    // Only the head of the list is tried; SplashShowListener receives the outcome.
    if ((splashPlayList != null) && (splashPlayList.size() > 0)) {
      String str = splashPlayList.get(0);
      Logger.logDebug("Yodo1AdvertHelper, showSplashAdByChannel : " + str);
      showSplashAdByChannel(activity, str, new SplashShowListener(this, callback,activity));
      return true;
    } else {
      callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
    }
    return false;
  }

  /**
   * 按照开屏广告平台的优先级展示广告
   */
  final void showSplashAdByChannel(Activity activity, String advertCode, AdvertCallback callback)
  {
    Logger.logDebug("Yodo1AdvertHelper, showInterstitialAdByChannel call ...");
    // The log text names the interstitial method, but the lookup is in the splash adapter map; a
    // missing adapter is reported as error 11.
    SplashAdvert splashAdvert = (SplashAdvert)AdvertManager.getInstance().getAdverts(AdvertType.Splash).get(advertCode);
    if (splashAdvert != null) {
      activity.runOnUiThread(new SplashShowTask(this, splashAdvert, activity, callback));
    } else {
      Logger.logError("Yodo1AdvertHelper, showSplashAdByChannel error, advertCode为" + advertCode + "的广告没有引入");
      callback.onError(11, "advertPlugin is null", advertCode);
    }
  }

  //---------------------广告优先级相关逻辑------------------------------
  /**
   * 排序播放列表
   */
  private static void sortAdvert(ArrayList<AdvertConfig> beans, ArrayList<String> playList, int allCount)
  {
    Logger.logDebug("Yodo1AdvertHelper, sortAdvert call ...");
    // The list is cleared in place, so the caller's field receives the new order.
    if (playList != null)
      playList.clear();
    else
      playList = new ArrayList<>();
    ArrayList<String> cappedLabels = new ArrayList<>();
    ArrayList<String> metShareLabels = new ArrayList<>();
    ArrayList<Object> queue = new ArrayList<>();

    // Each bean falls into one of three groups: capped, ratio exactly 0 (added to the list at
    // once, ahead of all weighted entries), or weighted (queued for the share test).
    for (int i = 0; i < beans.size(); ++i) {
      AdvertConfig bean = beans.get(i);
      Logger.logDebug("Yodo1AdvertHelper, " + bean.label + "   播放次数为 : " + bean.priority);
      Logger.logDebug("Yodo1AdvertHelper, " + bean.label + "   最大播放次数为 : " + bean.count);
      // A count of -1 means no cap. Otherwise, once a platform's shows reach its cap, its label
      // goes to cappedLabels only and is dropped from the play list, so it is no longer chosen until
      // the list is built again.
      if ((bean.count != -1) && (bean.priority >= bean.count)) {
        cappedLabels.add(bean.label);
        Logger.logDebug("Yodo1AdvertHelper, " + bean.label + " 已播放至最大播放次数  播放次数为 : " + bean.count);
      } else if (bean.ratio == 0.0F) {
        playList.add(bean.label);
        Logger.logDebug("Yodo1AdvertHelper, " + bean.label + " 放入对首 ");
      }
      else {
        Logger.logDebug("Yodo1AdvertHelper, " + bean.label + " 需进入排序队列 ");
        queue.add(bean);
      }
    }
    // A ratio of -1 always lands in metShareLabels, since a played share is never below -1, so
    // unweighted platforms come after those under their share.
    for (int i = 0; i < queue.size(); ++i) {
      AdvertConfig bean = (AdvertConfig)queue.get(i);
      // The played share is this platform's shows divided by all shows of the type. With allCount
      // 10 and priority 3 it is 0.3, so a ratio of 0.5 keeps the label ahead of the platforms that
      // have met their share. allCount is at least 1 here, because showEnd increments the total
      // before calling this method.
      float playedShare = (float) bean.priority / allCount;
      Logger.logDebug("Yodo1AdvertHelper, " + bean.label + " percentage_played : " + playedShare);
      Logger.logDebug("Yodo1AdvertHelper, " + bean.label + " bean.percentage : " + bean.ratio);
      // With 8 total shows, a platform at priority 2 with ratio 0.4 has 0.25 < 0.4 and stays
      // ahead; one at priority 6 with ratio 0.6 has 0.75 and moves back. Queue order, which is
      // config order, is kept within each group.
      if (playedShare < bean.ratio)
        playList.add(bean.label);
      else {
        metShareLabels.add(bean.label);
      }
    }
    // The final order is: ratio 0, then under their share, then met their share; capped labels are
    // left out.
    if (metShareLabels.size() > 0) playList.addAll(metShareLabels);

    if (cappedLabels.size() > 0) {
      Logger.logDebug("Yodo1AdvertHelper, 超过最大播放次数的广告列表 : " + cappedLabels.toString());
    }
    Logger.logDebug("Yodo1AdvertHelper, 排序后 playList : " + playList.toString());
  }

  private void initAdvertList(AdPlatform platform)
  {
    Logger.logDebug("Yodo1AdvertHelper, initAdvertList call ...");
    // A type whose online switch is off gets no beans and an empty play list, so its show methods
    // later fail with ADVERT_ERROR_NO_ADLIST.
    if (platform == AdPlatform.Platform_InterstitialAd && !AdSwitches.isInterstitialAdEnabled()) {
      Logger.logDebug("Yodo1AdvertHelper 插屏广告开关关闭  不再初始化"); return;}
    if (platform == AdPlatform.Platform_VideoAd && !AdSwitches.isVideoAdEnabled()) {
      Logger.logDebug("Yodo1AdvertHelper 视屏广告开关关闭  不再初始化"); return;}
    if (platform == AdPlatform.Platform_BannerAd && !AdSwitches.isBannerAdEnabled()) {
      Logger.logDebug("Yodo1AdvertHelper Banner开关关闭  不再初始化"); return;}
    if (platform == AdPlatform.Platform_NativeAd && !AdSwitches.isNativeAdEnabled()) {
      Logger.logDebug("Yodo1AdvertHelper Native开关关闭  不再初始化"); return;}
    List<ToutiaoAdControl> adList = AdControlConfig.getAdControlList(platform);
    ArrayList<AdvertConfig> beans;
    ArrayList<String> playList;
    // The chosen fields are filled in place; any other platform value is logged and ignored.
    switch(platform){
      case Platform_InterstitialAd:
        beans = interstitialBeans; playList = interstitialPlayList;
        break;
      case Platform_VideoAd:
        beans = videoBeans; playList = videoPlayList;
        break;
      case Platform_BannerAd:
        beans = bannerBeans; playList = bannerPlayList;
        break;
      case Platform_NativeAd:
        beans = nativeBeans; playList = nativePlayList;
        break;
      default:
        Logger.logVerbose("Yodo1AdvertHelper, 初始化播放列表异常， 传入的AdvertType不正确, advertType: " + platform);
        return;
    }
    // The total covers only ratios that are present and not "-1", so they are normalized among
    // weighted platforms only. Ratios "3", "1" and "-1" give a total of 4.
    float total = 0.0F;
    for (int i = 0; i < adList.size(); ++i) {
      String adRatio = adList.get(i).getRatio();
      if ((TextUtils.isEmpty(adRatio)) || (adRatio.equals("-1"))) continue; total += Float.parseFloat(adRatio);
    }
    // Beans and play list entries are appended in config order, and weight records the 1-based
    // position.
    for (int i = 0; i < adList.size(); ++i) {
      AdvertConfig bean = new AdvertConfig(this);
      bean.label = adList.get(i).getAdvertCode();
      bean.weight = (i + 1);
      // A missing or empty maxShowTimes means no cap, and a missing or empty ratio means
      // unweighted, as -1 does.
      String maxShowTimes = adList.get(i).getMaxShowTimes();
      bean.count = TextUtils.isEmpty(maxShowTimes) ? -1 : Integer.parseInt(maxShowTimes);

      String adRatio = adList.get(i).getRatio();
      float parsedRatio = TextUtils.isEmpty(adRatio) ? -1.0F : Float.parseFloat(adRatio);
      // For the example above, the beans get ratios 0.75, 0.25 and -1.
      if (parsedRatio != -1.0F) {
        float ratio = parsedRatio / total;
        Logger.logDebug("Yodo1AdvertHelper, ratio: " + parsedRatio + ", total: " + total);
        bean.ratio = ratio;
      } else {
        bean.ratio = -1.0F;
      }
      Logger.logDebug("Yodo1AdvertHelper, bean: " + bean.label + ", percentage: " + bean.ratio);
      beans.add(bean);
      // The label is read back by index i, which matches the bean just added only while the lists
      // started empty; playListInitialized keeps this method to a single run.
      playList.add(beans.get(i).label);
      Logger.logDebug("Yodo1AdvertHelper, 初始化[" + platform + "]播放列表, 序列" + (i + 1) + ":" + playList.get(i));
    }
    Logger.logDebug("Yodo1AdvertHelper, 初始化[" + platform + "]播放列表：" + playList.toString());
  }

  /**
   * 上报缓存的错误信息并初始化各广告平台
   */
  static void initAdverts(AdvertHelper helper)
  {
    // Without an app key nothing is initialized, neither analytics nor adapters.
    if (TextUtils.isEmpty(helper.gameAppkey)) {
      Logger.logError("Yodo1AdvertHelper gameAppkey is null...");
      return;
    }
    AnalyticsFacade.initSDK(helper.activity, helper.gameAppkey);
    ErrorCollector errorCollection = ErrorCollector.getInstance();
    Context context = helper.activity;
    String gameAppkey = helper.gameAppkey;
    // Cached error reports are sent only when the error switch is on and preferences hold a
    // non-empty JSON array string.
    if (!AdSwitches.isErrorReportEnabled()) {
      Logger.logDebug("ErrorCollection 错误信息收集开关关闭，暂停上报");
    } else {
      String errorMsg = PreferenceReader.getString(context, "Yodo1ErrorUpdataMsg");
      if (TextUtils.isEmpty(errorMsg)) {
        Logger.logDebug("ErrorCollection 本地无缓存信息，暂停上报");
      } else {
        // Stays 0 when there is no active network, which maps to "net_error" below.
        int networkType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
          int type = activeNetworkInfo.getType();
          // ConnectivityManager type 1 is Wi-Fi and 0 is mobile. A mobile connection counts as
          // "4g" only when its subtype is 13 (LTE) and the device is not roaming; every other mobile case
          // is reported as "2g". When there is no active network, "net_error" is reported.
          if (type == 1) {
            networkType = 1;
          } else if (type == 0) {
            int subtype = activeNetworkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (subtype == 13 && !telephonyManager.isNetworkRoaming()) {
              networkType = 2;
            } else {
              networkType = 3;
            }
          }
        }
        String network;
        if (networkType == 1) {
          network = "wifi";
        } else if (networkType == 2) {
          network = "4g";
        } else if (networkType == 3) {
          network = "2g";
        } else {
          network = "net_error";
        }
        // If parsing the cached errors or any put throws JSONException, the trace is printed and
        // the partly filled object is still sent.
        JSONObject submitObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {
          JSONArray errorArray = new JSONArray(errorMsg);
          dataObject.put("game_appkey", gameAppkey);
          dataObject.put("sdk_type", OnlineConfigManager.sdkType);
          dataObject.put("sdk_version", OnlineConfigManager.sdkVersion);
          dataObject.put("os", "android");
          dataObject.put("os_version", Build.VERSION.RELEASE);
          dataObject.put("device_id", DeviceIdCipher.getDeviceId(context));
          dataObject.put("device_name", Build.MODEL);
          dataObject.put("network", network);
          dataObject.put("game_version", AppInfo.getVersionName(context));
          dataObject.put("channel", OnlineConfigManager.channelCode);
          dataObject.put("error", errorArray);
          long currentTimeMillis = System.currentTimeMillis();
          submitObject.put("record", "client_ad");
          // The sign is a hash of the record name, the same timestamp sent in the payload, and a
          // fixed salt, so the timestamp field must match the one hashed.
          submitObject.put("sign", SignUtils.hash("client_ad" + currentTimeMillis + "SIGN_SALT_PLACEHOLDER"));
          submitObject.put("timestamp", currentTimeMillis);
          submitObject.put("data", dataObject);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        String submitStr = submitObject.toString();
        Logger.logDebug("ErrorCollection  上报信息 submitStr ： " + submitStr);
        HttpRequest request = HttpClient.createRequest("https://api.example/feedback", HttpMethod.POST);
        request.setBody(submitStr, "text/plain;charset=UTF-8");
        // The request is sent asynchronously and ErrorReportCallback handles the answer; adapter
        // setup below continues without waiting.
        HttpManager.getInstance().request(0, request, new ErrorReportCallback(errorCollection, context));
      }
    }
    AdvertManager.getInstance().init(helper.activity);
    AnalyticsFacade.onEvent("InterstitialAdInit", "", "");
    AnalyticsFacade.onEvent("VideoAdInit", "", "");
    AnalyticsFacade.onEvent("BannerAdInit", "", "");
    AnalyticsFacade.onEvent("NativeAdInit", "", "");
    // Show counters reset on every call, but the beans and play lists are built only on the first
    // call, so per-platform priority counts are kept.
    helper.interstitialShowCount = 0;
    helper.videoShowCount = 0;
    helper.bannerShowCount = 0;
    helper.nativeShowCount = 0;
    Logger.logDebug("Yodo1AdvertHelper, loadAdvertPlayList call ...");
    if (helper.playListInitialized) {
      Logger.logDebug("Yodo1AdvertHelper, loadAdvertPlayList 确保广告列表只初始化一次");
    } else {
      helper.playListInitialized = true;
      helper.initAdvertList(AdPlatform.Platform_InterstitialAd);
      helper.initAdvertList(AdPlatform.Platform_VideoAd);
      helper.initAdvertList(AdPlatform.Platform_BannerAd);
      helper.initAdvertList(AdPlatform.Platform_NativeAd);
    }
    Iterator<AdvertType> types = Arrays.asList(AdvertType.values()).iterator();
    while (types.hasNext()) {
      AdvertType type = types.next();
      // Each non-null adapter gets onCreate, then a preload request by type; banners get only an
      // analytics event and no reload here.
      for (Iterator<Map.Entry<String, AdsAdapter>> adapters = AdvertManager.getInstance().getAdverts(type).entrySet().iterator(); adapters.hasNext(); ) {
        Map.Entry<String, AdsAdapter> entry = adapters.next();
        if (entry.getValue() != null) {
          entry.getValue().onCreate(helper.activity);
          Logger.logDebug("Yodo1AdvertHelper 初始化[" + type.name() + "]广告, AdvertCode: " + entry.getValue().getAdvertCode());
          if (entry.getValue() instanceof InterstitialAdvert) {
            AnalyticsFacade.onEvent("InterstitialAdInitChannel", entry.getKey(), "");
            helper.reloadInterstitialAdvert((InterstitialAdvert)entry.getValue(), helper.activity, entry.getKey());
          } else if (entry.getValue() instanceof VideoAdvert) {
            AnalyticsFacade.onEvent("VideoAdInitChannel", entry.getKey(), "");
            helper.reloadVideoAdvert((VideoAdvert)entry.getValue(), helper.activity, entry.getKey());
          } else if (entry.getValue() instanceof BannerAdvert) {
            AnalyticsFacade.onEvent("BannerAdInitChannel", entry.getKey(), "");
          } else if (entry.getValue() instanceof BaseAdvert) {
            AnalyticsFacade.onEvent("NativeAdInitChannel", entry.getKey(), "");
            helper.reloadNativeAdvert((BaseAdvert)entry.getValue(), helper.activity, entry.getKey());
          }
        }
      }
    }
    // When openLog is set, adapter validation runs on its own thread.
    if (Yodo1Advert.openLog) {
      Thread thread = new Thread(new ValidateAdaptersTask(helper));
      thread.start();
    }
  }

  /**
   * 广告播放结束后累计播放次数并重新排序播放列表
   */
  static void showEnd(AdvertHelper helper, AdvertType type, String advertCode)
  {
    Logger.logDebug("Yodo1AdvertHelper, showEnd call ...");
    // The code is lowercased before it is compared with bean labels, and the type's total is
    // incremented before sortAdvert runs, so the total is at least 1 when it divides.
    String code = advertCode.toLowerCase();
    if (type == AdvertType.Interstitial) {
      helper.interstitialShowCount++;
      Logger.logDebug("Yodo1AdvertHelper, Interstitial总共播放了" + helper.interstitialShowCount + "次");
      for (int i = 0; i < helper.interstitialBeans.size(); i++) {
        // Interstitial and video labels are checked for emptiness first; the banner and native
        // branches call equals on the label directly.
        if (!TextUtils.isEmpty(helper.interstitialBeans.get(i).label) && helper.interstitialBeans.get(i).label.equals(code)) {
          helper.interstitialBeans.get(i).priority++;
          Logger.logDebug("Yodo1AdvertHelper, 当前[" + code + "]播放了" + helper.interstitialBeans.get(i).priority + "次");
        }
      }
      // Reorders the play list in place, so the next showInterstitialAd uses the new head.
      sortAdvert(helper.interstitialBeans, helper.interstitialPlayList, helper.interstitialShowCount);
      return;
    }
    if (type == AdvertType.Video) {
      helper.videoShowCount++;
      Logger.logDebug("Yodo1AdvertHelper, Video总共播放了" + helper.videoShowCount + "次");
      for (int i = 0; i < helper.videoBeans.size(); i++) {
        if (!TextUtils.isEmpty(helper.videoBeans.get(i).label) && helper.videoBeans.get(i).label.equals(code)) {
          helper.videoBeans.get(i).priority++;
          Logger.logDebug("Yodo1AdvertHelper, 当前[" + code + "]播放了" + helper.videoBeans.get(i).priority + "次");
        }
      }
      sortAdvert(helper.videoBeans, helper.videoPlayList, helper.videoShowCount);
      return;
    }
    if (type == AdvertType.Banner) {
      helper.bannerShowCount++;
      Logger.logDebug("Yodo1AdvertHelper, Banner总共播放了" + helper.bannerShowCount + "次");
      for (int i = 0; i < helper.bannerBeans.size(); i++) {
        if (helper.bannerBeans.get(i).label.equals(code)) {
          helper.bannerBeans.get(i).priority++;
          Logger.logDebug("Yodo1AdvertHelper, 当前[" + code + "]播放了" + helper.bannerBeans.get(i).priority + "次");
        }
      }
      sortAdvert(helper.bannerBeans, helper.bannerPlayList, helper.bannerShowCount);
      return;
    }
    // Any other type, such as splash, changes no counter and does not reorder anything.
    if (type == AdvertType.Native) {
      helper.nativeShowCount++;
      Logger.logDebug("Yodo1AdvertHelper, Native总共播放了" + helper.nativeShowCount + "次");
      for (int i = 0; i < helper.nativeBeans.size(); i++) {
        if (helper.nativeBeans.get(i).label.equals(code)) {
          helper.nativeBeans.get(i).priority++;
          Logger.logDebug("Yodo1AdvertHelper, 当前[" + code + "]播放了" + helper.nativeBeans.get(i).priority + "次");
        }
      }
      sortAdvert(helper.nativeBeans, helper.nativePlayList, helper.nativeShowCount);
    }
  }
}
