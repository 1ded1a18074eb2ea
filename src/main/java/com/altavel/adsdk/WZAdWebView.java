/*
 * Configures a WebView for ad HTML and links it to a JavaScriptInterface bridge that pages see as
 * wzad. The setters forward the ad and listeners to the bridge. setAd must run before the first
 * touch-up, because onTouchEvent rewrites ad.lpg. Touch-down and touch-up points are kept in
 * fields; on release they go to the bridge and fill the coordinate macros. Click reports from the
 * page arrive in onWebViewClick. They are filtered against Constants.click_send, filled with the
 * latest coordinates and queued as task 257 with no result listener.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.RenderPriority;

import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;

/**
 * 广告内容展示视图类
 * 
 *
 */
public class WZAdWebView extends WZWebView implements DownloadListener,WebViewOnClickCallBack {

	public AdEntity ad;
	JavaScriptInterface jsAgent;
	/**
	 * Last down and up positions in view pixels, reused by replace until the next touch.
	 */
	float touchDownX, touchDownY, touchUpX, touchUpY;

	public WZAdWebView(Context context) {
		
		super(context);
		
		//启用动画缓存
		this.setAnimationCacheEnabled(true);
		
		//设置滚动
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		
		//启用动画缓存及绘制缓存
		this.setAnimationCacheEnabled(true);
		this.setDrawingCacheEnabled(true);
		//禁用越界滚动
		this.setOverScrollMode(OVER_SCROLL_NEVER);
		this.setHorizontalScrollBarEnabled(false);
		// This later call wins, so the vertical bar ends enabled and drawn over the content, while
		// the horizontal bar stays off.
		this.setVerticalScrollBarEnabled(true);
		//滚动条覆盖在内容上
		this.setVerticalScrollbarOverlay(true);
		
		//接受cookie
		CookieManager.getInstance().setAcceptCookie(true);
		
		WebSettings webSettings = getSettings();
		//设置 WebView 属性，能够执行 javascript 脚本
		webSettings.setJavaScriptEnabled(true);
		//设置默认的文本编码名称以使用于解码网页
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		//启用地理位置
		webSettings.setGeolocationEnabled(true);
		//不允许文件访问
		webSettings.setAllowFileAccess(false);
		//不支持缩放
		webSettings.setSupportZoom(false);
		//禁用内置缩放控制
		webSettings.setBuiltInZoomControls(false);
		
		//保存表单数据
		webSettings.setSaveFormData(true);
		
		//设置支持应用缓存
		webSettings.setAppCacheEnabled(true);
		// Content is fetched from the network rather than from the HTTP cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		
		webSettings.setLightTouchEnabled(true);
		//设置 WebView 自适应于屏幕大小
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		//设置渲染的优先级
		webSettings.setRenderPriority(RenderPriority.HIGH);
		//在 WebView 中加载网络图片
		webSettings.setBlockNetworkImage(false);
		
		//启用内置HTML5本地存储API，并启用数据库存储API
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// An explicit database path is set only on releases before KitKat.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			String dbPath = "/data/data/" + context.getPackageName() + "/databases/";//设置数据库缓存地址
			webSettings.setDatabasePath(dbPath);
		}
		//设置访问应用缓存大小
		webSettings.setAppCacheMaxSize(80*1024*1024);
		//设置布局展示算法
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			setScrollBarSize(2);
		
		//通过soft的方式加载web
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		// LOW overrides the HIGH set above and the NORMAL set in WZWebView, so it is the priority
		// in effect.
		getSettings().setRenderPriority(RenderPriority.LOW);
		SDKLog.e(this.getClass().getName(), "xxxxx-初始化JavaScriptInterface");
		jsAgent = new JavaScriptInterface(context);
		// Before 4.2 a page could reach any Java method through the bridge, so it is only added from 4.2.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			addJavascriptInterface(jsAgent, "wzad");
		// The bridge reports page clicks back to onWebViewClick on this view.
		jsAgent.setWebViewOnClickCallBack(this);
		
		// Downloads started by the page are only logged; nothing is fetched.
		setDownloadListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			touchUpX = event.getX();
			touchUpY = event.getY();
			// Needs ad to be set; each release rewrites ad.lpg in place with the new coordinates
			// before the bridge receives them.
			ad.lpg = replace(ad.lpg);
			jsAgent.setTouchCoordinate(touchDownX, touchDownY, touchUpX, touchUpY);
			SDKLog.e("WZAdWebView:", "replace-lpg坐标替换:" + ad.lpg);
			break;

		}
		// The event is always passed on, so the WebView still scrolls and handles clicks as usual.
		return super.onTouchEvent(event);
	}

	/**
	 * 点击替换宏--同时设置参数
	 * 
	 * @param urls
	 * @return 替换坐标后的链接
	 */
	String replace(String urls) {

		boolean isClick = false;
		// A move of at most 100 px on both axes counts as a click. For example, down (10,10) and
		// up (60,130) moves 120 vertically, so isClick is false.
		if (Math.abs(touchDownX - touchUpX) <= 100 && Math.abs(touchDownY - touchUpY) <= 100) {
			isClick = true;
		}

		// webClick is notified on every replace call, including once per click-report URL.
		if (webClick != null)
			webClick.onWebViewClick(this, isClick);

		SDKLog.e(this.getClass().getName(), "replace-坐标" + touchDownX + ":" + touchDownY + ":" + touchUpX + ";" + touchUpY);
		// 点击替换宏
		return Utils.replaceXY(urls, touchDownX, touchDownY, touchUpX, touchUpY, this.getClass().getName());

	}

	/**
	 * 设置banner广告状态监听器对象
	 * 
	 * @param adBannerListener
	 *            状态监听器对象
	 */
	public void setBannerListener(AdBannerListener adBannerListener) {
		if (jsAgent != null) {
			jsAgent.setBannerListener(adBannerListener);
		}

	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		if (jsAgent != null) {
			jsAgent.setInterstitialAdListener(listener);
		}

	}

	public void setSplashListener(SplashAdListener splashAdListener) {
		if (jsAgent != null) {
			jsAgent.setSplashAdListener(splashAdListener);
		}

	}

	public void setInterstitialAdStateListener(String altavelAppid, InterstitialAdStateListener listener) {
		if (jsAgent != null) {
			jsAgent.setInterstitialAdStateListener(altavelAppid, listener);
		}

	}

	/**
	 * 设置广告对象
	 * 
	 * @param ad
	 *            广告对象
	 */
	public void setAd(AdEntity ad) {
		if (jsAgent != null) {
			// jsAgent is always created in the constructor, so the ad is stored both here and in
			// the bridge.
			this.ad = ad;
			jsAgent.setAd(ad);
		}

	}

	private WZAdWebViewCallback webClick;

	/**
	 * WebView 监听器接口实现
	 */
	@Override
	public void onWebViewClick(ArrayList<String> clickSend) {
		// Each URL that passes the filter gets the latest touch coordinates and also triggers the
		// webClick callback through replace.
		ArrayList<String> filterClickData = Utils.filterClickData(clickSend,Constants.click_send);
		SDKLog.e("info", "WZAdWebView--点击上报--:");
		for (String url : filterClickData) {
			sendTrack(replace(url));
		}
	}

	/**
	 * 发送上报数据
	 * 
	 * @param trackUrlSend
	 *            上报链接
	 */

	public void sendTrack(String trackUrlSend) {
		try {
			SDKLog.e("info", "WZAdWebView-url--点击上报--:" +trackUrlSend);
			// With a null listener the report is fire-and-forget; its reply is not handled, and
			// queuing errors are only printed.
			HttpUtil.AddTaskToQueueHead(trackUrlSend,
					257, new ClickParser(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
	           String contentDisposition, String mimetype, long contentLength) {
		SDKLog.e("onDownloadStart", url + " " + userAgent + " " +contentDisposition + " "+ mimetype + " "+ contentLength);
	}
	
	public void setWebClick(WZAdWebViewCallback webClick)
	{
		this.webClick = webClick;
	}
	
}
