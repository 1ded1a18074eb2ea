/*
 * Requests, caches and launches video ads through one process-wide instance, in two parallel
 * modes. The unkeyed mode reports to VideoAdListener and holds a single ad plus the static ready
 * flag. The keyed mode reports to OnVideoAdStateListener and keeps ads in adMap and readiness in
 * adIsReadyMap, keyed by an app id. A load builds a JSON request and queues it through HttpUtil
 * with task id 259. onResult or onError then applies package rules and updates failure counters in
 * preferences, and hands video creatives to a one-thread download pool, whose worker posts 261 or
 * 262 to mHandler to clear the request state and report the outcome. A play call starts
 * InterstitialAdActivity with the ad's fields as extras, or shows an HTML interstitial whose
 * callbacks are relayed back; init must run before any load or play.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.imp.OnVideoAdStateListener;
import com.altavel.adsdk.imp.OnVideoLPGListener;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.utils.DownLoadUtil;
import com.altavel.adsdk.utils.MD5;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Receives HTTP task outcomes through onResult and onError, and display events from InterstitialAd
 * through both the keyed and the no-argument callback variants, forwarding each to the listener of
 * the matching mode.
 */
public class VideoAd implements InterstitialAdListener, InterstitialAdStateListener, TaskEntity.OnResultListener {
    private Context context;
    /**
     * Gets every unkeyed-mode callback; results whose app id is empty are routed here rather than
     * to onVideoAdStateListener.
     */
    VideoAdListener videoAdListener;
    String altavelAppid;
    private String altavelSlotid = "video";
    /**
     * The unkeyed ad: replaced in onResult only when the reply carries no app id, and set to null
     * after a successful unkeyed launch so the same ad is not shown twice.
     */
    AdEntity ad;
    /**
     * Request_State from the moment a request is queued until the reply is handled, or for video
     * creatives until the download message reaches mHandler; while set, new loads are refused or
     * deferred.
     */
    protected int adViewState;
    /**
     * Volatile because the download worker writes it and callers read it on another thread; both
     * modes touch it, since keyed loads reset it and keyed downloads also write it.
     */
    static volatile boolean isVideoReady = false;
    /**
     * Zero means no logo extra; any other value is used as a drawable resource id and sent to the
     * activity as bitmap bytes.
     */
    private int video_topleft_logo = 0;
    /**
     * Forwarded unchanged as the "closeTiem" extra; stays -1 unless the setter is called.
     */
    private int closeTiem = -1;
    private String adLogo;
    private OnVideoLPGListener onVideoLPGListener;
    static final int Default_State = 0;
    static final int Request_State = 1;
    private PreferencesHelper preferencesHelper;
    /**
     * Keyed ads from a successful reply until they are launched; playVideoAd(String) refuses ids
     * with no entry here.
     */
    private Map<String, AdEntity> adMap = new HashMap<String, AdEntity>();
    /**
     * Synchronized because the download worker writes it; true at once for HTML ads, the download
     * result for video ads, and false after any play attempt.
     */
    Map<String, Boolean> adIsReadyMap = Collections.synchronizedMap(new HashMap<String, Boolean>());
    OnVideoAdStateListener onVideoAdStateListener;


    public void setTopLeftLogo(int id){
        video_topleft_logo = id;
    }

    public void setCloseTiem(int closeTiem) {
        this.closeTiem = closeTiem;
    }

    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }

    public VideoAdListener getVideoAdListener() {
        return videoAdListener;
    }

    public void setVideoAdListener(VideoAdListener videoAdListener) {
        this.videoAdListener = videoAdListener;
    }

    /**
     * 单例模式
     */
    private static volatile VideoAd instance = null;

    /**
     * The first call constructs the instance, and with it mHandler, which binds to the looper of
     * that calling thread, so the first call must come from a thread that has a looper.
     */
    public static synchronized VideoAd getInstance() {
        if (instance == null) {
            synchronized (VideoAd.class) {
                if (instance == null) {
                    instance = new VideoAd();
                }
            }
        }
        return instance;
    }

    /**
     * 下载视频缓存的线程池
     */
    private ThreadPoolExecutor mThreadPool;

    /**
     * Only getInstance creates the object, so init's return of instance is the same object as
     * this.
     */
    private VideoAd() {
    }
    public VideoAd init(Context context, String appid,VideoAdListener videoAdListener) {
        init(context,appid);
        setVideoAdListener(videoAdListener);
        return instance;
    }
    /**
     * Only the stored altavelAppid is normalized; AdManager and sign-in receive appid exactly as
     * passed. Calling init again replaces context and preferences but keeps the existing pool.
     */
    private VideoAd init(Context context, String appid) {
        this.context = context;
        // Strips spaces and lowercases, so " My App " is stored as "myapp".
        this.altavelAppid = appid.replace(" ", "").toLowerCase();
        Utils.DeleteDownLoadContentFileByTimeInterval(this.context);
        AdManager.getInstance().initAdManager(this.context, appid);
        AltavelAdAPI.getInstance().signIn(this.context, appid, altavelSlotid);
        if (mThreadPool == null) {
            // A single worker means video downloads run one after another in submission order,
            // never in parallel.
            mThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        }
        preferencesHelper = PreferencesHelper
                .getInstance(context);

        return this;
    }

    public VideoAd setOnLPGClickListener(OnVideoLPGListener onVideoLPGListener) {
        this.onVideoLPGListener = onVideoLPGListener;
        return this;
    }

    public OnVideoLPGListener getOnVideoLPGListener() {
        return onVideoLPGListener;
    }

    /**
     * 视频广告请求
     */
    public void loadVideoAd() {
        // A request is still in flight: this overload only logs and returns without any callback,
        // so the caller has to retry later.
        if (adViewState == Request_State) {
            Log.i(this.getClass().getName(), "loading video");
            return;
        }
        // Cleared before the gate so a refused or failed load leaves the unkeyed mode not ready.
        isVideoReady = false;
        // The rule check sits outside the try; a refused request reports failure and leaves
        // adViewState unchanged.
        if(!RuleManage.getInstance().isSend(context,altavelSlotid)){
            if (videoAdListener != null) {
                videoAdListener.onVideoAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
            }
            SDKLog.e(this.getClass().getName(),"----7isSend:");
            return;
        }
        try {
            // Set before the JSON is built so that any exception below is reset by the catch.
            adViewState = Request_State;
            SDKLog.e("mHandler", "请求广告");
            JSONObject json = new JSONObject();
            json.put("appid", altavelAppid);
            json.put("slotid", altavelSlotid);
            json.put("vsdk", 50804);
            json.put("adt", 3);
            int adw = 0;
            int adh = 0;
            json.put("adw", adw);
            json.put("adh", adh);
            json.put("chn",
                    ConfigureModule.getConfigureData("", "c").toString());
            // dso is 1 for landscape and 2 for every other orientation value, portrait and
            // undefined included.
            if(context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
                json.put("dso",1);
            }else {
                json.put("dso",2);
            }
            json.put("device", DeviceInfo.device);
            json.put("app", AppInfo.app);
            json.put("geo", GeoInfo.loc);
            SDKLog.e("Request", json.toString());
            String url = "https://api.mediaserver.example" + "/phone/video.php";
            // Queued at the head of HttpUtil's queue with task id 259, the id onResult and onError
            // check; no app id is attached, so the reply is handled in the unkeyed branches.
            HttpUtil.AddTaskToQueueHead(url, new StringEntity(
                            json.toString(), "utf-8"), 259,
                    new AdParser(), this);
            AdManager.trackRequestAd();
        } catch (Exception e) {
            // Any failure while building or queuing reports PARAMETER_ERR_LIMIT and resets the
            // state so the next load can proceed.
            if (videoAdListener != null) {
                videoAdListener.onVideoAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
            }
            e.printStackTrace();
            adViewState = Default_State;
        }



    }

    /**
     * @param u_Appid 视频广告请求
     */
    public void loadVideoAd(final String u_Appid) {
        // Instead of refusing, this overload reposts itself every 6000 ms until the pending
        // request clears; a call at 0 s while busy retries at 6 s, again at 12 s if still busy,
        // and each such call schedules its own chain.
        if (adViewState == Request_State) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadVideoAd(u_Appid);
                    SDKLog.e(getClass().getName(), "6秒后再次执行-loadVideoAd:"
                            + u_Appid);
                }
            }, 6000);
            return;
        }
        // Resets the unkeyed static flag as well, because both modes share it.
        isVideoReady = false;
        if (!RuleManage.getInstance().isSend(context, altavelSlotid)) {
            if (onVideoAdStateListener != null) {
                onVideoAdStateListener
                        .onVideoAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT
                                .getCode(), u_Appid);
            }
            SDKLog.e(this.getClass().getName(), "----7isSend:");
            return;
        }
        try {
            adViewState = Request_State;
            SDKLog.e("mHandler", "请求广告");
            JSONObject json = new JSONObject();
            // The id goes out as given, not normalized like altavelAppid.
            json.put("appid", u_Appid);
            json.put("slotid", altavelSlotid);
            json.put("vsdk", 50804);
            json.put("adt", 3);
            int adw = 0;
            int adh = 0;
            json.put("adw", adw);
            json.put("adh", adh);
            json.put("chn",
                    ConfigureModule.getConfigureData("", "c").toString());
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                json.put("dso", 1);
            } else {
                json.put("dso", 2);
            }
            json.put("device", DeviceInfo.device);
            json.put("app", AppInfo.app);
            json.put("geo", GeoInfo.loc);
            SDKLog.e("Request", json.toString());
            // This overload stores u_Appid in the task, so onResult routes the reply to adMap,
            // adIsReadyMap and onVideoAdStateListener.
            HttpUtil.AddTaskToQueueHead(
                    "https://api.mediaserver.example" + "/phone/video.php", u_Appid,
                    new StringEntity(json.toString(), "utf-8"),
                    259, new AdParser(), this);
            AdManager.trackRequestAd();
        } catch (Exception e) {
            if (onVideoAdStateListener != null) {
                onVideoAdStateListener
                        .onVideoAdFailed(ErrorCode.PARAMETER_ERR_LIMIT
                                .getCode(), u_Appid);
            }
            e.printStackTrace();
            adViewState = Default_State;
        }
    }

    /**
     * 打开视频广告
     *
     * @param altavelAppid
     */
    public void playVideoAd(String altavelAppid) {
        try {
            if (altavelAppid == null || TextUtils.isEmpty(altavelAppid)) {
                if (onVideoAdStateListener != null) {
                    onVideoAdStateListener
                            .onVideoAdFailed("altavelAppid不能为空!", altavelAppid);
                    return;
                }
            }
            // An entry exists only between a successful keyed reply and its launch, so a second
            // play needs a new load.
            if (!adMap.containsKey(altavelAppid)) {
                if (onVideoAdStateListener != null) {
                    onVideoAdStateListener.onVideoAdFailed(
                            "请先调用loadVideoAd(String u_Appid)方法,再调用此方法.", altavelAppid);
                }
                SDKLog.e(this.getClass().getName(),
                        "请先调用loadVideoAd(String u_Appid)方法,再调用此方法.");
                return;
            }
            AdEntity ad = adMap.get(altavelAppid);
            // While a request is in flight and this id is not ready, the call returns silently
            // with no callback; in other cases an unready id is reported by the next check.
            if (adViewState == Request_State) {
                if (!isVideoReady(altavelAppid)) {
                    return;
                }

            }
            // Covers a video still downloading, a failed download, an id never marked ready and an
            // ad already played.
            if (!isVideoReady(altavelAppid)) {
                if (onVideoAdStateListener != null) {
                    onVideoAdStateListener.onVideoAdFailed("视频缓存中.", altavelAppid);
                }
                return;
            }
            // A null context means init never ran; the id is marked not ready and no callback is
            // made.
            if (context == null || ad == null) {
                adIsReadyMap.put(altavelAppid, false);
                return;
            }
            // A non-empty vurl selects the activity path; otherwise a non-empty html selects the
            // HTML interstitial, and with neither the call reports failure.
            if (!TextUtils.isEmpty(ad.vurl)) {
                Intent intent = new Intent(context, InterstitialAdActivity.class);
                intent.putExtra("vhtml", ad.vhtml);
                intent.putExtra("vurl", ad.vurl);
                intent.putExtra("lurl", ad.lurl);
                intent.putExtra("lpg", ad.lpg);
                intent.putExtra("lpgclose", ad.lpgclose);
                // Merges the click trackers into lpgclick and drops duplicates through a HashSet,
                // so [a, b] plus [b, c] becomes three distinct entries in no fixed order; the
                // stored entity is modified in place.
                if (ad.lpgclick != null && ad.click != null) {
                    ad.lpgclick.addAll(ad.click);
                    SDKLog.e("info", "click去重前长度" + ad.lpgclick.size());
                    ad.lpgclick = new ArrayList<String>(new HashSet<String>(
                            ad.lpgclick));
                    SDKLog.e("info", "click去重后长度" + ad.lpgclick.size());
                }
                intent.putExtra("lpgclick", ad.lpgclick);
                intent.putExtra("vs", ad.vs);
                intent.putExtra("vc", ad.vc);
                intent.putExtra("vi", ad.vi);
                intent.putExtra("keep", ad.keep);
                intent.putExtra("imp", ad.imp);
                intent.putExtra("pkg", ad.pkg);
                intent.putExtra("cname", ad.cname);
                intent.putExtra("downsucc ", ad.downsucc);
                intent.putExtra("installsucc", ad.installsucc);
                intent.putExtra("appactive", ad.appactive);
                intent.putExtra("md5", ad.md5);
                intent.putExtra("sin", ad.sin);
                intent.putExtra("rpt", ad.rpt);
                intent.putExtra("appname", ad.appname);
                intent.putExtra("appicon", ad.appicon);
                intent.putExtra(ParserTags.clktype, ad.clktype);
                // ad.pt is dereferenced here, so a null value throws and ends in the catch with
                // PARAMETER_ERR_LIMIT.
                if (!ad.pt.isEmpty())
                    intent.putExtra("pt", ad.pt);
                intent.putExtra("lpic", ad.lpic);
                intent.putExtra("hidelogo", ad.hidelogo);
                intent.putExtra("istouch", ad.istouch);
                // Required because context need not be an Activity, and Android only allows
                // starting an activity from a non-Activity context with NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The drawable is turned into a bitmap and then into a byte array so it can travel
                // as an intent extra.
                if (video_topleft_logo!=0) {
                    intent.putExtra(
                            "video_topleft_logo",
                            PicUtils.bitmap2Bytes(PicUtils.drawableToBitmap(context
                                    .getResources().getDrawable(
                                            video_topleft_logo))));
                }
                intent.putExtra("adLogo", adLogo);
                intent.putExtra("closeTiem", closeTiem);
                intent.putExtra("playgame", ad.isplaygame);
                intent.putExtra(ParserTags.words, ad.words);
                intent.putExtra(ParserTags.ad_deeplink,ad.dplink);
                intent.putExtra(ParserTags.issuona,ad.issuona);
                intent.putExtra(ParserTags.ismute,ad.ismute);
                intent.putExtra("isbtn",ad.isbtn);
                intent.putExtra("btnid",ad.btnid);
                intent.putExtra("logoid",ad.logoid);
                intent.putExtra("btnsz",ad.btnsz);
                intent.putExtra("dtimes",ad.dtimes);
                intent.putExtra("hidedtip",ad.hidedtip);
                intent.putExtra("noxy",ad.noxy);
                // Only the keyed path adds the id, letting the activity report under it.
                intent.putExtra("uniplayappid",altavelAppid);
                context.startActivity(intent);
                // Removing the entries after launch means the same ad cannot be replayed from this
                // map.
                if (adMap.containsKey(altavelAppid)) {
                    adMap.remove(altavelAppid);
                }
                if (adIsReadyMap.containsKey(altavelAppid)) {
                    adIsReadyMap.remove(altavelAppid);
                }

            } else {
                if (!TextUtils.isEmpty(ad.html)) {
                    // A wait of 0 is replaced by 15 before the HTML ad is shown.
                    if (ad.waitsec == 0) {
                        ad.waitsec = 15;
                    }
                    // The cast needs the init context to be an Activity; otherwise it throws and
                    // the catch reports PARAMETER_ERR_LIMIT. This InterstitialAd reports through
                    // the keyed callbacks below.
                    new InterstitialAd(context, altavelAppid, this)
                            .showInterstitialAd((Activity) context, ad,altavelAppid);
                    if (adMap.containsKey(altavelAppid)) {
                        adMap.remove(altavelAppid);
                    }
                    if (adIsReadyMap.containsKey(altavelAppid)) {
                        adIsReadyMap.remove(altavelAppid);
                    }

                } else {
                    // With neither vurl nor html the entry stays in adMap, but the line after this
                    // block marks it not ready.
                    if (onVideoAdStateListener != null) {
                        onVideoAdStateListener.onVideoAdFailed("暂无相关素材",
                                altavelAppid);
                    }

                }
            }
            // Reached after every branch above, so after a launch the id is re-added as false and
            // isVideoReady(id) stays false until the next successful load.
            adIsReadyMap.put(altavelAppid, false);
        } catch (Exception e) {
            // Any exception while preparing or starting the ad is reported as PARAMETER_ERR_LIMIT
            // and the id is marked not ready.
            if (onVideoAdStateListener != null) {
                onVideoAdStateListener.onVideoAdFailed(
                        ErrorCode.PARAMETER_ERR_LIMIT.getCode(), altavelAppid);
            }
            adIsReadyMap.put(altavelAppid, false);
        }
    }

    /**
     * @param altavelAppid AppId
     * @return 返回视频缓存状态
     */
    public boolean isVideoReady(String altavelAppid) {
        // A null id or an unknown key gives false; otherwise the stored value, which is false
        // after a play and true only once an HTML reply or a download has succeeded.
        if (altavelAppid == null || !adIsReadyMap.containsKey(altavelAppid)) {
            return false;
        }
        return adIsReadyMap.get(altavelAppid);
    }

    public boolean isVideoReady() {
        // Reflects the last write from either mode, since keyed loads and keyed downloads write
        // the same flag.
        return isVideoReady;
    }

    public void setCLoseBtnBig(){
        // Changes a process-wide constant, so every ad shown afterwards by code reading
        // Constants.CLOSE_BUTTON is affected.
        Constants.CLOSE_BUTTON = 38;
    }
    /**
     * Downloads the current unkeyed ad read at run time, so ad must be non-null when it runs; its
     * messages carry no app id and reach the unkeyed listener.
     */
    private Runnable loadVideo = new Runnable() {
        public void run() {
            try {
                isVideoReady = DownLoadUtil.downloadAd(MD5.getMD5(ad.vurl),
                        ad.vmd5, ad.vurl);
                if (isVideoReady) {
                    mHandler.sendEmptyMessage(261);
                } else {
                    mHandler.sendEmptyMessage(262);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(262);
            }
        }
    };

    private void loadVideo() {
        // Submission is skipped when this same runnable instance is already waiting in the pool's
        // queue.
        if (!mThreadPool.getQueue().contains(loadVideo)) {
            mThreadPool.execute(loadVideo);
        }
    }

    /**
     * 打开视频广告
     */
    public void playVideoAd() {
        try {
            // Same silent return as the keyed variant while a request is still pending and nothing
            // is ready.
            if (adViewState == Request_State) {
                if (!isVideoReady) {
                    return;
                }

            }
            // Also hit after a previous play, because a play clears the flag; the caller must load
            // again.
            if (!isVideoReady) {
                if (videoAdListener != null) {
                    videoAdListener.onVideoAdFailed(
                            "请重新拉取素材.");
                }
                return;
            }
            // A null context means init never ran, and a null ad means nothing was loaded or it
            // was already shown.
            if (context == null || ad == null) {
                isVideoReady = false;

                return;
            }
            if (!TextUtils.isEmpty(ad.vurl)) {
                Intent intent = new Intent(context, InterstitialAdActivity.class);
                intent.putExtra("vhtml", ad.vhtml);
                intent.putExtra("vurl", ad.vurl);
                intent.putExtra("lurl", ad.lurl);
                intent.putExtra("lpg", ad.lpg);
                intent.putExtra("lpgclose", ad.lpgclose);
                // Same in-place merge and de-duplication of click trackers as the keyed path.
                if (ad.lpgclick != null && ad.click != null) {
                    ad.lpgclick.addAll(ad.click);
                    SDKLog.e("info", "click去重前长度" + ad.lpgclick.size());
                    ad.lpgclick = new ArrayList<String>(new HashSet<String>(
                            ad.lpgclick));
                    SDKLog.e("info", "click去重后长度" + ad.lpgclick.size());
                }
                intent.putExtra("lpgclick", ad.lpgclick);
                intent.putExtra("vs", ad.vs);
                intent.putExtra("vc", ad.vc);
                intent.putExtra("vi", ad.vi);
                intent.putExtra("keep", ad.keep);
                intent.putExtra("imp", ad.imp);
                intent.putExtra("pkg", ad.pkg);
                intent.putExtra("cname", ad.cname);
                intent.putExtra("downsucc ", ad.downsucc);
                intent.putExtra("installsucc", ad.installsucc);
                intent.putExtra("appactive", ad.appactive);
                intent.putExtra("md5", ad.md5);
                intent.putExtra("sin", ad.sin);
                intent.putExtra("rpt", ad.rpt);
                intent.putExtra("appname", ad.appname);
                intent.putExtra("appicon", ad.appicon);
                intent.putExtra(ParserTags.clktype, ad.clktype);
                if (!ad.pt.isEmpty())
                    intent.putExtra("pt", ad.pt);
                intent.putExtra("lpic", ad.lpic);
                intent.putExtra("hidelogo", ad.hidelogo);
                intent.putExtra("istouch", ad.istouch);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (video_topleft_logo!=0) {
                    intent.putExtra(
                            "video_topleft_logo",
                            PicUtils.bitmap2Bytes(
                                    PicUtils.drawableToBitmap(
                                            context.getResources().getDrawable(
                                                    video_topleft_logo))));
                }
                intent.putExtra("adLogo", adLogo);
                intent.putExtra("closeTiem", closeTiem);
                intent.putExtra("playgame", ad.isplaygame);
                intent.putExtra(ParserTags.words, ad.words);
                //deeplink 字段
                intent.putExtra(ParserTags.ad_deeplink,ad.dplink);
                intent.putExtra(ParserTags.issuona,ad.issuona);
                intent.putExtra(ParserTags.ismute,ad.ismute);
                intent.putExtra("isbtn",ad.isbtn);
                intent.putExtra("btnid",ad.btnid);
                intent.putExtra("logoid",ad.logoid);
                intent.putExtra("btnsz",ad.btnsz);
                intent.putExtra("dtimes",ad.dtimes);
                intent.putExtra("hidedtip",ad.hidedtip);
                intent.putExtra("noxy",ad.noxy);
                SDKLog.d(this.getClass().getName(),"VurlMd5 savePlayVurlTime:" + System.currentTimeMillis());
                // Stores the launch time under the MD5 of vurl; onResult compares it with vdeltm
                // to delete cached videos. Only this unkeyed path records play times.
                preferencesHelper.savePlayVurlTime(MD5.getMD5(ad.vurl), System.currentTimeMillis());
                context.startActivity(intent);
                // Dropped after launch so a second play without a new load fails instead of
                // repeating the ad.
                ad = null;

            } else {
                if (!TextUtils.isEmpty(ad.html)) {
                    if (ad.waitsec == 0) {
                        ad.waitsec = 15;
                    }
                    // Built without an app id, so its events arrive through the no-argument
                    // callbacks and reach videoAdListener.
                    new InterstitialAd(context, this).showInterstitialAd(
                            (Activity) context, ad);
                    ad = null;
                } else {
                    if (videoAdListener != null) {
                        videoAdListener.onVideoAdFailed("暂无相关素材");
                    }
                }

            }
            // Cleared after every branch that returns normally, so each successful load allows at
            // most one play.
            isVideoReady = false;
        } catch (Exception e) {
            if (videoAdListener != null) {
                // Exceptions, including a failed Activity cast on the HTML path, become
                // PARAMETER_ERR_LIMIT and clear the flag.
                videoAdListener.onVideoAdFailed(
                        ErrorCode.PARAMETER_ERR_LIMIT.getCode());
            }
            isVideoReady = false;
        }
    }

    /**
     * Runs on the looper of the thread that created the instance, so ready and failure callbacks
     * are delivered there; both message codes end the pending request state.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 261 is sent after a successful download; the app id travels in obj and decides
                // which listener is told.
                case 261:
                    adViewState = Default_State;
                    SDKLog.e(this.getClass().getName(), "loadVideo:"
                            + isVideoReady);
                    // obj is turned into a string before routing, so an empty id reaches
                    // videoAdListener and any other id reaches onVideoAdStateListener.
                    String readyAppid = msg.obj + "";
                    SDKLog.e(this.getClass().getName(), "readyAppid:"
                            + readyAppid);
                    if (Utils.stringIsEmpty(readyAppid)) {
                        if (videoAdListener != null) {
                            videoAdListener.onVideoAdReady();
                        }
                    } else {
                        if (onVideoAdStateListener != null) {
                            onVideoAdStateListener
                                    .onVideoAdReadySuccess(readyAppid);
                        }
                    }

                    break;
                // 262 is sent when the download returns false or throws, and is routed the same
                // way.
                case 262:
                    adViewState = Default_State;
                    String failedAppid = msg.obj + "";
                    if (Utils.stringIsEmpty(failedAppid)) {
                        if (videoAdListener != null) {
                            videoAdListener.onVideoAdFailed("缓存失败");
                        }
                    } else {
                        if (onVideoAdStateListener != null) {
                            onVideoAdStateListener.onVideoAdFailed("缓存失败",
                                    failedAppid);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResult(Object result) {
        // Only task 259, the video request, is handled; replies for other task ids are ignored.
        TaskEntity taskEntity = (TaskEntity) result;
        if (taskEntity.taskId == 259) {
            AdEntity entity = (AdEntity) taskEntity.outObject;
            // res 0 means an ad was returned; any other value reports entity.msg, or FOUND_AD_ERR
            // when msg is empty.
            if (entity.res == 0) {
                // Package rules from the reply can reject the ad, which is then reported as
                // PKG_RULE_LIMIT.
                if (RuleManage.getInstance().isValid(context, entity.denypkg,
                        entity.havepkg, entity.ruleurl)) {
                    // Unkeyed replies replace ad before the creative type is checked; keyed
                    // replies are stored in adMap further down.
                    if (taskEntity.u_appid == null || TextUtils.isEmpty(taskEntity.u_appid)) {
                        ad = entity;
                    }
                    if (TextUtils.isEmpty(entity.vurl)) {
                        // Neither a video nor an HTML creative: reported as failure and counted
                        // like other failures.
                        if (TextUtils.isEmpty(entity.html)) {
                            if (!Utils.stringIsEmpty(taskEntity.u_appid)) {
                                if (onVideoAdStateListener != null) {
                                    onVideoAdStateListener
                                            .onVideoAdFailed(entity.msg,
                                                    taskEntity.u_appid);
                                }

                            } else {
                                if (videoAdListener != null) {
                                    videoAdListener
                                            .onVideoAdFailed(entity.msg);
                                }
                            }
                            // vcont counts consecutive failures and vtime holds the last failure
                            // time as "yyyy-M-d HH:mm:ss"; two earlier failures make this one 3,
                            // and the next success resets it to 0.
                            if (preferencesHelper != null) {
                                preferencesHelper.saveVcont(preferencesHelper
                                        .getVcont() + 1);
                                preferencesHelper.saveVtime(Utils
                                        .getDate("yyyy-M-d HH:mm:ss"));
                            }
                        } else {
                            // An HTML ad counts as success: counters are reset and the slot's
                            // noadnum and noadwait from the reply are saved.
                            if (preferencesHelper != null) {
                                preferencesHelper.saveVcont(0);
                                preferencesHelper.saveVtime("");
                                preferencesHelper.saveNoadnum(altavelSlotid,
                                        entity.noadnum);
                                preferencesHelper.saveNoadwait(altavelSlotid,
                                        entity.noadwait);
                            }
                            if (!Utils.stringIsEmpty(taskEntity.u_appid)) {
                                adMap.put(taskEntity.u_appid, entity);
                                // HTML ads need no download, so they are marked ready and
                                // announced at once.
                                adIsReadyMap.put(taskEntity.u_appid, true);
                                SDKLog.e(this.getClass().getName(), "u_appid"
                                        + taskEntity.u_appid + " html-adMap:"
                                        + adMap.size());
                                if (onVideoAdStateListener != null) {
                                    onVideoAdStateListener
                                            .onVideoAdReadySuccess(taskEntity.u_appid);
                                }
                            } else {
                                isVideoReady = true;
                                if (videoAdListener != null) {
                                    videoAdListener.onVideoAdReady();
                                }
                            }
                        }

                        // Cleared here because no download follows on this path; video ads clear
                        // it later through mHandler.
                        adViewState = Default_State;
                        return;
                    }
                    // A video reply also counts as success for the counters, even before its
                    // download finishes.
                    if (preferencesHelper != null) {
                        preferencesHelper.saveVcont(0);
                        preferencesHelper.saveVtime("");
                        preferencesHelper.saveNoadnum(altavelSlotid,
                                entity.noadnum);
                        preferencesHelper.saveNoadwait(altavelSlotid,
                                entity.noadwait);
                    }
                    if (!Utils.stringIsEmpty(taskEntity.u_appid)) {
                        // The keyed video is stored now, but readiness is only written once the
                        // download completes, so an id already marked false stays false until
                        // then.
                        adMap.put(taskEntity.u_appid, entity);
                        SDKLog.e(this.getClass().getName(), "u_appid"
                                + taskEntity.u_appid + "  vurl-adMap:"
                                + adMap.size());

                    }
                    // 删除播放时间距今超过vdeltm秒的已缓存视频
                    try {
                        // Walks every recorded vurl MD5 and computes whole seconds since it was
                        // last played; a video played 600000 ms ago gives 600 and, with vdeltm
                        // 300, its file under DL_PATH is deleted.
                        String[] resultArray = preferencesHelper.getVurlMd5Array();
                        SDKLog.e(this.getClass().getName(),"VurlMd5 resultArray"+ Arrays.toString(resultArray));
                        if(resultArray != null) {
                            for (String str : resultArray) {
                                long play_ime = preferencesHelper.getPlayVurlTime(str);
                                long interval_time = (System.currentTimeMillis() - play_ime) / 1000;
                                // A video never played has a stored time of 0, so its interval
                                // becomes 0 and the file is kept unless vdeltm is negative.
                                if(play_ime == 0)
                                    interval_time = play_ime;
                                SDKLog.d(this.getClass().getName(), "VurlMd5 icurrentTimeMillis-play_ime-->" + System.currentTimeMillis() + " - " + play_ime + "=interval_time:" + interval_time);
                                SDKLog.e(this.getClass().getName(), "VurlMd5 entity.vdeltm" + entity.vdeltm);
                                // The threshold is the answered ad's own, keyed or not.
                                if (interval_time > entity.vdeltm) {
                                    Utils.deleteFile(new File(gdService.DL_PATH + str));
                                }
                            }
                        }
                        // The new video's MD5 is recorded after the purge so later replies can
                        // consider it; any error in this block is swallowed so the download below
                        // still starts.
                        preferencesHelper.saveVurlMd5(MD5.getMD5(entity.vurl));
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    // adViewState stays Request_State until the download worker's message is
                    // handled.
                    loadVideo(entity, taskEntity.u_appid);
                    AdManager.trackFetchedAd();
                } else {
                    if (!Utils.stringIsEmpty(taskEntity.u_appid)) {
                        if (onVideoAdStateListener != null) {
                            onVideoAdStateListener
                                    .onVideoAdFailed(
                                            ErrorCode.PKG_RULE_LIMIT
                                                    .getCode(), taskEntity.u_appid);
                        }
                    } else {
                        if (videoAdListener != null) {
                            videoAdListener
                                    .onVideoAdFailed(ErrorCode.PKG_RULE_LIMIT
                                            .getCode());
                        }
                    }

                    // A rule rejection counts as a failure, ending the request and raising vcont.
                    adViewState = Default_State;
                    if (preferencesHelper != null) {

                        preferencesHelper.saveVcont(preferencesHelper.getVcont() + 1);
                        preferencesHelper.saveVtime(Utils
                                .getDate("yyyy-M-d HH:mm:ss"));
                    }
                }
            } else {
                if (!Utils.stringIsEmpty(taskEntity.u_appid)) {
                    if (onVideoAdStateListener != null) {
                        if (entity.msg != null && !entity.msg.isEmpty()) {
                            onVideoAdStateListener.onVideoAdFailed(entity.msg, taskEntity.u_appid);
                        } else {
                            onVideoAdStateListener.onVideoAdFailed(ErrorCode.FOUND_AD_ERR
                                    .getCode(), taskEntity.u_appid);
                        }

                    }
                } else {
                    if (videoAdListener != null) {
                        if (entity.msg != null && !entity.msg.isEmpty()) {
                            videoAdListener.onVideoAdFailed(entity.msg);
                        } else {
                            videoAdListener.onVideoAdFailed(ErrorCode.FOUND_AD_ERR
                                    .getCode());
                        }
                    }
                }

                // A non-zero res ends the request and raises vcont just like a missing creative.
                adViewState = Default_State;
                if (preferencesHelper != null) {
                    preferencesHelper.saveVcont(preferencesHelper.getVcont() + 1);
                    preferencesHelper.saveVtime(Utils
                            .getDate("yyyy-M-d HH:mm:ss"));
                }
            }

        }

    }

    /**
     * The runnable captures the entity and app id at call time, so later replies cannot change
     * what this download fetches or where its result goes. The file is keyed by the MD5 of vurl
     * and passed vmd5 along with the URL. Success or failure writes the shared static flag, and
     * for a non-empty id also adIsReadyMap, before posting 261 or 262 with the id in obj; an
     * exception posts 262 with no id.
     */
    private void loadVideo(final AdEntity entity, final String appid) {
        Runnable loadVideot = new Runnable() {
            public void run() {
                try {
                    isVideoReady = DownLoadUtil.downloadAd(
                            MD5.getMD5(entity.vurl), entity.vmd5, entity.vurl);
                    if (!Utils.stringIsEmpty(appid)) {
                        adIsReadyMap.put(appid, isVideoReady);
                    }
                    if (isVideoReady) {
                        Message message = mHandler.obtainMessage();
                        SDKLog.e(this.getClass().getName(), "altavelAppid1:"
                                + altavelAppid);
                        message.obj = appid;
                        message.what = 261;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.obj = appid;
                        message.what = 262;
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(262);
                }
            }
        };
        if (!mThreadPool.getQueue().contains(loadVideot)) {
            mThreadPool.execute(loadVideot);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.altavel.adsdk.net.TaskEntity.OnResultListener#onError(java.lang.Object)
     */
    @Override
    public void onError(Object result) {
        // Task 259 failures are routed by app id like onResult, using the task's error message,
        // then end the request and raise the failure counter; any Throwable is swallowed so
        // nothing escapes to HttpUtil.
        try {
            TaskEntity taskEntity = (TaskEntity) result;
            if (taskEntity.taskId == 259) {
                if (!Utils.stringIsEmpty(taskEntity.u_appid)) {
                    if (onVideoAdStateListener != null) {
                        onVideoAdStateListener.onVideoAdFailed(
                                taskEntity.errorMsg.errorMessage, taskEntity.u_appid);
                    }
                } else {
                    if (videoAdListener != null) {
                        videoAdListener.onVideoAdFailed(taskEntity.errorMsg.errorMessage);
                    }
                }

                adViewState = Default_State;
                if (preferencesHelper != null) {
                    preferencesHelper.saveVcont(preferencesHelper.getVcont() + 1);
                    preferencesHelper.saveVtime(Utils
                            .getDate("yyyy-M-d HH:mm:ss"));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterstitialAdReady(String altavelAppid) {

    }

    @Override
    public void onInterstitialAdShow(String altavelAppid) {
        // A shown interstitial is reported to keyed callers as a completed video ad.
        if (onVideoAdStateListener != null)
            onVideoAdStateListener.onVideoAdComplete(altavelAppid);
    }

    @Override
    public void onInterstitialAdClick(String altavelAppid) {

    }

    @Override
    public void onInterstitialAdFailed(String errorMessage, String altavelAppid) {
        // Keyed display failures reach onVideoAdStateListener with the app id they occurred for.
        if (onVideoAdStateListener != null)
            onVideoAdStateListener.onVideoAdFailed(errorMessage, altavelAppid);
    }

    @Override
    public void onInterstitialAdClose(String altavelAppid) {
        if (onVideoAdStateListener != null)
            onVideoAdStateListener.onVideoAdClose(altavelAppid);
    }

    @Override
    public void onInterstitialAdReady() {

    }

    @Override
    public void onInterstitialAdShow() {
        // The no-argument variants serve the unkeyed mode and map show, failure and close onto
        // videoAdListener.
        if (videoAdListener != null)
            videoAdListener.onVideoAdComplete();
    }

    @Override
    public void onInterstitialAdClick() {

    }

    @Override
    public void onInterstitialAdFailed(String errorMessage) {
        if (videoAdListener != null)
            videoAdListener.onVideoAdFailed(errorMessage);
    }

    @Override
    public void onInterstitialAdClose() {
        if (videoAdListener != null)
            videoAdListener.onVideoAdClose();
    }

    public void setOnVideoAdStateListener(OnVideoAdStateListener onVideoAdStateListener) {
        this.onVideoAdStateListener = onVideoAdStateListener;
    }
    public OnVideoAdStateListener getOnVideoAdStateListener() {
        return onVideoAdStateListener;
    }

}
