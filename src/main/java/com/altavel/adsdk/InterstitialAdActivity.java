package com.altavel.adsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavel.adsdk.entity.GdtEntity;
import com.altavel.adsdk.entity.WordsEntity;
import com.altavel.adsdk.imagecache.AsyncImageLoader;
import com.altavel.adsdk.interf.ChangeHtml;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.parser.GdtParser;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.MD5;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.ScreenUtil;
import com.altavel.adsdk.utils.Sharable;
import com.altavel.adsdk.utils.Utils;
import com.altavel.adsdk.video.Player;
import com.altavel.adsdk.video.VideoPlayerListener;
import com.altavel.adsdk.video.VideoPlayerView;
import com.altavel.adsdk.video.flyview.NewsFlyView;
import com.altavel.adsdk.video.flyview.TextSprite;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class InterstitialAdActivity extends Activity implements View.OnTouchListener, DownloadListener, ChangeHtml, TaskEntity.OnResultListener, VideoPlayerListener {
    /**
     * Records which click path started the pending task-263 request, so the activity's onResult
     * and onError know whether to resume onTouchClick or onDownloadStartClick. It stays -1 until
     * the first click; touches and the script bridge set ON_TOUCH, WebView downloads set
     * ON_DOWNLOADLISTENER.
     */
    private int clickType = -1;
    private final int ON_TOUCH = 0;// click_type is 0
    private final static int ON_OVERRIDE = 1;
    private final static int ON_DOWNLOADLISTENER = 2;
    /**
     * Landing-page click tracking URLs from the "lpgclick" extra. A successful task-263 answer
     * replaces this field with a new list carrying the click ID, so code that captured the old
     * reference earlier still holds the unreplaced URLs.
     */
    public ArrayList<String> lpgclick = new ArrayList<>();
    /**
     * Keys are tracking URLs after macro substitution. sendProgressTrack skips any key already
     * mapped to true, so an identical final URL is queued at most once per activity instance,
     * while a different playback position or touch point yields a new string that is sent again.
     */
    public HashMap<String, Boolean> isSendLpgClick = new HashMap<>();
    public ArrayList<String> lpgclose = new ArrayList<>();
    /**
     * vs, vc and vi hold the URLs reported at playback start, at completion, and at destruction
     * before completion; imp holds impression URLs sent on completion and then cleared.
     */
    public ArrayList<String> vs = new ArrayList<>();
    public ArrayList<String> vc = new ArrayList<>();
    public ArrayList<String> vi = new ArrayList<>();
    public ArrayList<String> imp = new ArrayList<>();

    /**
     * Set only in the non-video branch of onCreate, so a non-null value marks that mode for
     * onConfigurationChanged and onDestroy.
     */
    AdActivityContentWrapper adActivityContentWrapper = null;
    public static final String CONTENT_WRAPPER_EXTRA = "AdActivityContentWrapper";
    /**
     * cname and downsucc are written into the download Record; installsucc and appactive are also
     * saved to preferences keyed by the download URL. A click-ID answer from task 263 rewrites
     * downsucc, installsucc and appactive together with lpgclick.
     */
    public ArrayList<String> cname = new ArrayList<>();
    public ArrayList<String> downsucc = new ArrayList<>();
    public ArrayList<String> installsucc = new ArrayList<>();
    public ArrayList<String> appactive = new ArrayList<>();

    /**
     * Package and app metadata copied into the download Record; pkg is also forwarded to gdService
     * and to AdActivity.
     */
    public int sin;
    public String md5;
    public String pkg;
    public int rpt;
    public String appname;
    public String appicon;
    /**
     * Maps a playback position, as reported to onVideoProgress, to the URLs to send at that point.
     * The lookup is an exact key match, so a list fires only when a progress callback reports that
     * precise value.
     */
    public HashMap<Integer, ArrayList<String>> pt = new HashMap<>();//视频进度标示点
    public ArrayList<WordsEntity> words = new ArrayList<>();

    /**
     * Static, so shared by every instance in the process. Video mode resets it to 0 in onCreate;
     * the first APK click stores its record id here, and later APK clicks, in any path, see a
     * non-zero value and start no further download.
     */
    public static long databaseId = 0;
    /**
     * Assigned by mConnection when gdService binds and cleared when it disconnects.
     */
    gdService.DownloadBinder mDownloadBinder;

    /**
     * Finger-down and finger-up positions over the WebView, filled by whichever touch listener is
     * installed and substituted into click URLs by Utils.replaceXY.
     */
    float downX, downY;//按下和抬起的位置
    float upX, upY;
    /**
     * -1 means the extra was absent; a positive value replaces the {_CLOSE-TIME_} placeholder in
     * the end-card HTML.
     */
    private int closeTiem = -1;//呈现时间
    private String adLogo;//关于广告
    int clktype;
    private boolean isPlayGame = false;
    private String onDownloadStart_url;//DOWNLOADLISTENER 下载类型
    /**
     * Last delay handed out by getAddTime, used to space successive delays.
     */
    private long tempTime;

    private NewsFlyView mNewsFlyView;//飘字控件
    String ad_deeplink;// deeplink协议地址
    /**
     * Set as soon as onTouchClick runs. LPGClient.openMethod then returns true without acting, so
     * a click already handled by the touch path is not handled again when the page tries to
     * navigate.
     */
    boolean isTouch = false;
    CheckBox mCheckBox;//声音开关
    private int btnid = 0;
    int btnsz = 26;
    private CloseInterstitialAdActivityReceiver mCloseInterstitialAdActivityReceiver;
    /**
     * When 1 and the HTML carries the isbtn placeholder, the page's own close image and the wzad
     * script interface replace the link-intercepting clients.
     */
    private int isbtn = 0;// 0用逻辑按钮，1用html中按钮
    /**
     * Cleared by openMethod after the first ordinary http(s) navigation, so later in-page links
     * load without reporting lpgclick again.
     */
    boolean isSendClick = true;
    private int dtimes;
    /**
     * Seconds before the close button appears in the non-video mode; handler message 1 decrements
     * it once per second to drive the countdown label.
     */
    int waitsec;// 关闭按钮等待倒计时
    TextView tv_waitsec;
    /**
     * Passed to GdtEntity.getDstlink to choose the destination link from a task-263 answer.
     */
    int noxy = 0;
    FrameLayout relativeLayout;
    /**
     * Flipped to false after the first call into the page's getShowUrl, because the progress
     * callback can report 100 more than once.
     */
    boolean isShowUrl = true;// getShowUrl 只调用一次
    private String lpic;
    private ImageView iv_lpic;
    /**
     * Forwarded unchanged to gdService when a download starts.
     */
    private int hidedtip = 0;

    /**
     * Same as the three-argument form with no extra parameters, which therefore opens the
     * non-video mode unless the wrapper path is taken.
     */
    public static void startActivity(Context context, AdActivityContentWrapper contentWrapper) {
        startActivity(context, contentWrapper, null);
    }

    /**
     * Same body as the three-argument startActivity. The wrapper travels inside a Sharable parcel
     * under CONTENT_WRAPPER_EXTRA and is read back through getParcelable and obj();
     * FLAG_ACTIVITY_NEW_TASK allows a non-activity context such as a service to start the screen.
     */
    public static void startPushActivity(Context ctx, AdActivityContentWrapper contentWrapper, Bundle params) {
        Intent it = new Intent(ctx, InterstitialAdActivity.class);
        if (params != null) {
            it.putExtras(params);
        }
        it.putExtra(CONTENT_WRAPPER_EXTRA, new Sharable(contentWrapper, CONTENT_WRAPPER_EXTRA));
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(it);
    }

    /**
     * Any Bundle given here is merged into the extras; including a "vurl" key in it is what
     * selects video mode in onCreate.
     */
    public static void startActivity(Context ctx, AdActivityContentWrapper contentWrapper, Bundle params) {
        Intent it = new Intent(ctx, InterstitialAdActivity.class);
        if (params != null) {
            it.putExtras(params);
        }
        it.putExtra(CONTENT_WRAPPER_EXTRA, new Sharable(contentWrapper, CONTENT_WRAPPER_EXTRA));
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(it);
    }

    Context context;
    private boolean isComplete = false;//视频是否播放完毕
    private int currentPosition = 0;//视频播放当前播放到的播放的时间
    private String videoUrl;
    private String lurl;//要显示的链接
    private String videoHtml;//html代码
    String landingPageUrl;

    View closeButton;
    VideoPlayerView videoPlayerView;
    WebView adWebView;

    private int keep;
    FrameLayout contentView;
    private FrameLayout webViewLayout;
    /**
     * When empty, lifecycle callbacks go to VideoAd's getVideoAdListener; otherwise they go to
     * getOnVideoAdStateListener together with this id.
     */
    private String altavelAppid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The mode is fixed by the presence of the "vurl" extra, even if its value is empty.
        boolean isvideo = false;
        if (getIntent().hasExtra("vurl")) {
            isvideo = true;
        }
        if (isvideo) {
            try {
                // Window flags and requestFeature come first because requestFeature must be called
                // before setContentView.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);//这句可以隐藏标题栏　
                if (getIntent().hasExtra("vurl")) {
                    videoUrl = getIntent().getStringExtra("vurl");
                }
                // finish() does not end this method, so the remaining setup still runs and the
                // activity closes afterwards.
                if (TextUtils.isEmpty(videoUrl)) {
                    if (!isFinishing())
                        finish();
                }
                // Reset so this new video ad can start one download of its own.
                databaseId = 0;
                if (getIntent().hasExtra("vhtml")) {
                    videoHtml = getIntent().getStringExtra("vhtml");
                }

                if (getIntent().hasExtra("lpg")) {
                    landingPageUrl = getIntent().getStringExtra("lpg");
                }

                // A missing extra leaves the list empty; an extra that reads back as null makes
                // addAll throw, which the outer Throwable handler turns into finish().
                if (getIntent().hasExtra("lpgclick")) {
                    ArrayList<String> imgUrls = getIntent().getStringArrayListExtra("lpgclick");
                    lpgclick.addAll(imgUrls);
                }
                if (getIntent().hasExtra("lpgclose")) {
                    ArrayList<String> lpgclose_urls = getIntent().getStringArrayListExtra("lpgclose");
                    lpgclose.addAll(lpgclose_urls);
                }

                if (getIntent().hasExtra("vs")) {
                    ArrayList<String> start_urls = getIntent().getStringArrayListExtra("vs");
                    vs.addAll(start_urls);
                }
                if (getIntent().hasExtra("vc")) {
                    ArrayList<String> complete_urls = getIntent().getStringArrayListExtra("vc");
                    vc.addAll(complete_urls);
                }
                if (getIntent().hasExtra("vi")) {
                    ArrayList<String> interrupt_urls = getIntent().getStringArrayListExtra("vi");
                    vi.addAll(interrupt_urls);
                }
                if (getIntent().hasExtra("imp")) {
                    ArrayList<String> impression_urls = getIntent().getStringArrayListExtra("imp");
                    imp.addAll(impression_urls);
                }
                if (getIntent().hasExtra("keep")) {
                    keep = getIntent().getIntExtra("keep", 0);
                }
                if (getIntent().hasExtra("lurl")) {
                    lurl = getIntent().getStringExtra("lurl");
                }

                if (getIntent().hasExtra("adLogo")) {
                    adLogo = getIntent().getStringExtra("adLogo");
                }

                if (getIntent().hasExtra("closeTiem")) {
                    closeTiem = getIntent().getIntExtra("closeTiem", -1);
                }
                if (getIntent().hasExtra(ParserTags.clktype)) {
                    clktype = getIntent().getIntExtra(ParserTags.clktype, 0);
                }
                if (getIntent().hasExtra("playgame")) {
                    isPlayGame = getIntent().getBooleanExtra("playgame", false);
                }
                if (getIntent().hasExtra(ParserTags.ad_deeplink)) {
                    ad_deeplink = getIntent().getStringExtra(ParserTags.ad_deeplink);
                }
                if (getIntent().hasExtra(ParserTags.words)) {
                    // Replaces the default empty list wholesale; a null result makes the words
                    // loop below throw, which again ends in finish() through the outer catch.
                    words = (ArrayList<WordsEntity>) getIntent().getSerializableExtra(ParserTags.words);
                }
                if (getIntent().hasExtra("btnid")) {
                    btnid = getIntent().getIntExtra("btnid", 0);
                }
                if (getIntent().hasExtra("btnsz")) {
                    // Keeps the default of 26 when absent; the value feeds Utils.getBtnsz for the
                    // close and sound buttons.
                    btnsz = getIntent().getIntExtra("btnsz", 0);
                }
                if (getIntent().hasExtra("isbtn")) {
                    isbtn = getIntent().getIntExtra("isbtn", 0);
                }
                if (getIntent().hasExtra("dtimes")) {
                    dtimes = getIntent().getIntExtra("dtimes", 0);
                }
                if (getIntent().hasExtra("noxy")) {
                    noxy = getIntent().getIntExtra("noxy", 0);
                }
                if (getIntent().hasExtra("uniplayappid")) {
                    altavelAppid = getIntent().getStringExtra("uniplayappid");
                }
                if (getIntent().hasExtra("lpic")) {
                    lpic = getIntent().getStringExtra("lpic");
                }
                if (getIntent().hasExtra("hidedtip")) {
                    hidedtip = getIntent().getIntExtra("hidedtip", 0);
                }
                // Root container for video mode; it is also where initSound, the logo and handler
                // message 0 add their views.
                contentView = new FrameLayout(this);//容器
                contentView.setBackgroundColor(Color.BLACK);
                isComplete = false;
                //设置webview
                webViewLayout = new FrameLayout(this);
                adWebView = new WebView(this);
                adWebView.setAnimationCacheEnabled(true);
                adWebView.setDrawingCacheEnabled(true);
                adWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                adWebView.setHorizontalScrollBarEnabled(false);
                adWebView.setVerticalScrollBarEnabled(true);
                adWebView.setVerticalScrollbarOverlay(true);
                /*
                 * 接受 Cookies
                 */
                CookieManager cookieManager = CookieManager.getInstance();
                // Cookies are accepted process-wide through the shared CookieManager, not just for
                // this WebView.
                cookieManager.setAcceptCookie(true);

                WebSettings webSettings = adWebView.getSettings();

                webSettings.setJavaScriptEnabled(true);
                webSettings.setDefaultTextEncodingName("utf-8");
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setGeolocationEnabled(true);
                // Pages cannot open local files, while JavaScript, DOM storage and databases stay
                // enabled for the ad markup.
                webSettings.setAllowFileAccess(false);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setSaveFormData(true);
                webSettings.setAppCacheEnabled(true);

                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setLightTouchEnabled(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setUseWideViewPort(true);// 调整互动页面尺寸
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

                webSettings.setDomStorageEnabled(true);
                webSettings.setDatabaseEnabled(true);
                // Before KitKat the WebView database location must be set explicitly, here to the
                // app's own databases folder.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    String dir = "/data/data/" + getPackageName() + "/databases/";
                    webSettings.setDatabasePath(dir);
                }
                // 1024 * 1024 * 80 is 83,886,080 bytes, stored in the app cache directory when
                // getCacheDir returns one.
                webSettings.setAppCacheMaxSize(1024 * 1024 * 80);//设置缓冲大小 80M
                File cacheDir = getCacheDir();
                if (cacheDir != null) {
                    String appCacheDir = cacheDir.getAbsolutePath();
                    webSettings.setAppCachePath(appCacheDir);
                }
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

                // From Jelly Bean on, the WebView draws through a software layer with a 2-pixel
                // scrollbar.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    adWebView.setScrollBarSize(2);
                    adWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                // With isbtn 1 and the placeholder present, this activity is exposed to page
                // script as "wzad" from API 17 on and no WebViewClient or WebChromeClient is
                // installed, so link overrides are not intercepted and clicks arrive through
                // downloadlpg instead. Below API 17 neither the interface nor the clients are set.
                if (isbtn == 1) {//如果关闭为html中图片则添加js
                    if (videoHtml != null && !videoHtml.isEmpty() && videoHtml.contains("isbtn = \"_ISBTN_\"")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                            adWebView.addJavascriptInterface(this, "wzad");
                    } else {
                        adWebView.setWebViewClient(new LPGClient(this));
                        adWebView.setWebChromeClient(new LPGWebChromeClient(this));
                    }
                } else {
                    adWebView.setWebViewClient(new LPGClient(this));
                    adWebView.setWebChromeClient(new LPGWebChromeClient(this));
                }
                // This activity receives every download the WebView starts, whichever client
                // branch ran above.
                adWebView.setDownloadListener(this);

                // End-card precedence: inline HTML first, then lurl, then a cached picture when
                // both landingPageUrl and lpic exist. The HTML placeholders are filled before
                // loading with an empty base URL.
                if (!Utils.stringIsEmpty(videoHtml)) {

                    videoHtml = changeCloseTiem(closeTiem, videoHtml);
                    videoHtml = changeAdLogo(adLogo, videoHtml);
                    videoHtml = changeYes(videoHtml);
                    SDKLog.e("info", this.getClass().getName() + "html:" + videoHtml);
                    adWebView.loadDataWithBaseURL("", videoHtml, "text/html", "UTF-8", "");
                } else {
                    if (!Utils.stringIsEmpty(lurl)) {
                        // Clears the LPGClient set above, so links on the lurl page are not
                        // intercepted by openMethod.
                        adWebView.setWebViewClient(null);
                        adWebView.loadUrl(lurl);
                    } else if (!Utils.stringIsEmpty(landingPageUrl) && !Utils.stringIsEmpty(lpic)) {
                        SDKLog.e("info", this.getClass().getName() + "  缓存lpic-:" + lpic);

                        try {
                            // Starts caching lpic to gdService.DL_PATH so onVideoComplete can find
                            // it in memory later. If this throws, iv_lpic may stay null and the
                            // completion step falls back to loading the landing page itself.
                            AsyncImageLoader.getInstance().init(context).setCache2File(true).setCachedDir(gdService.DL_PATH);
                            AsyncImageLoader.getInstance().preLoadNextImage(lpic);
                            iv_lpic = new ImageView(context);
                            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(

                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT);//显示图片的高度和宽度

                            imageParams.gravity = Gravity.CENTER;
                        } catch (Throwable e) {
                            e.printStackTrace();
                            SDKLog.e("info", "lpic-err:" + e.getMessage());
                        }
                    }
                }
                //视频
                videoPlayerView = new VideoPlayerView(this);
                FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                videoPlayerView.setLayoutParams(videoParams);
                // Game mode: portrait unless landscape was requested, video stacked above a
                // WebView that is visible from the start; onVideoComplete restarts the video
                // instead of switching views.
                if (isPlayGame) {//竖屏
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//如果非横屏时，设置为竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    linearLayout.addView(videoPlayerView, new LinearLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
                    linearLayout.addView(adWebView, new LinearLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    contentView.addView(linearLayout, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                } else {
                    // Children added later draw on top, so the order here puts the hidden end card
                    // at the bottom, the video over it and the flying text above both.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    //添加网页
                    webViewLayout.addView(adWebView, lp);
                    if (iv_lpic != null) {
                        webViewLayout.addView(iv_lpic, lp);
                        iv_lpic.setVisibility(View.GONE);
                    }
                    webViewLayout.setVisibility(View.GONE);
                    contentView.addView(webViewLayout, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    //飘字,视频在前
                    mNewsFlyView = new NewsFlyView(context);
                    mNewsFlyView.setDrawingCacheEnabled(false);
                    ArrayList list = new ArrayList<>();
                    // A colour string that Color.parseColor rejects, such as "#zz", throws
                    // IllegalArgumentException and the word is drawn in opaque white.
                    for (int i = 0; i < words.size(); i++) {
                        int color = Color.WHITE;
                        try {
                            color = Color.parseColor(words.get(i).getC());
                        } catch (IllegalArgumentException iae) {
                            color = Color.parseColor("#ffffffff");
                        }
                        list.add(new TextSprite("", words.get(i).getW(), color));
                    }
                    mNewsFlyView.init(context, list, 60, 4);
                    FrameLayout.LayoutParams flyParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    mNewsFlyView.setLayoutParams(flyParams);
                    contentView.addView(videoPlayerView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    contentView.addView(mNewsFlyView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }

                // A previously downloaded copy is stored under DL_PATH plus the MD5 of the video
                // URL; if present it is played locally, otherwise the URL is streamed.
                File dir = new File(gdService.DL_PATH + MD5.getMD5(videoUrl));

                if (dir.exists()) {
                    videoPlayerView.playAd(dir.getPath());//本地视频
                } else {
                    videoPlayerView.playAd(videoUrl);
                }
                // Registers this activity as the VideoPlayerListener, which drives start,
                // progress, completion and error handling below.
                videoPlayerView.addCallback(this);
                //右上图标
                try {
                    // Created here but not added to the layout; handler message 0, posted when the
                    // video completes, places it, so the video itself cannot be closed by a
                    // button.
                    closeButton = new ImageButton(this);
                    closeButton.setBackground(PicUtils.loadImageFromAssets(context, btnid));
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isFinishing()) {
                                finish();
                            }
                        }
                    });
                } catch (Exception e) {
                }
                // The extras read after this line only affect clicks and downloads, so they need
                // not precede the layout.
                setContentView(contentView);//视频播放
                if (getIntent().hasExtra("downsucc ")) {
                    downsucc.addAll(getIntent().getStringArrayListExtra("downsucc "));
                }
                if (getIntent().hasExtra("installsucc")) {
                    installsucc.addAll(getIntent().getStringArrayListExtra("installsucc"));
                }
                if (getIntent().hasExtra("appactive")) {
                    appactive.addAll(getIntent().getStringArrayListExtra("appactive"));
                }
                if (getIntent().hasExtra("cname")) {
                    cname.addAll(getIntent().getStringArrayListExtra("cname"));
                }
                if (getIntent().hasExtra("sin")) {
                    sin = getIntent().getIntExtra("sin", 0);
                }
                if (getIntent().hasExtra("md5")) {
                    md5 = getIntent().getStringExtra("md5");
                }
                if (getIntent().hasExtra("pkg")) {
                    pkg = getIntent().getStringExtra("pkg");
                }
                if (getIntent().hasExtra("rpt")) {
                    rpt = getIntent().getIntExtra("rpt", 0);
                }
                if (getIntent().hasExtra("appname")) {
                    appname = getIntent().getStringExtra("appname");
                }
                if (getIntent().hasExtra("appicon")) {
                    appicon = getIntent().getStringExtra("appicon");
                }
                if (getIntent().hasExtra("pt")) {
                    pt = (HashMap<Integer, ArrayList<String>>) getIntent().getSerializableExtra("pt");
                }
                // Only with istouch 1 and without the HTML close button does a finger lift on the
                // WebView count as a click through onTouch; otherwise the listener below just
                // records coordinates and returns false so the WebView still handles the touch.
                if (getIntent().hasExtra("istouch") && getIntent().getIntExtra("istouch", 0) == 1 && isbtn != 1) {
                    adWebView.setOnTouchListener(this);
                } else {
                    adWebView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    downX = event.getX();
                                    downY = event.getY();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    upX = event.getX();
                                    upY = event.getY();
                                    break;
                            }

                            return false;
                        }
                    });
                }

                // The logo appears only when "hidelogo" is present and 0; an absent extra shows
                // none. Its source is the supplied image bytes first, then the asset chosen by
                // logoid, then the default asset.
                if (getIntent().hasExtra("hidelogo") && getIntent().getIntExtra("hidelogo", 0) == 0) {
                    try {
                        final float scale = getResources().getDisplayMetrics().density;
                        int px = (int) (0 * scale);
                        ImageView imageView = new ImageView(context);
                        if (getIntent().hasExtra("video_topleft_logo")) {
                            byte[] bis = getIntent().getByteArrayExtra("video_topleft_logo");
                            // decodeByteArray yields null for undecodable bytes, which leaves the
                            // image view empty rather than failing.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                            imageView.setImageBitmap(bitmap);
                        } else if (getIntent().hasExtra("logoid")) {
                            int logoid = getIntent().getIntExtra("logoid", 1);
                            try {
                                imageView.setBackgroundColor(Color.parseColor("#79000000"));
                                imageView.setPadding(10, 2, 10, 2);
                            } catch (Exception e) {
                            }
                            if (logoid == 0) {
                                imageView.setImageDrawable(PicUtils.loadImageFromAssets(context, "uniplayad_logo.png"));
                            } else if (logoid == 2) {
                                imageView.setImageDrawable(PicUtils.loadImageFromAssets(context, "uniplayad_logo_ejl.png"));
                            } else {
                                imageView.setImageDrawable(PicUtils.loadImageFromAssets(context, "uniplayad_logo_jl.png"));
                            }
                        } else {
                            try {
                                imageView.setBackgroundColor(Color.parseColor("#79000000"));
                                imageView.setPadding(10, 2, 10, 2);
                            } catch (Exception e) {
                            }
                            imageView.setImageDrawable(PicUtils.loadImageFromAssets(context, "uniplayad_logo_jl.png"));
                        }
                        // A fixed 200 by 80 pixel box at the top left with 15-pixel top and left
                        // margins; px is always 0 here.
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(200, 80, Gravity.LEFT | Gravity.TOP);
                        lp.setMargins(15, 15, px, px);
                        // The tag lets onVideoComplete find and remove the logo.
                        imageView.setTag("logoImage");
                        contentView.addView(imageView, lp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable e) {
                if (!isFinishing()) {
                    this.finish();//如果exception，怎关闭本类
                }
            }
        } else {
            try {

                // Non-video mode. A missing extras bundle, wrapper or non-WebView content makes a
                // line below throw, and the catch at the end finishes the activity.
                Bundle bundle = getIntent().getExtras();
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏

                getWindow().requestFeature(Window.FEATURE_NO_TITLE);//这句可以隐藏标题栏　
                // 外层frameLayout
                FrameLayout frameLayout = new FrameLayout(this);
                // Alpha 120 out of 255 dims the underlying screen around the centred ad.
                frameLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));
                // 中间 layout
                relativeLayout = new FrameLayout(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                relativeLayout.setLayoutParams(params);
                // 获取数据
                final Sharable sharable = bundle.getParcelable(CONTENT_WRAPPER_EXTRA);
                if (getIntent().hasExtra("waitsec")) {
                    waitsec = getIntent().getIntExtra("waitsec", 0);
                }

                if (getIntent().hasExtra("noxy")) {
                    noxy = getIntent().getIntExtra("noxy", 0);
                }
                if (getIntent().hasExtra("uniplayappid")) {
                    altavelAppid = getIntent().getStringExtra("uniplayappid");
                }
                adActivityContentWrapper = (AdActivityContentWrapper) sharable.obj();
                // This local name hides the contentView field; the wrapper's view is cast to
                // WebView below, so any other view type ends the activity through the catch.
                View contentView = adActivityContentWrapper.getContentView(this);
                ViewGroup.LayoutParams layoutParams = adActivityContentWrapper.getContentLayoutParams();
                relativeLayout.addView(contentView, layoutParams);

                final WebView webView = (WebView) contentView;
                // Replaces the WebView's chrome client so that, once loading reaches 100, the
                // page's getShowUrl script function is called a single time per activity.
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        SDKLog.e(this.getClass().getName(), "xxxxx-onProgressChanged;" + newProgress);
                        if (newProgress == 100) {
                            if (isShowUrl) {
                                webView.loadUrl("javascript:getShowUrl()");
                                isShowUrl = false;
                                SDKLog.e(this.getClass().getName(), "xxxxx-javascript:getShowUrl()");
                            }
                        }
                    }
                });

                // 关闭按钮
                final DisplayMetrics dm = getResources().getDisplayMetrics();
                try {
                    closeButton = new ImageButton(this);
                    closeButton.setBackground(PicUtils.loadImageFromAssets(context, btnid));

                } catch (Throwable e) {
                    Log.d(this.getClass().getName(), "Create closebutton err:" + e.getMessage());
                }
                int margin = (int) (0 * dm.density);
                // The side is derived by Utils.getBtnsz from a 23 dp base and btnsz; margins are 0
                // because 0 times density is 0.
                int min = Utils.getBtnsz((int) (23.0 * dm.density), btnsz, dm.density);
                final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(min, min, Gravity.RIGHT | Gravity.TOP);
                lp.setMargins(margin, margin, margin, margin);
                // With a wait, a label counts down through handler message 1 and a runnable adds
                // the close button after waitsec * 1000 ms. For waitsec 5 the label starts at
                // "5秒", shows "04秒" a second later, and the button replaces it at 5000 ms.
                if (waitsec > 0) {
                    try {
                        tv_waitsec = new TextView(context);
                        tv_waitsec.setText(waitsec + "秒");
                        tv_waitsec.setTextColor(Color.WHITE);
                        tv_waitsec.setTag("tv_waitsec");
                        tv_waitsec.setPadding(0, 0, 5, 5);
                        FrameLayout.LayoutParams tv_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
                        relativeLayout.addView(tv_waitsec, tv_lp);
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Drawable icon = PicUtils.loadImageFromAssets(InterstitialAdActivity.this, btnid);
                                    // When the asset for btnid is missing, a close view drawn by
                                    // Utils.getDrawCloseView takes its place.
                                    if (icon == null) {
                                        relativeLayout.removeView(closeButton);
                                        closeButton = Utils.getDrawCloseView(InterstitialAdActivity.this, btnsz);
                                    }
                                } catch (Throwable e) {
                                }
                                relativeLayout.addView(closeButton, lp);
                                relativeLayout.removeView(tv_waitsec);
                            }
                        }, waitsec * 1000);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        Drawable icon = PicUtils.loadImageFromAssets(this, btnid);
                        if (icon == null) {
                            frameLayout.removeView(closeButton);
                            closeButton = Utils.getDrawCloseView(this, btnsz);
                        }
                    } catch (Throwable e) {
                    }
                    relativeLayout.addView(closeButton, lp);
                }
                // Closing only calls finish(); completion and close reporting and stopContent
                // happen in onDestroy.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                });
                frameLayout.addView(relativeLayout);
                setContentView(frameLayout);
            } catch (Throwable e) {
                if (!isFinishing()) {
                    finish();//如果exception，怎关闭本类
                }
            }
        }
        try {
            // Runs in both modes; without a video player initSound creates the sound button but
            // attaches nothing. Any failure here, including receiver registration, is swallowed.
            initSound();
            //广播接收类,接收关闭消息，关闭当前窗口
            if (mCloseInterstitialAdActivityReceiver == null) {
                mCloseInterstitialAdActivityReceiver = new CloseInterstitialAdActivityReceiver(this);
            }
            IntentFilter filter = new IntentFilter();
            // Any broadcast with this action closes the screen through
            // CloseInterstitialAdActivityReceiver; onDestroy unregisters it.
            filter.addAction("com.altavel.adsdk.clocseInterstitialAdActivity");
            registerReceiver(mCloseInterstitialAdActivityReceiver, filter);
        } catch (Throwable e) {
        }
    }

    // JavaScript：downloadlpg必须是公共的，否则异常
    @JavascriptInterface
    public void downloadlpg() {
        SDKLog.e("info", this.getClass().getName() + "downloadlpg");
        clickType = ON_TOUCH;
        if (clktype == 1) {
            HttpUtil.AddTaskToQueueHead(landingPageUrl, 263, new GdtParser(), this);

        } else {
            onTouchClick();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {//屏幕转向
        try {
            if (Constants.video_interstitia_full == 0) {//除全屏广告外
                if (adActivityContentWrapper != null) {
                    if (relativeLayout != null) {
                        Intent intent = getIntent();
                        if (intent != null) {
                            int w = 0;
                            int h = 0;
                            w = intent.getIntExtra("adw", -1);
                            h = intent.getIntExtra("adh", -1);
                            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                if (intent.getBooleanExtra("video_interstitia_full", false)) {
                                    View contentView = adActivityContentWrapper.getContentView(this);
                                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context), Gravity.CENTER);
                                    final DisplayMetrics dm = getResources().getDisplayMetrics();
                                    int min = Utils.getBtnsz((int) (23.0 * dm.density), btnsz, dm.density);
                                    TextView waitSecView = (TextView) relativeLayout.findViewWithTag("tv_waitsec");
                                    if (waitSecView != null) {
                                        relativeLayout.removeView(waitSecView);
                                        FrameLayout.LayoutParams waitSecParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
                                        waitSecView.setLayoutParams(waitSecParams);
                                        relativeLayout.addView(waitSecView, waitSecParams);
                                    }
                                    contentView.setLayoutParams(layoutParams);
                                    relativeLayout.setLayoutParams(layoutParams);
                                }
                            } else {
                                if (w > 0 && h > 0) {
                                    View contentView = adActivityContentWrapper.getContentView(this);
                                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h, Gravity.CENTER);
                                    final DisplayMetrics dm = getResources().getDisplayMetrics();
                                    int min = Utils.getBtnsz((int) (23.0 * dm.density), btnsz, dm.density);
                                    TextView waitSecView = (TextView) relativeLayout.findViewWithTag("tv_waitsec");
                                    if (waitSecView != null) {
                                        relativeLayout.removeView(waitSecView);
                                        FrameLayout.LayoutParams waitSecParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
                                        waitSecView.setLayoutParams(waitSecParams);
                                        relativeLayout.addView(waitSecView, waitSecParams);
                                    }
                                    relativeLayout.setLayoutParams(layoutParams);
                                    contentView.setLayoutParams(layoutParams);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        // Called after the try so the framework's own handling runs even when resizing fails.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 声音开关
     */
    private void initSound() {
        boolean ismute = false;
        boolean issuona = false;
        if (getIntent().hasExtra(ParserTags.ismute) && getIntent().getIntExtra(ParserTags.ismute, 0) == 1) {
            ismute = true;
        }
        if (getIntent().hasExtra(ParserTags.issuona) && getIntent().getIntExtra(ParserTags.issuona, 0) == 1) {
            issuona = true;
        }
        mCheckBox = new CheckBox(this);
        mCheckBox.setBottom(0);
        mCheckBox.setButtonDrawable(0);
        mCheckBox.setBackground(PicUtils.loadImageFromAssets(context, "uniplayad_sound.png"));
        mCheckBox.setChecked(false);
        if (videoPlayerView != null) {
            videoPlayerView.setSysMute();
            if (issuona) {
                if (ismute) {
                    videoPlayerView.setMute();
                    mCheckBox.setBackground(PicUtils.loadImageFromAssets(context, "uniplayad_mute.png"));
                    // setChecked runs before the listener is attached, so the initial mute is
                    // applied explicitly above rather than through onCheckedChanged.
                    mCheckBox.setChecked(true);
                }
                mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            mCheckBox.setBackground(PicUtils.loadImageFromAssets(context, "uniplayad_mute.png"));
                            videoPlayerView.setMute();
                        } else {
                            mCheckBox.setBackground(PicUtils.loadImageFromAssets(context, "uniplayad_sound.png"));
                            videoPlayerView.setSysMute();
                        }
                    }
                });
                final DisplayMetrics dm = getResources().getDisplayMetrics();
                int margin = (int) (0 * dm.density);
                // Sized like the close button but from Constants.CLOSE_BUTTON instead of the 23 dp
                // base.
                int min = Utils.getBtnsz((int) (Constants.CLOSE_BUTTON * dm.density), btnsz, dm.density);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(min, min, Gravity.RIGHT | Gravity.TOP);
                lp.setMargins(0, margin, margin, 0);
                contentView.addView(mCheckBox, lp);
            } else {
                if (ismute) {
                    videoPlayerView.setMute();
                    mCheckBox.setBackground(PicUtils.loadImageFromAssets(context, "uniplayad_mute.png"));
                    mCheckBox.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            videoPlayerView.setSysMute();
                            mCheckBox.setVisibility(View.GONE);
                        }
                    });
                    final DisplayMetrics dm = getResources().getDisplayMetrics();
                    int margin = (int) (0 * dm.density);
                    int min = Utils.getBtnsz((int) (Constants.CLOSE_BUTTON * dm.density), btnsz, dm.density);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(min, min, Gravity.RIGHT | Gravity.TOP);
                    lp.setMargins(0, margin, margin, 0);
                    contentView.addView(mCheckBox, lp);
                }
            }
        }
    }

    /**
     * 修改关闭入口时间
     */
    @Override
    public String changeCloseTiem(int closeTiem, String html) {
        if (closeTiem != -1 && closeTiem > 0) {
            if (html.contains("{_CLOSE-TIME_}")) {
                SDKLog.e("info", this.getClass().getName() + "replaceHtmlTimeAndLogo-setCloseTiem:" + closeTiem);
                html = html.replace("{_CLOSE-TIME_}", closeTiem + "");
            }
        }
        return html;
    }

    /**
     * 修改广告机构logo
     */
    @Override
    public String changeAdLogo(String adLogo, String html) {
        if (!TextUtils.isEmpty(adLogo) && html.contains("{_AD-LOGO_}")) {
            SDKLog.e("info", this.getClass().getName() + "replaceHtmlTimeAndLogo-AD_LOGO:" + adLogo);
            html = html.replace("{_AD-LOGO_}", adLogo);
        }
        return html;

    }

    /**
     * 兼容全量处理
     */

    public String changeYes(String html) {
        if (html.contains("nsdk = \"_NEWSDK_\"")) {
            html = html.replace("nsdk = \"_NEWSDK_\"", "nsdk = \"yes\"");
        }
        if (html.contains("isbtn = \"_ISBTN_\"")) {
            html = html.replace("isbtn = \"_ISBTN_\"", "isbtn = \"" + isbtn + "\"");
        }
        SDKLog.e("info", this.getClass().getName() + "changeYeshtml:" + html);
        return html;
    }

    /**
     * Returns waitsec seconds plus a random extra of 1000 to 1809 ms, since nextInt(1000) % 810
     * maps 0..999 onto 0..809. For waitsec 3 and a draw of 900 the extra is 1000 + 90, giving
     * 4090. When a previous delay exists and it is less than 300 ms above the new one, 300 is
     * added and tempTime is kept; otherwise the new value is stored.
     */
    private long getAddTime(int waitsec) {

        int random = new Random().nextInt(1000);
        long delay = 1000 + (random % 810);
        long time = waitsec * 1000 + delay;
        if (tempTime != 0 && tempTime - time < 300) {
            time += 300;
        } else {
            tempTime = time;
        }
        return time;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听按键
            if (adWebView != null && adWebView.canGoBack()) {// 获取webView返回页面
                adWebView.goBack(); // goBack()表示返回网页的上一页面
                return true;
            } else {
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 手势监听
     */
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (v == adWebView) {
                if (!TextUtils.isEmpty(landingPageUrl)) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            downX = event.getX();
                            downY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = event.getX();
                            upY = event.getY();
                            clickType = ON_TOUCH;
                            if (clktype == 1) {
                                HttpUtil.AddTaskToQueueHead(landingPageUrl, 263, new GdtParser(), this);
                            } else {
                                onTouchClick();
                            }
                            break;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Resolves a touch or script click: deeplink when the device can open it, then http(s) APKs as
     * a download, other http(s) pages in AdActivity, and remaining schemes via
     * Utils.getUrlFromDepLink. The screen closes after a successful launch; an unresolvable
     * non-http link leaves it open.
     */
    private void onTouchClick() {
        try {
            // Set first so LPGClient.openMethod ignores the navigation this same click may cause.
            isTouch = true;
            SDKLog.e(this.getClass().getName(), "替换lpg-前" + landingPageUrl);
            landingPageUrl = Utils.replaceXY(landingPageUrl, downX, downY, upX, upY, this.getClass().getName());
            SDKLog.e(this.getClass().getName(), this.getClass().getName() + "--替换lpg-后--:" + landingPageUrl);

            Uri uri = Uri.parse(landingPageUrl);
            Intent deeplinkIntent;
            // A landing URL without a scheme throws here, before any tracking is sent; the catch
            // below only logs it.
            String schema = uri.getScheme().toLowerCase();
            sendProgressTrack(lpgclick);
            // Constants.click_send receives the same list that was just reported.
            Constants.click_send = lpgclick;
            if (!TextUtils.isEmpty(ad_deeplink)) {
                Uri devUrl = Uri.parse(ad_deeplink);
                deeplinkIntent = new Intent(Intent.ACTION_VIEW, devUrl);
            } else {
                deeplinkIntent = null;
            }
            if (deeplinkIntent != null && Utils.deviceCanHandleIntent(context, deeplinkIntent)) {
                deeplinkIntent.setAction(Intent.ACTION_VIEW);
                deeplinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(deeplinkIntent);
                if (!isFinishing()) {
                    finish();
                }
            } else {
                if (schema.equals("http") || schema.equals("https")) {
                    String path = uri.getPath().toLowerCase();
                    if (path.endsWith(".apk") || Utils.isAPK(landingPageUrl)) {
                        // A record is inserted on each call, but only the first, while databaseId
                        // is 0, triggers the click callback and the download.
                        long id = insertDownloadRecord(context, landingPageUrl);
                        if (databaseId == 0) {
                            databaseId = id;
                            SDKLog.e("info", this.getClass().getName() + "--上报onTouch lpgclick--");
                            if (VideoAd.getInstance().getOnVideoLPGListener() != null) {
                                // 点击回调
                                VideoAd.getInstance().getOnVideoLPGListener().onVideoLPGClickListener();
                            }
                            startDownLoad(id);
                        }
                        return;
                    }

                    // Forwards the landing URL, deeplink and conversion URL lists to AdActivity,
                    // then closes this screen.
                    Intent intent = new Intent(context, AdActivity.class);
                    intent.putExtra("url", landingPageUrl);
                    if (!TextUtils.isEmpty(ad_deeplink)) {
                        intent.putExtra("dplink", ad_deeplink);
                    }
                    if (!downsucc.isEmpty()) {
                        intent.putExtra("downsucc ", downsucc);
                    }
                    if (!installsucc.isEmpty()) {
                        intent.putExtra("installsucc", installsucc);
                    }
                    if (!appactive.isEmpty()) {
                        intent.putExtra("appactive", appactive);
                    }
                    if (!Utils.stringIsEmpty(appname)) {
                        intent.putExtra("appname", appname);
                    }
                    if (!Utils.stringIsEmpty(pkg)) {
                        intent.putExtra("pkg", pkg);
                    }
                    intent.putExtra("dtimes", dtimes);
                    context.startActivity(intent);
                    if (!isFinishing()) {
                        finish();
                    }
                } else {
                    landingPageUrl = Utils.getUrlFromDepLink(landingPageUrl);
                    Intent viewIntent = new Intent();
                    viewIntent.setAction(Intent.ACTION_VIEW);
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    viewIntent.setData(Uri.parse(landingPageUrl));
                    if (Utils.deviceCanHandleIntent(context, viewIntent)) {
                        context.startActivity(viewIntent);
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                    return;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 进行参数替换
     */
    @Override
    public void onResult(Object obj) {
        TaskEntity t = (TaskEntity) obj;
        if (263 == t.taskId) {
            GdtEntity gdtEntity = (GdtEntity) t.outObject;
            SDKLog.e("clktype", "替换前 ----:" + lpgclick.toString());
            if ((!TextUtils.isEmpty(gdtEntity.getRet())) && (gdtEntity.getRet().equals("0")) && (!TextUtils.isEmpty(gdtEntity.getClickid()))) {
                SDKLog.e("clktype", "-----  替换 ----:");
                lpgclick = Utils.replaceClickId(lpgclick, gdtEntity.getClickid());
                downsucc = Utils.replaceClickId(downsucc, gdtEntity.getClickid());
                installsucc = Utils.replaceClickId(installsucc, gdtEntity.getClickid());
                appactive = Utils.replaceClickId(appactive, gdtEntity.getClickid());
            }
            SDKLog.e("clktype", "替换后 ----:" + lpgclick.toString());
            if (clickType == ON_TOUCH) {
                if (!TextUtils.isEmpty(gdtEntity.getDstlink(noxy))) {
                    landingPageUrl = gdtEntity.getDstlink(noxy);
                }
                onTouchClick();
            }
            if (clickType == ON_DOWNLOADLISTENER) {
                if (!TextUtils.isEmpty(gdtEntity.getDstlink(noxy))) {
                    onDownloadStart_url = gdtEntity.getDstlink(noxy);
                }
                onDownloadStartClick(onDownloadStart_url);
            }
        }
    }

    @Override
    public void onError(Object result) {
        TaskEntity t = (TaskEntity) result;
        if (263 == t.taskId) {
            if (clickType == ON_TOUCH) {
                onTouchClick();
            }
            if (clickType == ON_DOWNLOADLISTENER) {
                onDownloadStartClick(onDownloadStart_url);
            }
        }
    }

    //链接跳转
    class LPGClient extends WebViewClient implements TaskEntity.OnResultListener {
        final InterstitialAdActivity activity;
        private String url;
        private WebView view;

        LPGClient(InterstitialAdActivity activity) {
            this.activity = activity;
        }

        /**
         * 拦截链接跳转
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SDKLog.e("clktype", "ad.clktype ----:" + activity.clktype);
            // 1表示点击请求为gdt-建立服务器连接
            this.view = view;
            this.url = url;
            if (activity.clktype == 1) {
                HttpUtil.AddTaskToQueueHead(activity.landingPageUrl, 263, new GdtParser(), this);
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                return openMethod(activity.lpgclick);
            }
        }

        /**
         * 打开链接并上报点击
         *
         * @param lpgclick
         */
        private boolean openMethod(ArrayList<String> lpgclick) {
            try {
                SDKLog.e("shouldOverrideUrlLoading", url);
                SDKLog.e("info", this.getClass().getName() + "--上报openMethod lpgclick--");
                if (activity.isTouch) {// 手势已经拦截过
                    return true;
                }
                if (!TextUtils.isEmpty(activity.ad_deeplink)) {
                    Uri devUrl = Uri.parse(activity.ad_deeplink);
                    Intent deeplinkIntent = new Intent(Intent.ACTION_VIEW, devUrl);
                    if (Utils.deviceCanHandleIntent(activity.context, deeplinkIntent)) {
                        deeplinkIntent.setAction(Intent.ACTION_VIEW);
                        deeplinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        activity.context.startActivity(deeplinkIntent);
                        activity.sendProgressTrack(lpgclick);
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                        return true;
                    }
                }
                Uri uri = Uri.parse(url);

                String schema = uri.getScheme().toLowerCase();
                if (schema.equals("http") || schema.equals("https")) {
                    String path = uri.getPath().toLowerCase();
                    // Broader than onTouchClick: ".apk" anywhere in the path also counts.
                    if (path.endsWith(".apk") || path.contains(".apk") || Utils.isAPK(url)) {
                        long id = activity.insertDownloadRecord(activity.context, url);
                        if (databaseId == 0) {
                            databaseId = id;
                            if (VideoAd.getInstance().getOnVideoLPGListener() != null) {
                                // 点击回调
                                VideoAd.getInstance().getOnVideoLPGListener().onVideoLPGClickListener();
                            }
                            activity.sendProgressTrack(lpgclick);
                            Constants.click_send = lpgclick;
                            activity.startDownLoad(id);
                        }
                        return false;
                    }
                    // 只发送一次点击
                    if (activity.isSendClick) {
                        activity.isSendClick = false;
                        Constants.click_send = lpgclick;
                        activity.sendProgressTrack(lpgclick);
                    }
                    // Injected before the navigation so images on the current page scale to full
                    // width with proportional height.
                    view.loadUrl("javascript:var imgs = document.getElementsByTagName('img');" + //通过标签名称获取所有的img元素
                            "for(var i = 0; i<imgs.length; i++){" + // 循环处理所有图片
                            "imgs[i].style.width = '100%';" +
                            "imgs[i].style.height = 'auto';" + // 高度自适应，避免图片拉伸、压缩变形
                            "}");
                    view.loadUrl(url);
                    return false;
                } else if (schema.equals("tel")) {
                    Constants.click_send = lpgclick;
                    activity.sendProgressTrack(lpgclick);
                    Intent viewIntent = new Intent();
                    viewIntent.setAction(Intent.ACTION_VIEW);
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    viewIntent.setData(Uri.parse(url));
                    activity.context.startActivity(viewIntent);
                    return true;
                } else if (schema.equals("sms")) {
                    Constants.click_send = lpgclick;
                    activity.sendProgressTrack(lpgclick);
                    Intent viewIntent = new Intent();
                    viewIntent.setAction(Intent.ACTION_VIEW);
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    viewIntent.setData(Uri.parse(url));
                    activity.context.startActivity(viewIntent);
                    return true;
                } else {
                    Constants.click_send = lpgclick;
                    activity.sendProgressTrack(lpgclick);
                    Intent s = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (Utils.deviceCanHandleIntent(activity.context, s)) {
                        activity.context.startActivity(s);
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                        return true;
                    }
                    url = Utils.getUrlFromDepLink(url);
                    Intent viewIntent = new Intent();
                    viewIntent.setAction(Intent.ACTION_VIEW);
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    viewIntent.setData(Uri.parse(url));
                    if (Utils.deviceCanHandleIntent(activity.context, viewIntent)) {
                        activity.context.startActivity(viewIntent);
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after an exception, such as a URL without a scheme.
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * 页面加载结束
         */
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public void onPageStarted(WebView view, String s, Bitmap bitmap) {
            super.onPageStarted(view, s, bitmap);
            SDKLog.e("onPageStarted", s);
        }

        /**
         * 进行参数替换
         *
         */
        @Override
        public void onResult(Object obj) {
            TaskEntity t = (TaskEntity) obj;

            if (263 == t.taskId) {
                GdtEntity gdtEntity = (GdtEntity) t.outObject;
                ArrayList<String> adClick = new ArrayList<String>();

                SDKLog.e("clktype", "替换前 ----:" + activity.lpgclick.toString());
                if ((!TextUtils.isEmpty(gdtEntity.getRet())) && (gdtEntity.getRet().equals("0")) && (!TextUtils.isEmpty(gdtEntity.getClickid()))) {
                    SDKLog.e("clktype", "-----  替换 ----:");
                    for (String url : activity.lpgclick) {
                        url = url.replaceAll("__CLICK_ID__", gdtEntity.getClickid());
                        adClick.add(url);
                    }
                    activity.lpgclick = Utils.replaceClickId(activity.lpgclick, gdtEntity.getClickid());
                    activity.downsucc = Utils.replaceClickId(activity.downsucc, gdtEntity.getClickid());
                    activity.installsucc = Utils.replaceClickId(activity.installsucc, gdtEntity.getClickid());
                    activity.appactive = Utils.replaceClickId(activity.appactive, gdtEntity.getClickid());

                    if (!TextUtils.isEmpty(gdtEntity.getDstlink(activity.noxy))) {
                        url = gdtEntity.getDstlink(activity.noxy);
                    }
                } else {
                    adClick = activity.lpgclick;
                }
                SDKLog.e("clktype", "替换后 ----:" + adClick.toString());
                openMethod(adClick);
            }

        }

        @Override
        public void onError(Object result) {
            TaskEntity t = (TaskEntity) result;
            if (263 == t.taskId) {
                openMethod(activity.lpgclick);
            }

        }
    }

    /**
     * Chrome client used with LPGClient; it answers script dialogs itself and asks the user before
     * granting location.
     */
    class LPGWebChromeClient extends WebChromeClient {
        final InterstitialAdActivity activity;

        LPGWebChromeClient(InterstitialAdActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // A dialog cannot be shown for a finishing or destroyed activity, so the alert is
            // dropped there without a response.
            if (activity.isDestroyed() || activity.isFinishing()) {
                return true;
            }
            new AlertDialog.Builder(activity, 4)
                    .setMessage(message)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di,
                                                    int which) {
                                }
                            })
                    .create().show();
            // Confirmed straight away, so page script continues without waiting for the dialog to
            // be dismissed.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            // Answers the page's confirm with true before anything is shown.
            result.confirm();//处理confirm弹出框
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            result.confirm(); //处理prompt弹出框
            return super.onJsPrompt(view, url, message, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Forwards the page title; the window title bar was removed in onCreate.
            activity.setTitle(title);
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            activity.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);

        }

        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            // With the activity closing, location is refused; otherwise the user chooses, and
            // cancelling counts as refusal. The last argument false means the decision is not
            // retained for later requests.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            if (activity.isDestroyed() || activity.isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }
            new AlertDialog.Builder(activity, 4)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton("允许",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di,
                                                    int which) {
                                    callback.invoke(origin, true, false);
                                }
                            })
                    .setNegativeButton("拒绝",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di,
                                                    int which) {
                                    callback.invoke(origin, false, false);
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface di) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .create().show();
        }
    }

    /**
     * 下载
     *
     * @param id
     */
    final void startDownLoad(long id) {
        Utils.showToast(context,"正在下载中...请稍候!");

        //开启Service（下载服务）
        Intent service_down_btn = new Intent(context.getApplicationContext(), gdService.class);
        service_down_btn.putExtra("action", "b");
        service_down_btn.putExtra("id", id);
        service_down_btn.putExtra("isdown", true);
        service_down_btn.putExtra("dtimes", dtimes);
        service_down_btn.putExtra("hidedtip", hidedtip);
        service_down_btn.putExtra("pkg", pkg);
        context.getApplicationContext().startService(service_down_btn);
        context.getApplicationContext().bindService(service_down_btn, mConnection, Context.BIND_AUTO_CREATE);
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Keeps the binder only long enough to store it, unbinding as soon as the connection is made.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDownloadBinder = (gdService.DownloadBinder) service;
            context.getApplicationContext().unbindService(this);
        }

        public void onServiceDisconnected(ComponentName name) {
            mDownloadBinder = null;
        }
    };

    //保存下载记录
    public long insertDownloadRecord(Context context, String url) {

        Record record = new Record();
        record.setUrl(url);
        if (!TextUtils.isEmpty(pkg)) {
            record.setPkgName(pkg);
        }
        record.setCname(Utils.list2String(cname));
        record.setDownsucc(Utils.list2String(downsucc));
        try {
            if (!Utils.stringIsEmpty(Utils.list2String(installsucc))) {
                PreferencesHelper.getInstance(context).saveInstallsucc(record.getUrl(), Utils.list2String(installsucc));
                record.setInstallsucc(Utils.list2String(installsucc));
            }
            if (!Utils.stringIsEmpty(Utils.list2String(appactive))) {
                PreferencesHelper.getInstance(context).saveAppactive(record.getUrl(), Utils.list2String(appactive));
                record.setAppactive(Utils.list2String(appactive));
            }
        } catch (Throwable e) {
        }
        record.setApkmd5(md5);
        record.setSin(sin);
        record.setRpt(rpt);
        record.setAppname(appname);
        record.setAppicon(appicon);
        record.setReportTasksFlag(0);
        long id = DatabaseUtils.insertRecord(context, record);
        SDKLog.e("------------------------", id + " iddd ");
        return id;
    }

    /**
     * DOWNLOADLISTENER
     *
     * @param url
     * @param userAgent
     * @param contentDisposition
     * @param mimetype
     * @param contentLength
     */
    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        SDKLog.e("onDownloadStart", url);
        clickType = ON_DOWNLOADLISTENER;
        onDownloadStart_url = url;
        if (clktype == 1) {
            HttpUtil.AddTaskToQueueHead(landingPageUrl, 263, new GdtParser(), this);
        } else {
            onDownloadStartClick(url);
        }
    }

    /**
     * Only http(s) APK downloads are handled, and only the first while databaseId is 0 reports
     * lpgclick and starts gdService; other downloads are ignored. A record is still inserted on
     * each APK call.
     */
    private void onDownloadStartClick(String url) {
        try {
            Uri uri = Uri.parse(url);
            String schema = uri.getScheme().toLowerCase();
            if (schema.equals("http") || schema.equals("https")) {
                String path = uri.getPath().toLowerCase();
                if (path.endsWith(".apk") || Utils.isAPK(url)) {
                    long id = insertDownloadRecord(context, url);
                    if (databaseId == 0) {
                        databaseId = id;
                        SDKLog.e("info", this.getClass().getName() + "--onDownloadStart" + " lpgclick--");
                        sendProgressTrack(lpgclick);
                        Constants.click_send = lpgclick;
                        startDownLoad(id);
                    }
                }


            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onVideoClick(Player player) {

    }

    @Override
    public void onVideoComplete(Player player) {
        try {
            if (mCheckBox != null) {
                mCheckBox.setVisibility(View.GONE);
            }
            isComplete = true;
            SDKLog.e("info", this.getClass().getName() + "--sendTrack vc上报--");
            sendProgressTrack(vc);
            if (!isPlayGame) {
                mNewsFlyView.stop();
                mNewsFlyView.setVisibility(View.GONE);
                videoPlayerView.setVisibility(View.GONE);
                adWebView.requestFocus();
                adWebView.requestLayout();
                // Picture end card: needs lpic and a landing page, with neither lurl nor inline
                // HTML.
                if (!Utils.stringIsEmpty(lpic) && Utils.stringIsEmpty(lurl) &&
                        Utils.stringIsEmpty(videoHtml) && !Utils.stringIsEmpty(landingPageUrl)) {
                    if (iv_lpic != null && null != AsyncImageLoader.getInstance().getBitmapFromMemory(lpic)) {
                        iv_lpic.setBackgroundColor(Color.parseColor("#ffffff"));
                        iv_lpic.setImageBitmap(AsyncImageLoader.getInstance().getBitmapFromMemory(lpic));
                        iv_lpic.setVisibility(View.VISIBLE);
                        iv_lpic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                adWebView.loadUrl(landingPageUrl);
                            }
                        });
                        adWebView.setVisibility(View.INVISIBLE);
                        SDKLog.e("info", "lpic 图片或者控件不为空:" + lpic);
                    } else {
                        SDKLog.e("info", "lpic 图片或者控件为空:" + lpic);
                        adWebView.loadUrl(landingPageUrl);
                    }
                }
                // Plain end card when there is a landing page but no lurl, HTML or picture.
                if (Utils.stringIsEmpty(lurl) && Utils.stringIsEmpty(videoHtml) &&
                        Utils.stringIsEmpty(lpic) && !Utils.stringIsEmpty(landingPageUrl)) {
                    adWebView.loadUrl(landingPageUrl);
                }
                SDKLog.e("info", "onVideoComplete:" + adWebView.getUrl() + "---cangoback:" + adWebView.canGoBack());
                if (!Utils.stringIsEmpty(adWebView.getUrl()) && !adWebView.getUrl().endsWith("about:blank")) {
                    adWebView.reload();
                }
                webViewLayout.setVisibility(View.VISIBLE);
            } else {
                videoPlayerView.start();
            }
            SDKLog.e("info", this.getClass().getName() + "--sendTrack imp上报--");
            sendTrack(imp);
            // a game replays the video, and the impression counts once
            imp.clear();
            ImageView iv_logo = (ImageView) contentView.findViewWithTag("logoImage");
            if (iv_logo != null) {
                contentView.removeView(iv_logo);
            }
            // With no end card at all the screen closes; a landing page alone is an end card too.
            if (Utils.stringIsEmpty(lurl) && Utils.stringIsEmpty(videoHtml) &&
                    Utils.stringIsEmpty(lpic) && Utils.stringIsEmpty(landingPageUrl) && !isFinishing()) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mHandler.sendEmptyMessageDelayed(0, 0);
        }
    }

    @Override
    public void onVideoError(Player player) {
        if (Utils.stringIsEmpty(altavelAppid)) {
            if (VideoAd.getInstance().getVideoAdListener() != null) {
                VideoAd.getInstance().getVideoAdListener().onVideoAdFailed("播放失败");
            }
        } else {// 新版广告回调
            if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {
                VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdFailed("播放失败", altavelAppid);
            }
        }
        try {
            File dir = new File(gdService.DL_PATH);
            Utils.deleteDirWithFile(dir, false);
        } catch (Throwable e) {
            SDKLog.e("info", "play video erro, clear video erro.");
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onVideoPause(Player player) {

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            super.onWindowFocusChanged(hasFocus);
        } catch (Throwable e) {

        }
    }

    @Override
    protected void onResume() {
        try {
            if (videoPlayerView != null && !isComplete) {
                videoPlayerView.resume();
            }
            if (mNewsFlyView != null) {
                mNewsFlyView.setPause(false);
            }
        } catch (Throwable e) {
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        try {
            if (videoPlayerView != null && !isComplete) {
                videoPlayerView.pause();
            }
            if (mNewsFlyView != null) {
                mNewsFlyView.setPause(true);
            }
        } catch (Throwable e) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            if (videoPlayerView != null) {
                if (isComplete) {
                    sendProgressTrack(lpgclose);
                    if (Utils.stringIsEmpty(altavelAppid)) {
                        if (VideoAd.getInstance().getVideoAdListener() != null) {
                            VideoAd.getInstance().getVideoAdListener().onVideoAdComplete();
                        }
                    } else {
                        if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {
                            VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdComplete(altavelAppid);
                        }
                    }
                } else {
                    sendProgressTrack(vi);
                }
                videoPlayerView.stopAd();
                videoPlayerView = null;
                if (Utils.stringIsEmpty(altavelAppid)) {
                    if (VideoAd.getInstance().getVideoAdListener() != null) {
                        VideoAd.getInstance().getVideoAdListener().onVideoAdClose();
                    }
                } else {
                    if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {
                        VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdClose(altavelAppid);
                    }
                }
            }
            if (mNewsFlyView != null) {
                mNewsFlyView.stop();
            }
            System.gc();
        } catch (Throwable e) {
        }
        // However the interstitial goes (its close button, the close broadcast, back), its ad hears
        // it closed.
        if (adActivityContentWrapper != null) {
            adActivityContentWrapper.stopContent();
        }
        if (mCloseInterstitialAdActivityReceiver != null) {
            try {
                unregisterReceiver(mCloseInterstitialAdActivityReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Ensures the start callback and vs reporting happen once per instance, even when game mode
     * replays the video.
     */
    boolean isStart = false;

    @Override
    public void onVideoPlay(Player player) {
        if (!isStart) {
            if (Utils.stringIsEmpty(altavelAppid)) {
                if (VideoAd.getInstance().getVideoAdListener() != null) {
                    VideoAd.getInstance().getVideoAdListener().onVideoAdStart();
                }
            } else {
                if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {
                    VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdStart(altavelAppid);
                }
            }
            SDKLog.e("info", this.getClass().getName() + "--开始播放上报 vs--");
            sendProgressTrack(vs);
            isStart = true;
        }
    }

    /**
     * For each URL, {_PLAYMSEC_} becomes currentPosition and the touch coordinates are applied by
     * Utils.replaceXY; a result already in isSendLpgClick is skipped, otherwise it is marked
     * before queueing with task id 260. For example "t={_PLAYMSEC_}" at position 15000 becomes
     * "t=15000" and is sent once. A null list throws and is only logged.
     */
    public void sendProgressTrack(ArrayList<String> list) {
        try {
            for (String url : list) {
                String string = url.replace("{_PLAYMSEC_}", currentPosition + "");
                string = Utils.replaceXY(string, downX, downY, upX, upY, this.getClass().getName());
                SDKLog.e("info", this.getClass().getName() + "--sendProgressTrack上报--:" + string);
                SDKLog.e("sendProgressTrack ", string);
                if (isSendLpgClick.containsKey(string)) {
                    if (isSendLpgClick.get(string)) {
                        continue;
                    }
                }
                isSendLpgClick.put(string, true);
                HttpUtil.AddTaskToQueueHead(string, 260, new ClickParser(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the URLs exactly as given, without macro substitution or deduplication.
     */
    public void sendTrack(ArrayList<String> list) {
        try {
            for (String url : list) {
                SDKLog.e("info", this.getClass().getName() + "上报的url:" + url);
                HttpUtil.AddTaskToQueueHead(url, 260, new ClickParser(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoProgress(Player player, int currentPosition, int duration) {
        this.currentPosition = currentPosition;
        if (Utils.stringIsEmpty(altavelAppid)) {
            if (VideoAd.getInstance().getVideoAdListener() != null) {
                VideoAd.getInstance().getVideoAdListener().onVideoAdProgress(currentPosition, duration);
            }
        } else {
            if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {
                VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdProgress(currentPosition, duration, altavelAppid);
            }
        }
        try {
            if (pt.containsKey(currentPosition)) {
                ArrayList<String> progressUrls = (ArrayList<String>) pt.get(currentPosition);
                SDKLog.e("info", this.getClass().getName() + "--进度上报--");
                sendTrack(progressUrls);
            }
        } catch (Exception e) {

        }


    }

    @Override
    public void onVideoResume(Player player) {

    }

    /**
     * Created during construction on the main thread, so messages run there. Message 0 adds the
     * close button to the video layout, top right with 12-pixel top and right margins; message 1
     * ticks the countdown.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        final DisplayMetrics dm = getResources().getDisplayMetrics();
                        int margin = (int) (0 * dm.density);
                        int min = Utils.getBtnsz((int) (23.0 * dm.density), btnsz, dm.density);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(min, min, Gravity.RIGHT | Gravity.TOP);
                        lp.setMargins(margin, 12, 12, margin);
                        try {
                            Drawable icon = PicUtils.loadImageFromAssets(InterstitialAdActivity.this, btnid);
                            if (icon == null) {
                                contentView.removeView(closeButton);
                                closeButton = Utils.getDrawCloseView(InterstitialAdActivity.this, btnsz);
                            }
                        } catch (Throwable e) {
                        }
                        contentView.addView(closeButton, lp);
                        contentView.requestLayout();
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    try {
                        // Each tick lowers waitsec and pads single digits, so 10 becomes "09秒";
                        // rescheduling stops once waitsec drops below 0.
                        if (waitsec >= 0 && tv_waitsec != null) {
                            waitsec--;
                            if (waitsec < 10) {
                                tv_waitsec.setText("0" + waitsec + "秒");
                            } else {
                                tv_waitsec.setText(waitsec + "秒");
                            }
                            mHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    } catch (Exception e) {
                    }
                    break;

            }
        }
    };

    @Override
    public void onVideoVolumeChanged(Player player, int volume) {

    }

    /**
     * 接收关闭消息，关闭当前窗口
     */
    class CloseInterstitialAdActivityReceiver extends BroadcastReceiver {
        final InterstitialAdActivity activity;

        CloseInterstitialAdActivityReceiver(InterstitialAdActivity activity) {
            this.activity = activity;
        }

        public void onReceive(Context context, Intent intent) {
            try {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
