/*
 * Shows a banner ad that fetches ad HTML from a server, renders it in two web views that take
 * turns inside a ViewSwitcher, and refreshes on a timer. Attaching to a window arms a repeating
 * handler tick, and each tick calls sendADRequest, which queues an HTTP task whose reply comes
 * back through onResult. A successful reply is posted back to the handler, which loads the HTML
 * into the front view (first ad) or the back view (later ads). When the page finishes, the web
 * client's callback calls onLoadAdFinish to show it, and the end of the out-animation swaps the
 * front and back references. Failures bump a stored failure counter and re-arm the timer, and
 * detaching stops the timer.
 */
package com.altavel.adsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.altavel.adsdk.animation.SwitchAnime;
import com.altavel.adsdk.animation.SwitchAnimeFactory;
import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public  class AdView extends FrameLayout implements  TaskEntity.OnResultListener{


	/**
	 * -1 when no size was given; initAdView then substitutes the default banner size.
	 */
	protected int adSize;

	protected Context context;

	protected ViewSwitcher viewSwitcher;

	/**
	 * Only the references swap in switchAdView, so each new ad after the first loads into
	 * whichever view is not currently displayed.
	 */
	protected WZAdWebView frontWebView, backWebView;

	protected AdBannerListener adListener;

	AdWebClient webClient;

	private String altavelAppid;
	private String altavelSlotid = "banner";
	
	/**
	 * Always this view, so the anonymous callbacks below can reach it.
	 */
	AdView adView;
	
	private int animeType;

	/**
	 * generateSwitchAnime compares each random pick with this and keeps the current animations
	 * when they match.
	 */
	private int lastAnimeType;

	/**
	 * Set on attach and cleared on detach; sendADRequest refuses to run while it is false.
	 */
	private volatile boolean isOnScreen;

	
	/**
	 * In seconds; setRefreshInterval turns both 0 and -1 into -1, which disables the refresh
	 * timer.
	 */
	int requestInterval = 0;  //广告发送请求间隔时间//
	int closeTiem = -1;      //关闭按钮出现时间//
	
	private PreferencesHelper preferencesHelper;

	

	public void setAdListener(AdBannerListener adListener) {
		this.adListener = adListener;
	}
	

	
	public AdView(Context context,String appid) {
		super(context);
		this.context = context;
		this.altavelAppid = appid;
		adSize = -1;
		this.adView=this;
		initAdView(context);
	}

	
	public AdView(Context context, int adSize,String appid) {
		super(context);
		this.context = context;
		this.altavelAppid = appid;
		this.adSize = adSize;
		this.adView=this;
		initAdView(context);
	}

	
	/**
	 * Both attributes are read from the app's own resource namespace, and a missing adSize
	 * attribute leaves -1.
	 */
	public AdView(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 this.context=context;
		 adSize=-1;
		 adSize = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/" + context.getPackageName(), "adSize", -1);
		 altavelAppid = attrs.getAttributeValue("http://schemas.android.com/apk/res/" + context.getPackageName(), "altavelAppid");
         this.adView=this;
         initAdView(context);
	}



	public int getAnimeType() {
		return animeType;
	}

	public void setAnimeType(int animeType) {
		this.animeType = animeType;
	}

	private void initAdView(Context context) {
		try {

			// If the lookup throws, the interval stays 0, and onAttachedToWindow then disables
			// refreshing.
			requestInterval=(Integer)ConfigureModule.getConfigureData("banner", "intervaltime");

		} catch (Exception e1) {

		}
		preferencesHelper=PreferencesHelper.getInstance(context);
		Utils.DeleteDownLoadContentFileByTimeInterval(context);
		setAnimationCacheEnabled(true);
		isOnScreen=false;
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setClickable(true);
		animeType = 1;
		lastAnimeType=1;
		// This must run before the AdManager and signIn calls below so that both receive the same
		// normalized id.
		altavelAppid=altavelAppid.replace(" ", "").toLowerCase();    //去掉空格,并且转为小写

		AdManager.getInstance().initAdManager(context,altavelAppid);
		AltavelAdAPI.getInstance().signIn(context, altavelAppid, altavelSlotid);
		webClient=new AdWebClient(context);
		// A finished page triggers the view switch. A started page, such as one opened by a click,
		// posts tick 0x103, which may request a new ad now and restarts the timer.
		webClient.callback=new WZAdWebViewCallback() {
			@Override
			public void onWebViewLoadFinish(WebView webView) {
				adView.onLoadAdFinish();
			}

			@Override
			public void onWebViewClick(WebView webView, boolean byUser) {

			}

			@Override
			public void onPageStarted() {
				mHandler.sendEmptyMessage(0x103);
			}
		};

		if(adSize == -1){   //如果没有设置adSize,就使用默认的横幅尺寸
	        adSize = AdSize.getFixAdBanner();
		}
	        
        viewSwitcher = new ViewSwitcher(context);
		// These params may be replaced in onResult when the ad's own aspect ratio is used.
		LayoutParams adParams=new LayoutParams(AdSize.getAdWidth(adSize), AdSize.getAdHeight(adSize),
				153);
        viewSwitcher.setLayoutParams(adParams);
        addView(viewSwitcher);
	}

	/**
	 * In dp; onResult converts it to pixels and applies it only when it is greater than 0.
	 */
	private int sideMarginSize;

	public void sideMargin(int sideMargin) {
		sideMarginSize=sideMargin;
	}



    /**
     * Checks gates in order (on screen and visible, server switch, send-rate rule) and then queues
     * the request at the head of HttpUtil's queue. It uses task id 0x103 with this view as
     * listener, so the reply reaches onResult or onError.
     */
    protected void sendADRequest() {
		if(!isOnScreen || getVisibility() != View.VISIBLE){
			if(adListener != null) {
				adListener.onAdError("This AdView is invisible");
			}
			return;
		}
		try {
			// If the value is missing or not a Boolean, the cast or unboxing throws, and the
			// request is dropped without telling the listener, just as when it is false.
			Boolean adSwitch= (Boolean) ConfigureModule.getConfigureData("banner","adswitch");
			if(!adSwitch){
				return ;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}

		try {
			if(preferencesHelper!=null){
				if(!RuleManage.getInstance().isSend(context,altavelSlotid)){
					if(adListener != null)
						adListener.onAdError(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
					return;
				}
			}

			SDKLog.e("mHandler","请求广告");

			JSONObject jsonObject=new JSONObject();
			jsonObject.put("appid",altavelAppid);
			jsonObject.put("slotid", altavelSlotid);   //广告位ID
			jsonObject.put("vsdk",50804);     //sdk 的版本号
			// adt is 1 only for size codes 7 to 10.
			if (adSize == 8 ||adSize == 7 ||adSize == 10 || adSize == 9) {
				jsonObject.put("adt", 1);
			}else {
				jsonObject.put("adt", 0);
			}
			jsonObject.put("adw", AdSize.getAdWidth(adSize));       //广告的宽
			jsonObject.put("adh",AdSize.getAdHeight(adSize)); //广告的高
			jsonObject.put("chn", ConfigureModule.getConfigureData("", "c").toString());   //渠道信息


			int rot = context.getResources().getConfiguration().orientation;

			//rot 1:竖屏
			//rot 2:横屏
			if (rot == Configuration.ORIENTATION_LANDSCAPE) {
				jsonObject.put("dso",1);			//1：横屏，2：竖屏
			}else{
				jsonObject.put("dso",2);			//1：横屏，2：竖屏
			}

			jsonObject.put("device", DeviceInfo.device);  //设备的信息
			jsonObject.put("app", AppInfo.app);        //app的信息
			jsonObject.put("geo", GeoInfo.loc);	//位置信息
			SDKLog.e("Request",jsonObject.toString());

			HttpUtil.AddTaskToQueueHead("https://api.adnetwork.example/phone/get.php",
					new StringEntity(jsonObject.toString(),
							"utf-8"), 0x103, new AdParser(), this);
			// Counted only if building and queueing the request did not throw.
			AdManager.trackRequestAd();

		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Because lastAnimeType starts at 1, a first pick of 1 leaves the switcher without animations,
	 * and therefore without the swap listener, until a different type is drawn.
	 */
	private void generateSwitchAnime() {
		int animeIndex = SwitchAnimeFactory.randomAnimeType();
		if(lastAnimeType == animeIndex){return ;}
		lastAnimeType=animeIndex;
		
		SwitchAnime anime = SwitchAnimeFactory.getSwitchAnimation(animeIndex);
		viewSwitcher.setInAnimation(anime.getSwitchInAnime(adSize));
		Animation switchOutAnim = anime.getSwitchOutAnime(adSize);
		switchOutAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				switchAdView();
			}
		});
		viewSwitcher.setOutAnimation(switchOutAnim);
	}
	
	/**
	 * The child count selects the case. With 0 children, the first ad's front view is added. With
	 * 1, the back view is added and shown. With 2, the back view, already reloaded, is shown.
	 * Clearing the front view's client stops the outgoing page from firing more callbacks.
	 */
	final void onLoadAdFinish() {
		generateSwitchAnime();
		SDKLog.e("doll","viewSwitcher.getChildCount() "+viewSwitcher.getChildCount());
		try{
			switch (viewSwitcher.getChildCount()) {
			case 0:
				viewSwitcher.addView(frontWebView);
				break;
			case 1:
				frontWebView.setWebViewClient(null);
				viewSwitcher.addView(backWebView);
				viewSwitcher.setDisplayedChild(viewSwitcher
						.indexOfChild(backWebView));
				break;
			default:
				frontWebView.setWebViewClient(null);
				viewSwitcher.setDisplayedChild(viewSwitcher
						.indexOfChild(backWebView));
				break;
			}
			AdManager.trackShowAd();

		}catch (Exception e){
		}
	}
	
	/**
	 * Does nothing until a back view exists; otherwise the outgoing view becomes the next load
	 * target and its cache and drawing are cleared.
	 */
	final void switchAdView() {
		if (backWebView != null) {
			WZAdWebView webView = frontWebView;
			frontWebView = backWebView;
			backWebView = webView;
			
			backWebView.clearCache(true);
			backWebView.destroyDrawingCache();
			backWebView.clearView();
		} 
	}


	
	/**
	 * Replies come back with task id 0x104, which onResult ignores.
	 */
	final void sendShowTrack(ArrayList<String> imp_send){
		Constants.imp_send=imp_send;
		SDKLog.e("info", "AdView--显示上报--");
		try{
			for(String url:imp_send){
				HttpUtil.AddTaskToQueueHead(url,0x104, new ClickParser(), this);
				SDKLog.e("info","sendShowTrack--显示上报--:"+url);

			}

		} catch (Exception e) {
			e.printStackTrace();
			 SDKLog.e("info","AdView--显示上报出错--:"+e.getMessage());
		}
	}

	@SuppressLint("WrongConstant")
	@Override
	protected void onAttachedToWindow() {
		SDKLog.e("onAttachedToWindow","onAttachedToWindow "+getVisibility());
		isOnScreen=true;
		// setRefreshInterval runs first because it rewrites 0 as -1, so the check below sees
		// refreshing as off. For example, an interval of 30 arms a tick in 30 s and sends one
		// request now.
		setRefreshInterval(requestInterval);
		if(requestInterval!=-1) {
			sendADRequest();
		}

		super.onAttachedToWindow();
	}
	
	@Override
	public int getVisibility(){
		return  super.getVisibility();
	}


	@SuppressLint("WrongConstant")
	@Override
	protected void onDetachedFromWindow() {
		SDKLog.e("onDetachedFromWindow","onDetachedFromWindow"+getVisibility());
		isOnScreen=false;
		// Cancels the pending tick; attaching again re-arms it through setRefreshInterval.
		mHandler.removeMessages(0x103);
		super.onDetachedFromWindow();
	}

	/**
	 * Cancels any pending tick before scheduling, so at most one 0x103 is queued; for example, 30
	 * is scheduled as 30000 ms.
	 */
	public void setRefreshInterval(int requestInterval){
		SDKLog.e("setRefreshInterval", requestInterval + " setRefreshInterval");

			if(requestInterval==-1||requestInterval==0){
				this.requestInterval=-1;
				mHandler.removeMessages(0x103);
				return;
			}
		this.requestInterval=requestInterval;
		mHandler.removeMessages(0x103);
		mHandler.sendEmptyMessageDelayed(0x103, this.requestInterval * 1000);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the view. What 0x101
	 * renders an ad, what 0x103 is the refresh tick.
	 */
	Handler mHandler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				// The first ad gets a new front view with a white background, and later ads reuse
				// the back view. The shared webClient is pointed at the newest ad, so page events
				// report for it.
				case 0x101:{ //展示广告
					AdEntity ad = (AdEntity)msg.obj;
					String html = ad.html;

					// The close-button time and logo are written into the HTML before it is
					// loaded.
					html=RuleManage.getInstance().changeCloseTiem(closeTiem,html);
					html=RuleManage.getInstance().changeAdLogo(adLogo,html);

					if(frontWebView == null) {
						frontWebView = new WZAdWebView(context);
						frontWebView.setAd(ad);
						frontWebView.getSettings().setSupportZoom(false);
						frontWebView.setBackgroundColor(Color.WHITE);

						frontWebView.setWebViewClient(webClient);

						webClient.setAdEntity(ad);

						frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

						if(adListener != null) {
							frontWebView.setBannerListener(adListener);
							adListener.onAdShow(AdView.this);
						}
					}else{
						if(backWebView == null) {
							backWebView = new WZAdWebView(context);
							backWebView.setBackgroundColor(0);
							backWebView.getSettings().setSupportZoom(false);
						}

						backWebView.setWebViewClient(webClient);

						webClient.setAdEntity(ad);

						backWebView.setAd(ad);
						backWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

						if(adListener != null){
							backWebView.setBannerListener(adListener);
							adListener.onAdShow(AdView.this);
						}

					}
					// Impressions are reported as soon as the HTML is handed over, before the page
					// finishes loading.
					sendShowTrack(ad.imp);
					break;
				}
				// When the view lacks window focus the request is skipped, but the tick still
				// re-arms itself; only a disabled interval ends the chain.
				case 0x103:{
						if (requestInterval == -1){
							return;
						}
						if(adView.hasWindowFocus()) {
							sendADRequest();
						}
						mHandler.removeMessages(0x103);
						mHandler.sendEmptyMessageDelayed(0x103, requestInterval * 1000);
					}
				break;
			}
		}
	};
	
	
	/**
	 * Null unless setAdLogo is called; passed to changeAdLogo for every ad.
	 */
	String adLogo;

	public  void setAdLogo(String adLogo) {
		this.adLogo = adLogo;
	}


	public void setCloseTiem(int closeTiem) {
		this.closeTiem = closeTiem;
	}

	/**
	 * Writes a shared constant, so it affects every banner, not only this one.
	 */
	public void setCLoseBtnBig(){
		Constants.CLOSE_BUTTON=38;
	}

	/**
	 * Only ad-request replies (task 0x103) are handled. Success with a valid rule resets the
	 * stored failure count and time, saves the slot's no-ad limits, and posts the ad. Any other
	 * outcome increments the count, stores the time, and re-arms the timer.
	 */
	@Override
	public void onResult(Object object) {

		TaskEntity taskEntity=(TaskEntity)object;
		if(taskEntity.taskId==0x103){
			AdEntity adEntity=(AdEntity)taskEntity.outObject;

			if(adEntity.res==0){

				if(RuleManage.getInstance().isValid(context,adEntity.denypkg,adEntity.havepkg,adEntity.ruleurl)){
					if(preferencesHelper!=null){
						preferencesHelper.saveBcont(0);
						preferencesHelper.saveBtime("");
						preferencesHelper.saveNoadnum(altavelSlotid,adEntity.noadnum);
						preferencesHelper.saveNoadwait(altavelSlotid, adEntity.noadwait);
					}

					try {
						// Worked example: width 720 px, sideMargin 10 dp at density 2 gives
						// padding 20 and display width 680. A 640x100 ad has ratio 6.4, so height
						// is 106 and width is int(106 × 6.4) = 678. Only wider-than-tall ads with
						// sideMarginSize > 0 are resized.
						if(adSize==-1) {
							if ((adEntity.adw > 0 && adEntity.adh > 0 && adEntity.adw > adEntity.adh)) {
								double aspectRatio = (double) adEntity.adw / (double) adEntity.adh;
								SDKLog.e(getClass().getName(), "宽高比:" + aspectRatio);
								int screenWidth = 0;
								screenWidth = getWidth();
								int displayWidth = 0;

								int showPadding = (int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP,
										sideMarginSize,
										context.getResources().getDisplayMetrics());

								displayWidth = screenWidth - (showPadding * 2);


								SDKLog.e(getClass().getName(), "-----宽:" + getWidth());
								int realdisplayHeight = (int) ((float) displayWidth / aspectRatio);

								int realdisplayWidth = (int) ((float)realdisplayHeight *  aspectRatio );
								SDKLog.e(getClass().getName(), "实际展示的高:" + realdisplayHeight+"宽:" +realdisplayWidth);

								if(sideMarginSize>0){
									LayoutParams adParams=new LayoutParams(realdisplayWidth, realdisplayHeight,
											153);

									adParams.setMargins(showPadding,0,showPadding,0);
									viewSwitcher.setLayoutParams(adParams);
								}
							}

						}

					}catch (Exception e){

					}
					mHandler.sendMessage(ActionMessage.obtain(0x101, adEntity));
					AdManager.trackFetchedAd();
				}else{
					if(adListener != null)
						adListener.onAdError(ErrorCode.PKG_RULE_LIMIT.getCode());
					if(preferencesHelper!=null){

						preferencesHelper.saveBcont(preferencesHelper.getBcont() + 1);
						preferencesHelper.saveBtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
					}
					// Re-arms the timer through setRefreshInterval so refreshing continues after
					// the rejected ad.
					setRefreshInterval(requestInterval);
				}

			}else {
				if(adListener != null) {
					if(adEntity.msg!=null&&!adEntity.msg.isEmpty()){
						adListener.onAdError(adEntity.msg);
					}else{
						adListener.onAdError(ErrorCode.FOUND_AD_ERR.getCode());
					}
				}
				if(preferencesHelper!=null){

					preferencesHelper.saveBcont(preferencesHelper.getBcont() + 1);
					preferencesHelper.saveBtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
				}
				setRefreshInterval(requestInterval);
			}

			
		}
			

	}
	
	/**
	 * A failed network request for an ad is reported, counted and re-armed; the Throwable catch
	 * also covers a missing errorMsg.
	 */
	@Override
	public void onError(Object object) {
		try{
			TaskEntity taskEntity=(TaskEntity)object;
			if(taskEntity.taskId==0x103){
					if (adListener != null) {
						adListener.onAdError(taskEntity.errorMsg.errorMessage);
					}
				setRefreshInterval(requestInterval);
				if(preferencesHelper!=null){

					preferencesHelper.saveBcont(preferencesHelper.getBcont() + 1);
					preferencesHelper.saveBtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
				}
			}
			

		}catch (Throwable e){
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Returns false only when the global visible rectangle is at least the measured size in both
	 * dimensions; an off-screen or clipped view counts as covered.
	 */
	protected boolean isCover(){
		Rect rect = new Rect();
		boolean onGlob = getGlobalVisibleRect(rect);
		if(onGlob){
			if(rect.width() >= getMeasuredWidth()
					&& rect.height() >= getMeasuredHeight())
				return onGlob ? false : true;
			else
				return true;
		}else return true;
	}
	
	}
