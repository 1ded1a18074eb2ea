/*
 * Requests an interstitial ad, renders the HTML it returns in a web view, and shows that view in a
 * window through InterstitialAdActivity. loadInterstitialAd runs a chain of checks: network, the
 * config switch, a 6-second window shared through AdManager, the in-flight state and the send
 * rules. It then queues a JSON request, and onResult receives the parsed AdEntity and builds
 * frontWebView from it. AdViewCallback.onWebViewLoadFinish then marks the ad ready. adViewState (1
 * while a request is pending) and isLoaded carry the state between these steps, and
 * showInterstitialAd(Activity) displays whatever frontWebView holds at that moment. The protected
 * show overloads and showPushInterstitialAd build and display a web view straight from an AdEntity
 * the caller supplies.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.interf.ChangeHtml;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.net.TaskEntity.OnResultListener;
import com.altavel.adsdk.utils.NetworkUtil;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.ScreenUtil;
import com.altavel.adsdk.utils.Utils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Acts both as the HTML placeholder filler (ChangeHtml) and as the HttpUtil result listener for
 * its own ad request and impression pings.
 */
public class InterstitialAd implements ChangeHtml, OnResultListener {
    /**
     * The code writes adViewState as the literals 0 and 1, which match these two constants.
     */
    static final int Default_State = 0;
    static final int Request_State = 1;
    /**
     * Static, so a true value makes isInterstitialAdReady report ready on every instance.
     */
    private static boolean isMiAdLoaded = false;
    private AdEntity adEntity;
    private String adLogo;
    /**
     * -1 means "not chosen yet"; constructors and init replace it with
     * AdSize.getFixInterstitial().
     */
    int adSize;
    private AdWebClient adWebClient;
    Context context;
    /**
     * Set to 1 when a request is sent. It is reset to 0 when the page finishes loading, on any
     * request failure, or when loadInterstitialAd throws. While it is 1, both loading and
     * showInterstitialAd(Activity) return early.
     */
    protected int adViewState;
    /**
     * Replaced by every result or show call; each wrapper reads this field lazily, so it shows the
     * latest view rather than the one present when the wrapper was made.
     */
    protected WZAdWebView frontWebView;
    private AdActivityContentWrapper wrapper;
    /**
     * Becomes true only in AdViewCallback.onWebViewLoadFinish and is cleared when a new request
     * starts and after every show.
     */
    boolean isLoaded = false;
    /**
     * A drawable resource id; 0 means no logo, so the extras bundle gets no logo bytes.
     */
    int drawable_vide_topleft_logo = 0;
    InterstitialAdListener interstitialAdListener;
    InterstitialAdStateListener interstitialAdStateListener;
    /**
     * -1 means unset; changeCloseTiem leaves the HTML untouched for any value at or below zero.
     */
    private int closeTiem = -1;
    private String altavelAppid;
    /**
     * Sent as slotid with every request and used as the key for the per-slot values saved in
     * onResult.
     */
    private String altavelSlotid = "interst";
    /**
     * Only init assigns this, so the failure counters are kept only for instances built with
     * (Context, String).
     */
    private PreferencesHelper preferencesHelper;

    /**
     * Sets only the size sentinel; context, web client and appid are left unset.
     */
    public InterstitialAd() {
        this.adSize = -1;
    }

    /**
     * The only constructor that goes through init, which stores the preferences helper and
     * normalized appid and signs in.
     */
    public InterstitialAd(Context context, String appid) {
        this.adSize = -1;
        init(context, appid);
    }

    /**
     * This constructor never calls init, so preferencesHelper and altavelAppid stay null. Failure
     * counters are then skipped in onResult and onError, and the request is sent with a null
     * appid.
     */
    public InterstitialAd(Context context, InterstitialAdListener interstitialAdListener) {
        this.adSize = -1;
        this.context = context;
        this.interstitialAdListener = interstitialAdListener;
        this.context = context;
        // adSize was set to -1 just above, so the fixed interstitial size is always taken here.
        if (this.adSize == -1) {
            this.adSize = AdSize.getFixInterstitial();
        }
        // When offline, the constructor returns before the web client is created, so adWebClient
        // stays null for this instance.
        if (!NetworkUtil.getInstance(context).isConnected()) {
            if (interstitialAdListener != null) {
                interstitialAdListener.onInterstitialAdFailed("Network Error");
                return;
            }
            return;
        }
        this.adWebClient = new AdWebClient(context);
        this.adWebClient.callback = new AdViewCallback(this);
    }

    /**
     * Reports failure with the given appid, but the appid is not stored. The three-argument
     * showInterstitialAd is the path that reports back through this state listener.
     */
    public InterstitialAd(Context context, String appid, InterstitialAdStateListener interstitialAdStateListener) {
        this.adSize = -1;
        this.context = context;
        this.interstitialAdStateListener = interstitialAdStateListener;
        this.context = context;
        if (this.adSize == -1) {
            this.adSize = AdSize.getFixInterstitial();
        }
        if (!NetworkUtil.getInstance(context).isConnected()) {
            if (interstitialAdStateListener != null) {
                interstitialAdStateListener.onInterstitialAdFailed("Network Error", appid);
                return;
            }
            return;
        }
        this.adWebClient = new AdWebClient(context);
        this.adWebClient.callback = new AdViewCallback(this);
    }

    /**
     * Assigns preferencesHelper before the network check, so the helper exists even when the
     * instance starts offline. The appid, web client and sign-in are set up only when connected.
     */
    private void init(Context context, String appid) {
        SDKLog.e(getClass().getName(), "-init-");
        this.context = context;
        this.preferencesHelper = PreferencesHelper.getInstance(context);
        if (this.adSize == -1) {
            this.adSize = AdSize.getFixInterstitial();
        }
        // interstitialAdListener is still null when called from the (Context, String) constructor,
        // so an offline start is only detectable later through loadInterstitialAd.
        if (!NetworkUtil.getInstance(context).isConnected()) {
            if (this.interstitialAdListener != null) {
                this.interstitialAdListener.onInterstitialAdFailed("Network Error");
                return;
            }
            return;
        }
        // Only the stored copy is normalized, for example " Ab C " becomes "abc". AdManager and
        // signIn below receive the raw appid.
        this.altavelAppid = appid.replace(" ", "").toLowerCase();
        AdManager.getInstance().initAdManager(context, appid);
        this.adWebClient = new AdWebClient(context);
        this.adWebClient.callback = new AdViewCallback(this);
        // Clears downloaded content files older than the interval Utils applies, each time an
        // instance initializes while online.
        Utils.DeleteDownLoadContentFileByTimeInterval(context);
        AltavelAdAPI.getInstance().signIn(context, appid, this.altavelSlotid);
    }

    /**
     * The static flag wins when true; otherwise this instance's own load state decides.
     */
    public boolean isInterstitialAdReady() {
        if (isMiAdLoaded) {
            return isMiAdLoaded;
        }
        return this.isLoaded;
    }

    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
    }

    /**
     * Writes a global constant, so the larger close button applies to every ad shown afterwards,
     * not just this instance.
     */
    public void setCLoseBtnBig() {
        Constants.CLOSE_BUTTON = 38;
    }

    public void setTopLeftLogo(int imageId) {
        this.drawable_vide_topleft_logo = imageId;
    }

    /**
     * The checks run in a fixed order, and the first one that fails reports its reason and sends
     * nothing. Only the final branch changes state, so a rejected call leaves isLoaded and
     * adViewState as they were.
     */
    public void loadInterstitialAd() {
        try {
            if (!NetworkUtil.getInstance(this.context).isConnected()) {
                if (this.interstitialAdListener != null) {
                    this.interstitialAdListener.onInterstitialAdFailed("Network Error");
                }
                SDKLog.e(getClass().getName(), "isConnected:");
            } else if (!(Boolean) ConfigureModule.getConfigureData("interst", "adswitch")) {
                if (this.interstitialAdListener != null) {
                    this.interstitialAdListener.onInterstitialAdFailed("Adswitch Disable");
                }
                SDKLog.e(getClass().getName(), "getConfigureData:");
            } else if (Math.abs(AdManager.interstLastUpdate - System.currentTimeMillis()) < 6000) {
                if (this.interstitialAdListener != null) {
                    this.interstitialAdListener.onInterstitialAdFailed(ErrorCode.APP_FREQUENCY_LIMIT.getCode());
                }
                SDKLog.e(getClass().getName(), "请求太频繁:");
            } else if (this.adViewState == 1) {
                if (this.interstitialAdListener != null) {
                    this.interstitialAdListener.onInterstitialAdFailed(ErrorCode.REQUEST_STATE_LIMIT.getCode());
                }
                SDKLog.e(getClass().getName(), "adViewState:" + this.adViewState);
            } else if (!RuleManage.getInstance().isSend(this.context, "interst")) {
                if (this.interstitialAdListener != null) {
                    this.interstitialAdListener.onInterstitialAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
                }
            } else {
                // The timestamp is taken before the request goes out, so a request that later
                // fails still starts the 6-second window.
                AdManager.interstLastUpdate = System.currentTimeMillis();
                this.isLoaded = false;
                // From here until the page loads or a failure arrives, further loads and
                // showInterstitialAd(Activity) are refused.
                this.adViewState = 1;
                JSONObject obj = new JSONObject();
                obj.put("appid", this.altavelAppid);
                obj.put("slotid", this.altavelSlotid);
                obj.put("vsdk", 50804);
                obj.put("adt", 1);
                obj.put("adw", AdSize.getAdWidth(this.adSize));
                obj.put("adh", AdSize.getAdHeight(this.adSize));
                obj.put("chn", ConfigureModule.getConfigureData("", "c").toString());
                // Landscape sends dso 1; portrait and any other orientation value send 2.
                if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    obj.put("dso", 1);
                } else {
                    obj.put("dso", 2);
                }
                obj.put("device", DeviceInfo.device);
                obj.put("app", AppInfo.app);
                obj.put("geo", GeoInfo.loc);
                SDKLog.e("InterstitialAd", "loadInterstitialAd " + obj.toString());
                // Queued at the head of HttpUtil's queue. AdParser turns the response into an
                // AdEntity, and the task id 259 given here is the one onResult and onError match.
                HttpUtil.AddTaskToQueueHead("https://api.adsdk.example/phone/get.php", new StringEntity(obj.toString(), "utf-8"), 259, new AdParser(), this);
                AdManager.trackRequestAd();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            this.adViewState = 0;
            if (this.interstitialAdListener != null) {
                this.interstitialAdListener.onInterstitialAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
            }
        }
    }

    /**
     * Returns silently while a request is pending. Otherwise it shows frontWebView as it stands,
     * wrapped for InterstitialAdActivity, and fires impression tracking.
     */
    public void showInterstitialAd(Activity activity) {
        if (this.adViewState == 1) {
            return;
        }
        this.wrapper = new AdActivityContentWrapper() {
            @Override
            public View getContentView(Activity activity) {
                return InterstitialAd.this.frontWebView;
            }

            @Override
            public void done() {
            }

            // Closing the activity ends up here, which forwards the close to the plain listener.
            @Override
            public void stopContent() {
                super.stopContent();
                if (InterstitialAd.this.interstitialAdListener != null) {
                    InterstitialAd.this.interstitialAdListener.onInterstitialAdClose();
                }
            }

            // Portrait example: ad size 300x250 at density 3 gives 900x750. On a 720 px wide
            // screen the scale is 710/300 ≈ 2.367, so the result is 710x591.
            @Override
            public ViewGroup.LayoutParams getContentLayoutParams() {
                try {
                    Configuration configuration = InterstitialAd.this.context.getResources().getConfiguration();
                    // Landscape gives the ad a square based on the shorter screen side minus 55
                    // px, with height scaled to the ad's aspect ratio. For example, if the screen
                    // is 1920x1080 and the ad size is 600x500, then width = 1025, scale = 1025/600
                    // ≈ 1.708, and height = (int)(500*1.708) = 854.
                    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        DisplayMetrics dm = InterstitialAd.this.context.getResources().getDisplayMetrics();
                        int width = dm.widthPixels;
                        int height = dm.heightPixels;
                        int adWidth = dm.widthPixels;
                        int adHeight = dm.heightPixels;
                        if (width >= height) {
                            float scale = (float) (height - 55) / AdSize.getAdWidth(InterstitialAd.this.adSize);
                            adWidth = height - 55;
                            adHeight = (int) (AdSize.getAdHeight(InterstitialAd.this.adSize) * scale);
                        } else {
                            float scale = (float) (width - 55) / AdSize.getAdWidth(InterstitialAd.this.adSize);
                            adWidth = width - 55;
                            adHeight = (int) (AdSize.getAdHeight(InterstitialAd.this.adSize) * scale);
                        }
                        SDKLog.e("AdActivityContentWrapper", " " + adWidth + " " + adHeight + " width " + dm.widthPixels + " " + dm.heightPixels + " ");
                        return new FrameLayout.LayoutParams(adWidth, adHeight, Gravity.CENTER);
                    } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        DisplayMetrics dm = InterstitialAd.this.context.getResources().getDisplayMetrics();
                        float density = InterstitialAd.this.context.getResources().getDisplayMetrics().density;
                        int adWidth = (int) (AdSize.getAdWidth(InterstitialAd.this.adSize) * density);
                        int adHeight = (int) (AdSize.getAdHeight(InterstitialAd.this.adSize) * density);
                        if (adWidth > dm.widthPixels) {
                            float scale = (float) (dm.widthPixels - 10) / AdSize.getAdWidth(InterstitialAd.this.adSize);
                            adWidth = dm.widthPixels - 10;
                            adHeight = (int) (AdSize.getAdHeight(InterstitialAd.this.adSize) * scale);
                        }
                        SDKLog.e("AdActivityContentWrapper", " " + adWidth + " " + adHeight);
                        return new FrameLayout.LayoutParams(adWidth, adHeight, Gravity.CENTER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SDKLog.e("AdActivityContentWrapper", e.getMessage());
                }
                // Reached for orientations other than landscape or portrait, or after an exception
                // above.
                return super.getContentLayoutParams();
            }
        };
        Bundle extras = new Bundle();
        // A resource id cannot carry the drawable's pixels across, so the drawable is converted to
        // bitmap bytes for the activity to rebuild.
        if (this.drawable_vide_topleft_logo != 0) {
            extras.putByteArray("video_topleft_logo", PicUtils.bitmap2Bytes(PicUtils.drawableToBitmap(this.context.getResources().getDrawable(this.drawable_vide_topleft_logo))));
        }
        // The activity is started first, then impressions are sent and isLoaded cleared. Showing
        // the same ad again needs a new successful load before isInterstitialAdReady is true.
        InterstitialAdActivity.startActivity(activity, this.wrapper, extras);
        showTrack();
        AdManager.trackShowAd();
        this.isLoaded = false;
        if (this.interstitialAdListener != null) {
            this.interstitialAdListener.onInterstitialAdShow();
        }
    }

    /**
     * Each impression URL is queued with task id 257. onResult and onError act only on 259, so the
     * ping responses are ignored. A null adEntity or imp list ends in the catch.
     */
    final void showTrack() {
        try {
            SDKLog.e("info", "--imp上报--");
            for (String url : this.adEntity.imp) {
                SDKLog.e("info", "--imp_url--" + url);
                HttpUtil.AddTaskToQueueHead(url, 257, new ClickParser(), this);
            }
            // The list is stored in a global constant, so it is overwritten by whichever ad was
            // shown last.
            Constants.imp_send = this.adEntity.imp;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String changeCloseTiem(int closeTiem, String html) {
        if (closeTiem == -1 || closeTiem <= 0 || !html.contains("{_CLOSE-TIME_}")) {
            return html;
        }
        SDKLog.e("info", String.valueOf(getClass().getName()) + "replaceHtmlTimeAndLogo-setCloseTiem:" + closeTiem);
        return html.replace("{_CLOSE-TIME_}", String.valueOf(closeTiem));
    }

    @Override
    public String changeAdLogo(String adLogo, String html) {
        if (TextUtils.isEmpty(adLogo) || !html.contains("{_AD-LOGO_}")) {
            return html;
        }
        SDKLog.e("info", String.valueOf(getClass().getName()) + "replaceHtmlTimeAndLogo-AD_LOGO:" + adLogo);
        return html.replace("{_AD-LOGO_}", adLogo);
    }

    /**
     * Builds the web view from a supplied AdEntity and shows it at once, without waiting for the
     * page to finish loading and without checking adViewState. Unlike the public overload, the
     * layout honours the entity's adw and adh and passes them, with waitsec and noxy, to the
     * activity.
     */
    protected void showInterstitialAd(Activity activity, AdEntity adEntity) {
        String html = adEntity.html;
        this.frontWebView = new WZAdWebView(this.context);
        this.frontWebView.setAd(adEntity);
        this.frontWebView.getSettings().setSupportZoom(false);
        this.frontWebView.setBackgroundColor(0);
        this.frontWebView.setWebViewClient(this.adWebClient);
        this.frontWebView.setInterstitialAdListener(this.interstitialAdListener);
        this.frontWebView.setWebClick(this.adWebClient.callback);
        this.adWebClient.setAdEntity(adEntity);
        // The close time is filled in before the logo, so a logo value that itself contains the
        // close-time placeholder is left as text.
        this.frontWebView.loadDataWithBaseURL("", changeAdLogo(this.adLogo, changeCloseTiem(this.closeTiem, html)), "text/html", "UTF-8", "");
        this.adEntity = adEntity;
        AdManager.trackFetchedAd();
        this.wrapper = new AdActivityContentWrapper() {
            @Override
            public View getContentView(Activity activity2) {
                return InterstitialAd.this.frontWebView;
            }

            @Override
            public void done() {
            }

            @Override
            public void stopContent() {
                super.stopContent();
                if (InterstitialAd.this.interstitialAdListener != null) {
                    InterstitialAd.this.interstitialAdListener.onInterstitialAdClose();
                }
            }

            @Override
            public ViewGroup.LayoutParams getContentLayoutParams() {
                try {
                    Configuration configuration = InterstitialAd.this.context.getResources().getConfiguration();
                    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        DisplayMetrics dm = InterstitialAd.this.context.getResources().getDisplayMetrics();
                        int width = dm.widthPixels;
                        int height = dm.heightPixels;
                        int adWidth = dm.widthPixels;
                        int adHeight = dm.heightPixels;
                        if (width >= height) {
                            float scale = (float) (height - 55) / AdSize.getAdWidth(InterstitialAd.this.adSize);
                            adWidth = height - 55;
                            adHeight = (int) (AdSize.getAdHeight(InterstitialAd.this.adSize) * scale);
                        } else {
                            float scale = (float) (width - 55) / AdSize.getAdWidth(InterstitialAd.this.adSize);
                            adWidth = width - 55;
                            adHeight = (int) (AdSize.getAdHeight(InterstitialAd.this.adSize) * scale);
                        }
                        // Positive server sizes replace the computed ones and are used as raw
                        // pixels with no density scaling.
                        if (adEntity.adw > 0 && adEntity.adh > 0) {
                            adWidth = adEntity.adw;
                            adHeight = adEntity.adh;
                        }
                        // Checked after the server size, so video_interstitia_full == 0 always
                        // gives a full-screen landscape view, whatever adw and adh say.
                        if (Constants.video_interstitia_full == 0) {
                            adWidth = ScreenUtil.getScreenWidth(InterstitialAd.this.context);
                            adHeight = ScreenUtil.getScreenHeight(InterstitialAd.this.context);
                        }
                        SDKLog.e("AdActivityContentWrapper", " " + adWidth + " " + adHeight + " width " + dm.widthPixels + " " + dm.heightPixels + " ");
                        return new FrameLayout.LayoutParams(adWidth, adHeight, Gravity.CENTER);
                    } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        DisplayMetrics dm = InterstitialAd.this.context.getResources().getDisplayMetrics();
                        float density = InterstitialAd.this.context.getResources().getDisplayMetrics().density;
                        int adWidth = (int) (AdSize.getAdWidth(InterstitialAd.this.adSize) * density);
                        int adHeight = (int) (AdSize.getAdHeight(InterstitialAd.this.adSize) * density);
                        if (adWidth > dm.widthPixels) {
                            float scale = (float) (dm.widthPixels - 10) / AdSize.getAdWidth(InterstitialAd.this.adSize);
                            adWidth = dm.widthPixels - 10;
                            adHeight = (int) (AdSize.getAdHeight(InterstitialAd.this.adSize) * scale);
                        }
                        if (adEntity.adw > 0 && adEntity.adh > 0) {
                            adWidth = adEntity.adw;
                            adHeight = adEntity.adh;
                        }
                        SDKLog.e("AdActivityContentWrapper", " " + adWidth + " " + adHeight);
                        return new FrameLayout.LayoutParams(adWidth, adHeight, Gravity.CENTER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SDKLog.e("AdActivityContentWrapper", e.getMessage());
                }
                return super.getContentLayoutParams();
            }
        };
        Bundle extras = new Bundle();
        if (this.drawable_vide_topleft_logo != 0) {
            extras.putByteArray("video_topleft_logo", PicUtils.bitmap2Bytes(PicUtils.drawableToBitmap(this.context.getResources().getDrawable(this.drawable_vide_topleft_logo))));
        }
        extras.putInt("adw", adEntity.adw);
        extras.putInt("adh", adEntity.adh);
        extras.putInt("waitsec", adEntity.waitsec);
        extras.putInt("noxy", adEntity.noxy);
        // This flag is set under the same landscape and full-screen condition that the layout
        // uses.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && Constants.video_interstitia_full == 0) {
            extras.putBoolean("video_interstitia_full", true);
        }
        InterstitialAdActivity.startActivity(activity, this.wrapper, extras);
        showTrack();
        AdManager.trackShowAd();
        this.isLoaded = false;
        if (this.interstitialAdListener != null) {
            this.interstitialAdListener.onInterstitialAdShow();
        }
    }

    /**
     * The same flow as the two-argument overload, but show and close are reported to the state
     * listener tagged with appid. In landscape the server size is scaled to 75%, for example adw
     * 800 and adh 600 become 600x450; portrait uses the server size unscaled.
     */
    protected void showInterstitialAd(Activity activity, AdEntity adEntity, String appid) {
        String html = adEntity.html;
        this.frontWebView = new WZAdWebView(this.context);
        this.frontWebView.setAd(adEntity);
        this.frontWebView.getSettings().setSupportZoom(false);
        this.frontWebView.setBackgroundColor(0);
        this.frontWebView.setWebViewClient(this.adWebClient);
        this.frontWebView.setInterstitialAdStateListener(appid, this.interstitialAdStateListener);
        this.frontWebView.setWebClick(this.adWebClient.callback);
        this.adWebClient.setAdEntity(adEntity);
        this.frontWebView.loadDataWithBaseURL("", changeAdLogo(this.adLogo, changeCloseTiem(this.closeTiem, html)), "text/html", "UTF-8", "");
        this.adEntity = adEntity;
        AdManager.trackFetchedAd();
        this.wrapper = new AdActivityContentWrapper() {
            @Override
            public View getContentView(Activity activity2) {
                return InterstitialAd.this.frontWebView;
            }

            @Override
            public void done() {
            }

            @Override
            public void stopContent() {
                // appid is the method argument captured by this anonymous wrapper, so each close
                // reports the appid of the show call that built it.
                super.stopContent();
                if (InterstitialAd.this.interstitialAdStateListener != null) {
                    InterstitialAd.this.interstitialAdStateListener.onInterstitialAdClose(appid);
                }
            }

            @Override
            public ViewGroup.LayoutParams getContentLayoutParams() {
                try {
                    Configuration configuration = InterstitialAd.this.context.getResources().getConfiguration();
                    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        DisplayMetrics dm = InterstitialAd.this.context.getResources().getDisplayMetrics();
                        int width = dm.widthPixels;
                        int height = dm.heightPixels;
                        int adWidth = dm.widthPixels;
                        int adHeight = dm.heightPixels;
                        if (width >= height) {
                            float scale = (float) (height - 55) / AdSize.getAdWidth(InterstitialAd.this.adSize);
                            adWidth = height - 55;
                            adHeight = (int) (AdSize.getAdHeight(InterstitialAd.this.adSize) * scale);
                        } else {
                            float scale = (float) (width - 55) / AdSize.getAdWidth(InterstitialAd.this.adSize);
                            adWidth = width - 55;
                            adHeight = (int) (AdSize.getAdHeight(InterstitialAd.this.adSize) * scale);
                        }
                        if (adEntity.adw > 0 && adEntity.adh > 0) {
                            adWidth = (int) (adEntity.adw * 0.75d);
                            adHeight = (int) (adEntity.adh * 0.75d);
                        }
                        if (Constants.video_interstitia_full == 0) {
                            adWidth = ScreenUtil.getScreenWidth(InterstitialAd.this.context);
                            adHeight = ScreenUtil.getScreenHeight(InterstitialAd.this.context);
                        }
                        SDKLog.e("AdActivityContentWrapper", " " + adWidth + " " + adHeight + " width " + dm.widthPixels + " " + dm.heightPixels + " ");
                        return new FrameLayout.LayoutParams(adWidth, adHeight, Gravity.CENTER);
                    } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        DisplayMetrics dm = InterstitialAd.this.context.getResources().getDisplayMetrics();
                        float density = InterstitialAd.this.context.getResources().getDisplayMetrics().density;
                        int adWidth = (int) (AdSize.getAdWidth(InterstitialAd.this.adSize) * density);
                        int adHeight = (int) (AdSize.getAdHeight(InterstitialAd.this.adSize) * density);
                        if (adWidth > dm.widthPixels) {
                            float scale = (float) (dm.widthPixels - 10) / AdSize.getAdWidth(InterstitialAd.this.adSize);
                            adWidth = dm.widthPixels - 10;
                            adHeight = (int) (AdSize.getAdHeight(InterstitialAd.this.adSize) * scale);
                        }
                        if (adEntity.adw > 0 && adEntity.adh > 0) {
                            adWidth = adEntity.adw;
                            adHeight = adEntity.adh;
                        }
                        SDKLog.e("AdActivityContentWrapper", " " + adWidth + " " + adHeight);
                        return new FrameLayout.LayoutParams(adWidth, adHeight, Gravity.CENTER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SDKLog.e("AdActivityContentWrapper", e.getMessage());
                }
                return super.getContentLayoutParams();
            }
        };
        Bundle extras = new Bundle();
        if (this.drawable_vide_topleft_logo != 0) {
            extras.putByteArray("video_topleft_logo", PicUtils.bitmap2Bytes(PicUtils.drawableToBitmap(this.context.getResources().getDrawable(this.drawable_vide_topleft_logo))));
        }
        extras.putInt("adw", adEntity.adw);
        extras.putInt("adh", adEntity.adh);
        extras.putInt("waitsec", adEntity.waitsec);
        extras.putInt("noxy", adEntity.noxy);
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && Constants.video_interstitia_full == 0) {
            extras.putBoolean("video_interstitia_full", true);
        }
        InterstitialAdActivity.startActivity(activity, this.wrapper, extras);
        showTrack();
        AdManager.trackShowAd();
        this.isLoaded = false;
        if (this.interstitialAdStateListener != null) {
            this.interstitialAdStateListener.onInterstitialAdShow(appid);
        }
    }

    /**
     * Static, so it keeps the owning instance explicitly in owner; the constructors, init and
     * showPushInterstitialAd install it as the web client callback.
     */
    static class AdViewCallback implements WZAdWebViewCallback {
        final InterstitialAd owner;

        AdViewCallback(InterstitialAd owner) {
            this.owner = owner;
        }

        /**
         * The only place that sets isLoaded true. It also ends the pending request state, and it
         * notifies only the plain listener, not the state listener.
         */
        public void onWebViewLoadFinish(WebView webView) {
            this.owner.isLoaded = true;
            this.owner.adViewState = 0;
            if (this.owner.interstitialAdListener != null) {
                this.owner.interstitialAdListener.onInterstitialAdReady();
            }
        }

        /**
         * Only a true flag acts, by broadcasting the action the interstitial activity listens for
         * to close itself; false is ignored.
         */
        public void onWebViewClick(WebView webView, boolean flag) {
            try {
                if (flag) {
                    SDKLog.e("onWebViewClick", "111onWebViewClick");
                    Intent in = new Intent();
                    in.setAction("com.altavel.adsdk.clocseInterstitialAdActivity");
                    this.owner.context.sendBroadcast(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageStarted() {
        }
    }

    /**
     * Handles only the ad request (task 259). On success it resets the failure counters, saves the
     * server's noadnum and noadwait for this slot, and starts loading the HTML. adViewState stays
     * 1 until AdViewCallback reports the page loaded.
     */
    @Override
    public void onResult(Object result) {
        TaskEntity taskEntity = (TaskEntity) result;
        if (taskEntity.taskId == 259) {
            AdEntity adEntity = (AdEntity) taskEntity.outObject;
            if (adEntity.res == 0) {
                // The server's package rules (denypkg, havepkg, ruleurl) are checked on the
                // device; a rejection is counted as a failure just like an empty result.
                if (RuleManage.getInstance().isValid(this.context, adEntity.denypkg, adEntity.havepkg, adEntity.ruleurl)) {
                    if (this.preferencesHelper != null) {
                        this.preferencesHelper.saveIcont(0);
                        this.preferencesHelper.saveItime("");
                        this.preferencesHelper.saveNoadnum(this.altavelSlotid, adEntity.noadnum);
                        this.preferencesHelper.saveNoadwait(this.altavelSlotid, adEntity.noadwait);
                    }
                    String html = adEntity.html;
                    this.frontWebView = new WZAdWebView(this.context);
                    this.frontWebView.setAd(adEntity);
                    this.frontWebView.getSettings().setSupportZoom(false);
                    this.frontWebView.setBackgroundColor(0);
                    this.frontWebView.setWebViewClient(this.adWebClient);
                    this.frontWebView.setInterstitialAdListener(this.interstitialAdListener);
                    this.adWebClient.setAdEntity(adEntity);
                    this.frontWebView.setWebClick(this.adWebClient.callback);
                    this.frontWebView.loadDataWithBaseURL("", changeAdLogo(this.adLogo, changeCloseTiem(this.closeTiem, html)), "text/html", "UTF-8", "");
                    this.adEntity = adEntity;
                    AdManager.trackFetchedAd();
                    return;
                }
                this.adViewState = 0;
                if (this.interstitialAdListener != null) {
                    this.interstitialAdListener.onInterstitialAdFailed(ErrorCode.PKG_RULE_LIMIT.getCode());
                }
                if (this.preferencesHelper != null) {
                    this.preferencesHelper.saveIcont(this.preferencesHelper.getIcont() + 1);
                    // The counter and a timestamp in "yyyy-M-d HH:mm:ss" form (month and day not
                    // zero-padded) are saved together on every counted failure.
                    this.preferencesHelper.saveItime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                }
            } else {
                this.adViewState = 0;
                if (this.interstitialAdListener != null) {
                    // A null or empty server message reports FOUND_AD_ERR, and any other message
                    // reports AD_NOT_FOUND; the message text itself is not passed on.
                    if (adEntity.msg == null || adEntity.msg.isEmpty()) {
                        this.interstitialAdListener.onInterstitialAdFailed(ErrorCode.FOUND_AD_ERR.getCode());
                    } else {
                        this.interstitialAdListener.onInterstitialAdFailed(ErrorCode.AD_NOT_FOUND.getCode());
                    }
                }
                if (this.preferencesHelper != null) {
                    this.preferencesHelper.saveIcont(this.preferencesHelper.getIcont() + 1);
                    this.preferencesHelper.saveItime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                }
            }
        }
    }

    /**
     * Read only when HTML is next built, so web views that are already loaded keep the old value.
     */
    public void setCloseTiem(int closeTiem) {
        this.closeTiem = closeTiem;
    }

    /**
     * Like setCloseTiem, this takes effect on the next HTML built, not on a web view already
     * loaded.
     */
    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }

    /**
     * This replaces the shared web client callback until the push page has loaded and opened the
     * push activity; clicks on it only log. All failures,
     * including a missing web client, are swallowed silently.
     */
    public void showPushInterstitialAd(final Context context, AdEntity adEntity) {
        try {
            String html = adEntity.html;
            this.frontWebView = new WZAdWebView(context);
            this.frontWebView.setAd(adEntity);
            // Installed before the HTML load below, so this load's finish event opens the push
            // activity instead of marking the ad ready.
            this.adWebClient.callback = new WZAdWebViewCallback() {
                @Override
                public void onWebViewLoadFinish(WebView arg0) {
                    AdActivityContentWrapper wrapper = new AdActivityContentWrapper() {
                        @Override
                        public View getContentView(Activity activity) {
                            return InterstitialAd.this.frontWebView;
                        }

                        @Override
                        public void done() {
                        }

                        @Override
                        public void stopContent() {
                            super.stopContent();
                            if (InterstitialAd.this.interstitialAdListener != null) {
                                InterstitialAd.this.interstitialAdListener.onInterstitialAdClose();
                            }
                        }

                        @Override
                        public ViewGroup.LayoutParams getContentLayoutParams() {
                            try {
                                Configuration configuration = InterstitialAd.this.context.getResources().getConfiguration();
                                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    DisplayMetrics dm = InterstitialAd.this.context.getResources().getDisplayMetrics();
                                    int width = dm.widthPixels;
                                    int height = dm.heightPixels;
                                    int adWidth = dm.widthPixels;
                                    int adHeight = dm.heightPixels;
                                    if (width >= height) {
                                        float scale = (float) (height - 55) / AdSize.getAdWidth(InterstitialAd.this.adSize);
                                        adWidth = height - 55;
                                        adHeight = (int) (AdSize.getAdHeight(InterstitialAd.this.adSize) * scale);
                                    } else {
                                        float scale = (float) (width - 55) / AdSize.getAdWidth(InterstitialAd.this.adSize);
                                        adWidth = width - 55;
                                        adHeight = (int) (AdSize.getAdHeight(InterstitialAd.this.adSize) * scale);
                                    }
                                    SDKLog.e("AdActivityContentWrapper", " " + adWidth + " " + adHeight + " width " + dm.widthPixels + " " + dm.heightPixels + " ");
                                    return new FrameLayout.LayoutParams(adWidth, adHeight, Gravity.CENTER);
                                } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    DisplayMetrics dm = InterstitialAd.this.context.getResources().getDisplayMetrics();
                                    float density = InterstitialAd.this.context.getResources().getDisplayMetrics().density;
                                    int adWidth = (int) (AdSize.getAdWidth(InterstitialAd.this.adSize) * density);
                                    int adHeight = (int) (AdSize.getAdHeight(InterstitialAd.this.adSize) * density);
                                    if (adWidth > dm.widthPixels) {
                                        float scale = (float) (dm.widthPixels - 10) / AdSize.getAdWidth(InterstitialAd.this.adSize);
                                        adWidth = dm.widthPixels - 10;
                                        adHeight = (int) (AdSize.getAdHeight(InterstitialAd.this.adSize) * scale);
                                    }
                                    SDKLog.e("AdActivityContentWrapper", " " + adWidth + " " + adHeight);
                                    return new FrameLayout.LayoutParams(adWidth, adHeight, Gravity.CENTER);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SDKLog.e("AdActivityContentWrapper", e.getMessage());
                            }
                            return super.getContentLayoutParams();
                        }
                    };
                    Bundle extras = new Bundle();
                    if (InterstitialAd.this.drawable_vide_topleft_logo != 0) {
                        extras.putByteArray("video_topleft_logo", PicUtils.bitmap2Bytes(PicUtils.drawableToBitmap(context.getResources().getDrawable(InterstitialAd.this.drawable_vide_topleft_logo))));
                    }
                    // Started from the supplied Context rather than an Activity, and neither
                    // isLoaded nor adViewState is changed on this path.
                    InterstitialAdActivity.startPushActivity(context, wrapper, extras);
                    InterstitialAd.this.showTrack();
                    // later page loads are this instance's own interstitials again
                    InterstitialAd.this.adWebClient.callback = new AdViewCallback(InterstitialAd.this);
                }

                @Override
                public void onWebViewClick(WebView webView, boolean flag) {
                    SDKLog.e("onWebViewClick", "222frontWebView-onWebViewClick");
                }

                @Override
                public void onPageStarted() {
                }
            };
            this.frontWebView.getSettings().setSupportZoom(false);
            this.frontWebView.setBackgroundColor(0);
            this.frontWebView.setWebViewClient(this.adWebClient);
            this.adWebClient.setAdEntity(adEntity);
            // Setting adEntity after the load starts is enough, because showTrack in the callback
            // only runs once the page has finished loading.
            this.frontWebView.loadDataWithBaseURL("", changeAdLogo(this.adLogo, changeCloseTiem(this.closeTiem, html)), "text/html", "UTF-8", "");
            this.adEntity = adEntity;
        } catch (Throwable th) {
        }
    }

    /**
     * Handles only the ad request task. The listener is called before adViewState is reset, so a
     * reload started from inside onInterstitialAdFailed is refused as still requesting. A null
     * errorMsg or any other exception is caught and printed.
     */
    @Override
    public void onError(Object result) {
        try {
            SDKLog.e("InterstitialAd", "onError " + result.toString());
            TaskEntity taskEntity = (TaskEntity) result;
            if (taskEntity.taskId == 259) {
                if (this.interstitialAdListener != null) {
                    this.interstitialAdListener.onInterstitialAdFailed(taskEntity.errorMsg.errorMessage);
                }
                this.adViewState = 0;
                if (this.preferencesHelper != null) {
                    this.preferencesHelper.saveIcont(this.preferencesHelper.getIcont() + 1);
                    this.preferencesHelper.saveItime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
