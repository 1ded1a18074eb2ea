/*
 * Shows an ad landing page in a full-screen WebView, reports click and stay tracking URLs, and
 * passes APK downloads to gdService. onCreate takes one of two paths. Either it hands a download
 * request straight to the service and finishes, or it builds the page, sends click tracks and
 * schedules a handler message after "st" seconds that moves the close button and sets isInit_OK,
 * which controls the back key. Links go through LPGClient, which picks a path by deep link, APK
 * URL, web page, tel/sms or other scheme. APK links and onDownloadStart both store a Record and
 * start the service only while the static databaseId is still 0.
 */
package com.altavel.adsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class AdActivity extends Activity implements DownloadListener {
    /**
     * Static, so it is shared by every instance. It is false until the delayed handler message
     * runs or an APK link is followed, and while it is false the back key is swallowed.
     */
    static volatile boolean isInit_OK = false;
    private WebView adWebView;// 加载工具
    /**
     * Filled from the "kt" extra and sent in onStop with "&time=" and the stay length appended to
     * each URL.
     */
    private ArrayList<String> stopTracks = new ArrayList<String>();
    private ArrayList<String> clickTrack = new ArrayList<String>();// 点击曝光
    /**
     * Set in onCreate and read in onStop to work out how many seconds the page stayed open.
     */
    private long openTime;// 页面打开时间
    Activity context;

    /**
     * Static and reset to 0 on each normal launch. The first download stores its record id here,
     * so later downloads in the same session still insert a record but do not start gdService
     * again.
     */
    public static long databaseId = 0;
    /**
     * Each list stays null when its extra is absent; insertDownloadRecord joins the non-null ones
     * into strings for the Record.
     */
    private ArrayList<String> downsucc, installsucc, appactive;

    private String appname, pkg;
    private String landingUrl;// 落地页路经
    String ad_dplink;// deplink地址
    /**
     * Copied from the intent and passed unchanged to gdService with every download request.
     */
    int dtimes = 0;

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        try {
            if (getIntent().hasExtra("dtimes")) {
                dtimes = (int) getIntent().getIntExtra("dtimes", 0);
            }

            //此时应该是下载..
            if (getIntent().hasExtra("action")) {

                // If "track" is absent this passes null, and the loop in sendClickTrack throws a
                // NullPointerException that is caught and printed there.
                sendClickTrack(getIntent().getStringArrayListExtra("track"));


                Intent i = new Intent(context.getApplication(), gdService.class);
                i.putExtra("action", "b");
                i.putExtra("id", getIntent().getLongExtra("id", 0));
                i.putExtra("dtimes", dtimes);
                context.getApplication().startService(i);
                // The bind goes through the application context, and onServiceConnected unbinds
                // through that same context. The service keeps running because startService was
                // called first.
                context.getApplication().bindService(i, mConnection, Context.BIND_AUTO_CREATE);
                Utils.showToast(context, "正在下载中...请稍候!");

                if (!this.isFinishing()) {
                    this.finish();
                }
                return;
            }

            //正常启动
            isInit_OK = false;
            databaseId = 0;
            int timeout = 0;
            // requestFeature must run before setContentView, which happens near the end of this
            // method; Android throws if the order is reversed.
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
                    Window.PROGRESS_VISIBILITY_ON);
            setProgressBarIndeterminateVisibility(true);
            setProgressBarVisibility(true);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            landingUrl = getIntent().getStringExtra("url");
            SDKLog.e("AdActivity:", "replace-lpg:" + landingUrl);

            // Delay in seconds before the close button moves and back is allowed. For example st=5
            // gives 5000 ms, and a missing extra gives 0, so the message is handled at once.
            timeout = getIntent().getIntExtra("st", 0);

            if (getIntent().hasExtra("track")) {
                clickTrack.addAll(getIntent().getStringArrayListExtra("track"));
                // clickTrack keeps its own copy of the list, and the click report is sent once per
                // page open.
                sendClickTrack(clickTrack);
            }

            if (getIntent().hasExtra("kt")) {
                stopTracks.addAll(getIntent().getStringArrayListExtra("kt"));
            }

            if (getIntent().hasExtra("dplink")) {
                ad_dplink = (String) getIntent().getStringExtra("dplink");

            }

            // The extra is looked up under the exact key "downsucc " with its trailing space, so a
            // sender using any other spelling leaves downsucc null.
            if (getIntent().hasExtra("downsucc ")) {
                downsucc = (ArrayList<String>) getIntent()
                        .getStringArrayListExtra("downsucc ");
            }

            if (getIntent().hasExtra("installsucc")) {

                installsucc = (ArrayList<String>) getIntent()
                        .getStringArrayListExtra("installsucc");

            }

            if (getIntent().hasExtra("appactive")) {

                appactive = (ArrayList<String>) getIntent()
                        .getStringArrayListExtra("appactive");

            }
            if (getIntent().hasExtra("appname")) {

                appname = (String) getIntent().getStringExtra("appname");
            }
            if (getIntent().hasExtra("pkg")) {

                pkg = (String) getIntent().getStringExtra("pkg");
            }

            // Taken after all extras are read, just before the views are built.
            openTime = System.currentTimeMillis();

            FrameLayout root = new FrameLayout(this);
            // Holds the WebView and the close button; the handler later removes and re-adds the
            // button inside it, and root wraps it.
            relativeLayout = new FrameLayout(this);
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT);
            relativeLayout.setLayoutParams(contentParams);

            adWebView = new WebView(this);
            adWebView.setAnimationCacheEnabled(true);
            adWebView.setDrawingCacheEnabled(true);

            adWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
            adWebView.setHorizontalScrollBarEnabled(false);
            adWebView.setVerticalScrollBarEnabled(true);
            adWebView.setVerticalScrollbarOverlay(true);

            CookieManager.getInstance().setAcceptCookie(true);
            WebSettings webSettings = adWebView.getSettings();

            /**
             * 设置支持js脚本
             */
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            // 允许位置相关的操作
            webSettings.setGeolocationEnabled(true);
            // 允许文件访问
            webSettings.setAllowFileAccess(true);
            // 禁用缩放功能
            webSettings.setSupportZoom(false);
            // 禁用内置缩放
            webSettings.setBuiltInZoomControls(false);
            // 自动保存表单
            webSettings.setSaveFormData(true);
            // 启用应用缓存，但不使用 WebView 缓存
            webSettings
                    .setAppCacheEnabled(true);
            // Pages are always fetched from the network instead of the WebView HTTP cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // 支持轻触事件
            webSettings.setLightTouchEnabled(true);

            // 设置自适应屏幕
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);

            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            // The explicit database path is only set on versions below KitKat.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                webSettings.setDatabasePath("/data/data/" + getPackageName() + "/databases/");
            // 1024 * 1024 * 80 = 83,886,080 bytes.
            webSettings.setAppCacheMaxSize(1024 * 1024 * 80);
            File cacheDir = getCacheDir();
            if (cacheDir != null) {
                webSettings.setAppCachePath(cacheDir.getAbsolutePath());
            }

            webSettings
                    .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                adWebView.setScrollBarSize(2);
                // Software rendering is only applied from Jelly Bean on, together with the thin
                // scroll bar.
                adWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            // Both clients hold this activity so they can launch intents, finish it and update its
            // title and progress.
            adWebView.setWebViewClient(new LPGClient(this));
            adWebView.setWebChromeClient(new LPGWebChromeClient(this));
            adWebView.setDownloadListener(this);

            adWebView.loadUrl(landingUrl);

            FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

            relativeLayout.addView(adWebView, webViewParams);

            // The button is built in its own try block. If the asset or setBackground fails, the
            // page is still shown without a close button.
            try {
                DisplayMetrics metrics = this.getResources().getDisplayMetrics();

                closeButton = new ImageButton(this);
                Drawable closeImage = PicUtils.loadImageFromAssets(context, "uniplayad_close.png");
                closeButton.setBackground(closeImage);

                // Starts as a small 26dp square at the top right; at density 2.0 that is 52 px.
                // The top and right margins are 25 raw pixels and are not scaled by density.
                FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams((int) (26 * metrics.density), (int) (26 * metrics.density),
                        Gravity.RIGHT | Gravity.TOP);
                closeParams.setMargins((int) (0 * metrics.density), 25, 25, (int) (0 * metrics.density));
                relativeLayout.addView(closeButton, closeParams);
                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!AdActivity.this.isFinishing()) {
                            AdActivity.this.finish();
                        }
                    }
                });
            } catch (Exception e) {
            }

            root.addView(relativeLayout);
            AdActivity.this.setContentView(root);
            // Message 0 is handled by mHandler after timeout seconds.
            mHandler.sendEmptyMessageDelayed(0, timeout * 1000L);


            //添加全屏是自动变暗的模式
            enableSystemUIAutoDimming();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    ImageButton closeButton;

    /**
     * Each URL gets "&time=<seconds>" appended, so the URLs are expected to carry a query string
     * already. Because the try wraps the whole loop, an exception on one URL stops the remaining
     * ones from being queued.
     */
    public void sendTrack(ArrayList<String> track, long seconds) {
        try {
            for (String url : track) {
                HttpUtil.AddTaskToQueueHead(url + "&time=" + seconds,
                        260, new ClickParser(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // This runs on every stop, so a page that is stopped, restarted and stopped again reports
        // its stay more than once. The time is always measured from the original openTime.
        super.onStop();
        if (stopTracks.size() > 0) {
            // Integer division: 95,400 ms gives 95.
            long seconds = (System.currentTimeMillis() - openTime) / 1000;
            sendTrack(stopTracks, seconds);
        }
    }

    /**
     * Queues each URL unchanged at the head of the HttpUtil queue. A null list throws inside the
     * try and is only printed.
     */
    public void sendClickTrack(ArrayList<String> track) {
        try {
            for (String url : track) {

                SDKLog.e("info", "展示上报:" + url);
                HttpUtil.AddTaskToQueueHead(url, 260,
                        new ClickParser(), null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created while the activity is being constructed, so it runs on the main thread and may touch
     * views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The button is removed before it is re-added because a view that already has a
                // parent cannot be added again. It grows to 50dp at the top left with margins of
                // 15 and 25 raw pixels.
                case 0: {
                    try {
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams((int) (50 * metrics.density),
                                (int) (50 * metrics.density),
                                Gravity.LEFT | Gravity.TOP);
                        closeParams.setMargins(15, 25, (int) (0 * metrics.density), (int) (0 * metrics.density));
                        // after st seconds the close button takes its full size
                        relativeLayout.removeView(closeButton);
                        relativeLayout.addView(closeButton, closeParams);
                        relativeLayout.requestLayout();

                    } catch (Exception e) {

                    } finally {
                        // Runs in finally, so back navigation is enabled even if moving the button
                        // failed.
                        AdActivity.isInit_OK = true;
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    FrameLayout relativeLayout;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before isInit_OK is set, back returns false without calling super, so the activity stays
        // open. After that, back steps through WebView history and only leaves the page through
        // the default handling when there is no history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AdActivity.isInit_OK) {
                if (adWebView.canGoBack()) {
                    adWebView.goBack();
                    return false;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Builds a Record from the URL and whichever track lists and app details are present, inserts
     * it through DatabaseUtils and returns the new id. Only appactive and installsucc are also
     * saved in PreferencesHelper, keyed by URL. Any failure while saving them is swallowed so the
     * database insert still happens.
     */
    public long insertDownloadRecord(Context context, String url) {
        long id = 0;
        Record record = new Record();
        record.setUrl(url);

        if (downsucc != null) {
            record.setDownsucc(Utils.list2String(downsucc));
        }

        try {
            if (appactive != null) {
                record.setAppactive(Utils.list2String(appactive));

                PreferencesHelper.getInstance(context).saveAppactive(
                        record.getUrl(), Utils.list2String(appactive));

            }
            if (installsucc != null) {
                record.setInstallsucc(Utils.list2String(installsucc));
                PreferencesHelper.getInstance(context).saveInstallsucc(
                        record.getUrl(), Utils.list2String(installsucc));

            }


        } catch (Throwable e) {


        }


        // appname and pkg are only set when non-empty, so the Record keeps its own defaults
        // otherwise.
        if (!Utils.stringIsEmpty(appname)) {
            record.setAppname(appname);
        }
        if (!Utils.stringIsEmpty(pkg)) {
            record.setPkgName(pkg);
        }

        id = DatabaseUtils.insertRecord(context, record);

        return id;

    }

    /**
     * Stores the binder and unbinds straight away; the started service keeps running after the
     * unbind.
     */
    ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDownloadBinder = (gdService.DownloadBinder) service;
            context.getApplication().unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            mDownloadBinder = null;
        }

    };
    gdService.DownloadBinder mDownloadBinder;

    // 快速下载安装
    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {

        long id = insertDownloadRecord(context, url);

        if (AdActivity.databaseId == 0) {
            AdActivity.databaseId = id;

            Intent i = new Intent(context.getApplication(), gdService.class);
            i.putExtra("action", "b");
            i.putExtra("id", id);
            i.putExtra("dtimes", dtimes);
            context.getApplication().startService(i);
            context.getApplication().bindService(i, mConnection, Context.BIND_AUTO_CREATE);
            Utils.showToast(context, "正在下载中...请稍候!");
        }
        if (!this.isFinishing()) {
            this.finish();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Dims the system bars to low profile right away. Whenever the visibility flags go back to 0,
     * the low-profile flag is posted again after 2000 ms. Nothing happens below Honeycomb.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void enableSystemUIAutoDimming() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Handler handler = new Handler(Looper.getMainLooper());
            final Runnable dimmingRunnable = new Runnable() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void run() {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                }
            };
            handler.post(dimmingRunnable);

            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if (visibility == 0) {
                                handler.postDelayed(dimmingRunnable,
                                        2000);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Static nested class with an explicit reference to the activity it serves.
     */
    static class LPGClient extends WebViewClient {

    	final AdActivity activity;

    	LPGClient(AdActivity adactivity) {
    		super();
    		activity = adactivity;
    	}

    	/**
    	 * Decides what each navigation does, in this order. A resolvable ad_dplink wins for every
    	 * URL: it opens the deep link and finishes. Next, an http(s) page is loaded in this
    	 * WebView, while an http(s) APK link is sent to gdService and the page finishes. tel and
    	 * sms go to an external app and the page stays. Any other scheme opens externally if
    	 * something can handle it; otherwise it goes through Utils.getUrlFromDepLink and is
    	 * launched only if that result can be handled.
    	 */
    	public boolean shouldOverrideUrlLoading(WebView webview, String url)
        {
            try
            {
                SDKLog.e("AdActivity shouldOverrideUrlLoading -------------------", url + " ");
                if(VideoAd.getInstance().getOnVideoLPGListener() != null)
                    VideoAd.getInstance().getOnVideoLPGListener().onVideoLPGClickListener();
                if(!TextUtils.isEmpty(activity.ad_dplink))
                {
                    Intent dplinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.ad_dplink));
                    if(Utils.deviceCanHandleIntent(activity.context, dplinkIntent))
                    {
                        dplinkIntent.setAction(Intent.ACTION_VIEW);
                        dplinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        activity.context.startActivity(dplinkIntent);
                        if(!activity.isFinishing())
                            activity.finish();
                        return true;
                    }
                } 
                Uri uri = Uri.parse(url);
                // A URL with no scheme makes getScheme() return null. The resulting exception is
                // caught below and the default WebViewClient behaviour is used.
                String scheme = uri.getScheme().toLowerCase();
                if(scheme.equals("http") || scheme.equals("https"))
                {
                    String path = uri.getPath().toLowerCase();
                    SDKLog.e("AdActivity shouldOverrideUrlLoading", uri.getScheme() + " -->path:" + path + "-->isapk:" + path.endsWith(".apk"));
                    // A URL counts as an APK if its path contains ".apk" or if Utils.isAPK(url)
                    // says so.
                    if(!path.endsWith(".apk") && !path.contains(".apk") && !Utils.isAPK(url))
                    {
                        // Injected before the page loads; it sets every img on the current
                        // document to full width with automatic height.
                        String js = "javascript:var imgs = document.getElementsByTagName('img');for(var i = 0; i<imgs.length; i++){imgs[i].style.width = '100%';imgs[i].style.height = 'auto';}";
                        webview.loadUrl(js);
                        webview.loadUrl(url);
                        return false;
                    }
                    long id = activity.insertDownloadRecord(activity.context, url);
                    if(AdActivity.databaseId == 0L)
                    {
                        Utils.showToast(activity.context, "\u6B63\u5728\u4E0B\u8F7D\u4E2D...\u8BF7\u7A0D\u5019!");
                        AdActivity.databaseId = id;
                        Intent downloadIntent = new Intent(activity.context.getApplication(), gdService.class);
                        downloadIntent.putExtra("action", "b");
                        downloadIntent.putExtra("id", id);
                        downloadIntent.putExtra("dtimes", activity.dtimes);
                        activity.context.getApplication().startService(downloadIntent);
                        activity.context.getApplication().bindService(downloadIntent, activity.mConnection, 1);
                    }
                    // Set so that back is not blocked after the download hand-off, even if the
                    // delayed message has not run yet.
                    AdActivity.isInit_OK = true;
                    if(!activity.isFinishing())
                        activity.finish();
                    return false;
                }
                if(scheme.equals("tel"))
                {
                    Intent telIntent = new Intent();
                    telIntent.setAction(Intent.ACTION_VIEW);
                    telIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    telIntent.setData(Uri.parse(url));
                    activity.context.startActivity(telIntent);
                    return true;
                }
                if(scheme.equals("sms"))
                {
                    Intent smsIntent = new Intent();
                    smsIntent.setAction(Intent.ACTION_VIEW);
                    smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    smsIntent.setData(Uri.parse(url));
                    activity.context.startActivity(smsIntent);
                    return true;
                }
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if(Utils.deviceCanHandleIntent(activity.context, viewIntent))
                {
                    activity.context.startActivity(viewIntent);
                    if(!activity.isFinishing())
                        activity.finish();
                    return true;
                }
                url = Utils.getUrlFromDepLink(url);
                Intent fallbackIntent = new Intent();
                fallbackIntent.setAction(Intent.ACTION_VIEW);
                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fallbackIntent.setData(Uri.parse(url));
                if(Utils.deviceCanHandleIntent(activity.context, fallbackIntent))
                    activity.context.startActivity(fallbackIntent);
                // Returns true even when no app accepts the converted URL, so the WebView never
                // loads the unknown scheme itself.
                return true;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                // On any exception the decision goes to the default WebViewClient implementation.
                return super.shouldOverrideUrlLoading(webview, url);
            }
        }

    	public void onPageFinished(WebView webview, String url)
        {
            super.onPageFinished(webview, url);
        }

    	public void onPageStarted(WebView webview, String url, Bitmap bitmap)
        {
            super.onPageStarted(webview, url, bitmap);
            SDKLog.e("onPageStarted", url);
        }
    }

    /**
     * Maps page script dialogs, title, progress and location requests onto this activity.
     */
    static class LPGWebChromeClient extends WebChromeClient {

    	final AdActivity activity;

    	LPGWebChromeClient(AdActivity adactivity) {
    		super();
    		activity = adactivity;
    	}

    	@TargetApi(17)
    	public boolean onJsAlert(WebView webview, String url, String message, final JsResult result) {
    		Log.e("onJsAlert " + activity.isFinishing(), activity.isDestroyed() + " onJsAlert:" + message);

    		if (!activity.isDestroyed()) {
                if(!activity.isFinishing()) {
                    (new AlertDialog.Builder(activity)).setMessage(message).setPositiveButton("\u786E\u5B9A",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                }

                            }).create().show();
                    result.confirm();
                }
    		}
    		return true;
    	}

    	public boolean onJsConfirm(WebView webview, String url, String message,
    			final JsResult result) {
    		Log.e("onJsConfirm", "onJsConfirm:" + message);

    		// The page's confirm() call is answered as accepted without asking the user.
    		result.confirm();
    		return super.onJsConfirm(webview, url, message, result);
    	}

    	public boolean onJsPrompt(WebView webview, String url, String message,
    			String defaultValue, final JsPromptResult result) {
    		Log.e("onJsPrompt", "onJsPrompt:" + message);

    		// The prompt is completed at once without user input.
    		result.confirm();
    		return super.onJsPrompt(webview, url, message, message, result);
    	}

    	public void onReceivedTitle(WebView webview, String title) {
    		// Shown through the activity title.
    		activity.setTitle(title);
    		super.onReceivedTitle(webview, title);
    	}

    	public void onProgressChanged(WebView webview, int newProgress) {
    		// Drives the window progress bar requested in onCreate.
    		activity.setProgress(newProgress);
    		super.onProgressChanged(webview, newProgress);
    	}

    	public void onGeolocationPermissionsHidePrompt() {
    		super.onGeolocationPermissionsHidePrompt();
    	}

    	/**
    	 * Denies the request when the activity is finishing. Otherwise it shows a dialog that
    	 * cannot be dismissed without a choice. The last argument of every invoke is false, so the
    	 * choice is not remembered for that origin.
    	 */
    	public void onGeolocationPermissionsShowPrompt(final String origin,
    			final GeolocationPermissions.Callback callback) {
    		super.onGeolocationPermissionsShowPrompt(origin, callback);
    		if (activity.isFinishing()) {
    			callback.invoke(origin, false, false);
    			return;
    		}
    		(new AlertDialog.Builder(activity))
    				.setMessage(origin + " \u8BF7\u6C42\u83B7\u53D6\u60A8\u7684\u4F4D\u7F6E\u4FE1\u606F")
    				.setCancelable(false)
    				.setPositiveButton("\u5141\u8BB8",
    						new DialogInterface.OnClickListener() {

    							public void onClick(DialogInterface dialog, int which) {
    								callback.invoke(origin, true, false);
    							}

    						})
    				.setNegativeButton("\u62D2\u7EDD",
    						new DialogInterface.OnClickListener() {

    							public void onClick(DialogInterface dialog, int which) {
    								callback.invoke(origin, false, false);
    							}

    						}).create().show();
    	}
    }
}
