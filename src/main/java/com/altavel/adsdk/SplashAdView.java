/*
 * Shows a splash ad inside a container the caller supplies. The constructor sets up shared
 * managers and calls loadAd. loadAd checks an on/off switch, a six-second throttle kept in the
 * static AdManager.splashLastUpdate and a per-slot send rule, then queues a JSON request as task
 * 259 with this object as listener. onResult builds a new WZAdWebView from a successful reply,
 * fills the close-time and logo placeholders and loads the HTML. The web client's load-finished
 * callback then runs onLoadAdFinish, which puts the view into the container and, for adt 4,
 * reports dismissal five seconds later through mHandler.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.webkit.WebView;

import com.altavel.adsdk.animation.SwitchAnime;
import com.altavel.adsdk.animation.SwitchAnimeFactory;
import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.interf.ChangeHtml;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.net.TaskEntity.OnResultListener;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 开屏广告接口类
 * 
 *
 */
public class SplashAdView implements ChangeHtml, OnResultListener {
	protected WZAdWebView frontWebView; // 前视图
	private AdWebClient adWebClient;
	private String altavelAppid;
	private String altavelSlotid = "splash";
	private Context context;
	private ViewGroup viewGroup;
	private AdEntity adEntity;
	/**
	 * -1 means unset; this value is read only in onResult, when a reply arrives.
	 */
	private int closeTiem = -1;
	private String adLogo;// 广告logo标识
	private int adSize;// 网页大小
	SplashAdView splashAdView;
	SplashAdListener splashAdListener;
	private PreferencesHelper preferencesHelper;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param viewGroup
	 *            广告内容展示的父容器
	 * @param altavelAppid
	 *            app应用标识
	 * @param splashAdListener
	 *            开屏广告监听器对象
	 */
	public SplashAdView(Context context, ViewGroup viewGroup, String altavelAppid,SplashAdListener splashAdListener) {
		super();
		// initAdView replaces this application context with the caller's context, so after
		// construction the field holds the context passed in.
		this.context = context.getApplicationContext();
		this.viewGroup = viewGroup;
		this.altavelAppid = altavelAppid;
		splashAdView = this;
		this.splashAdListener = splashAdListener;
		// Reset before initAdView so that the fixed splash size is applied there.
		adSize = -1;
		initAdView(context);
	}
	
	public void setCLoseBtnBig()
	{
		// This is a static field, so the value applies process-wide to every reader of
		// Constants.CLOSE_BUTTON, not just this instance.
		Constants.CLOSE_BUTTON = 38;
	}

	private void initAdView(final Context context) {

		this.context = context;
		preferencesHelper = PreferencesHelper.getInstance(context);
				
		Utils.DeleteDownLoadContentFileByTimeInterval(context);

		AdManager.getInstance().initAdManager(context,altavelAppid);

		AltavelAdAPI.getInstance().signIn(context, altavelAppid, altavelSlotid);

		// 默认使用开屏大小
		if (adSize == -1) {
			// adSize is always -1 here, as the constructor sets it, so the fixed splash size feeds
			// the adw/adh fields and the entry animation.
			adSize = AdSize.getFixSplash();
		}

		/********** web端开始 **********/
		adWebClient = new AdWebClient(context);
		// Only load completion is acted on; clicks and page starts are ignored here.
		adWebClient.callback = new WZAdWebViewCallback() {

			// 网页加载完毕
			public void onWebViewLoadFinish(WebView webView) {
				splashAdView.onLoadAdFinish();
			}

			public void onWebViewClick(WebView webView, boolean isClick) {
			}

			public void onPageStarted() {
			}
		};

		loadAd();

	}
	
	public void loadAd()
	{
		try {
			// 开关
			boolean adswitch = (Boolean) ConfigureModule.getConfigureData("splash","adswitch");
			if (!adswitch) {
				if (splashAdListener != null) {
					splashAdListener.onSplashAdFailed("AdSwitch Disable");
				}

				return;
			}

			// 判断广告请求频率超限
			if (Math.abs(AdManager.splashLastUpdate - System.currentTimeMillis()) < 6000) {
				if (splashAdListener != null) {
					splashAdListener.onSplashAdFailed(ErrorCode.APP_FREQUENCY_LIMIT.getCode());
				}

				return;
			}
			
			// The send rule is consulted only when preferences are available.
			if (preferencesHelper != null && !RuleManage.getInstance().isSend(context, altavelSlotid))
			{
				if (splashAdListener != null) {
					splashAdListener.onSplashAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
				}

				return;
			}

			// 更新请求时间
			AdManager.splashLastUpdate = System.currentTimeMillis();
			JSONObject jsonbody = new JSONObject();
			jsonbody.put("appid", altavelAppid);
			jsonbody.put("slotid", altavelSlotid);
			jsonbody.put("vsdk", 50804);
			jsonbody.put("adt", 4);
			jsonbody.put("adw", AdSize.getAdWidth(adSize));
			jsonbody.put("adh", AdSize.getAdHeight(adSize));
			jsonbody.put("chn", ConfigureModule.getConfigureData("", "c").toString());
			// Any orientation other than landscape, including undefined, is sent as 2.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				jsonbody.put("dso", 1);// 横屏
			} else {
				jsonbody.put("dso", 2);// 竖屏
			}

			jsonbody.put("device", DeviceInfo.device);
			jsonbody.put("app", AppInfo.app);
			jsonbody.put("geo", GeoInfo.loc);
			// 加入请求队列
			HttpUtil.AddTaskToQueueHead("https://api.ads.example/phone/get.php", new StringEntity(jsonbody.toString(), "utf-8"),
					259, new AdParser(), this);

			AdManager.trackRequestAd();
		} catch (Exception error) {
			if (splashAdListener != null) {
				splashAdListener.onSplashAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
				error.printStackTrace();
			}
		}
	}

	@Override
	public void onResult(Object result) {
		final TaskEntity task = (TaskEntity) result;
		// Results for any other task id are ignored.
		switch (task.taskId) {
		case 259:

			AdEntity ad = (AdEntity) task.outObject;
			// 广告获取成功
			if (ad.res == 0) {
				boolean valid = RuleManage.getInstance().isValid(context,ad.denypkg, ad.havepkg, ad.ruleurl);
				if (valid) {
					
					// 请求广告成功，重置请求失败次数及时间
					if (preferencesHelper != null) {
						// A valid fill clears the persisted failure count and time and stores the
						// reply's per-slot noadnum and noadwait.
						preferencesHelper.saveScont(0);
						preferencesHelper.saveStime("");
						preferencesHelper.saveNoadnum(altavelSlotid, ad.noadnum);
						preferencesHelper.saveNoadwait(altavelSlotid, ad.noadwait);
					}

					String html = ad.html;

					// Each successful reply builds a fresh view; an earlier one stays in the
					// container until onLoadAdFinish clears it.
					frontWebView = new WZAdWebView(context);
					frontWebView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
					frontWebView.setAd(ad);
					frontWebView.setSplashListener(splashAdListener);

					frontWebView.getSettings().setSupportZoom(false);
					frontWebView.setBackgroundColor(Color.TRANSPARENT);
					frontWebView.setWebViewClient(adWebClient);
					adWebClient.setAdEntity(ad);

					// 判断是否更改关闭时间
					html = changeCloseTiem(closeTiem, html);

					// 判断是否更改logo标识等
					html = changeAdLogo(adLogo, html);
					SDKLog.e("info", getClass().getName() + "html:" + html);
					// web广告视图加载html代码
					frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
					adEntity = ad;
					AdManager.trackFetchedAd();
					

				} else {
					// 满足过滤规则
					AdManager.splashLastUpdate = 0;

					if (splashAdListener != null) {
						splashAdListener.onSplashAdFailed(ErrorCode.PKG_RULE_LIMIT.getCode());
					}
					
					// 更新请求失败次数及时间
					if (preferencesHelper != null) {
						preferencesHelper.saveScont(preferencesHelper.getScont() + 1);
						preferencesHelper.saveStime(Utils.getDate("yyyy-M-d HH:mm:ss"));
					}

				}
			} else {
				
				// 广告获取失败,重置请求时间
				AdManager.splashLastUpdate = 0;
				if (splashAdListener != null) {

					// 请求广告失败
					if (ad.msg != null && !ad.msg.isEmpty()) {
						splashAdListener.onSplashAdFailed(ErrorCode.AD_NOT_FOUND.getCode());// 没有广告
					} else {
						splashAdListener.onSplashAdFailed(ErrorCode.FOUND_AD_ERR.getCode());// 其它未知异常
					}
				}
				
				// 更新请求失败次数及时间
				if (preferencesHelper != null) {
					preferencesHelper.saveScont(preferencesHelper.getScont() + 1);
					preferencesHelper.saveStime(Utils.getDate("yyyy-M-d HH:mm:ss"));
				}
			}

			break;

		}
	}

	@Override
	public void onError(Object result) {
		// A transport error leaves splashLastUpdate set, so a retry within six seconds is still
		// throttled. The Throwable catch also covers a task with a null errorMsg.
		try {
			final TaskEntity task = (TaskEntity) result;
			switch (task.taskId) {
			case 259:

				// 广告请求错误
				if (splashAdListener != null) {
					splashAdListener.onSplashAdFailed(task.errorMsg.errorMessage);
				}
				
				// 更新请求失败次数及时间
				if (preferencesHelper != null) {
					preferencesHelper.saveScont(preferencesHelper.getScont() + 1);
					preferencesHelper.saveStime(Utils.getDate("yyyy-M-d HH:mm:ss"));
				}

				break;

			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public String changeCloseTiem(int closeTiem, String html) {
		// 判断是否更改关闭时间
		if (closeTiem != -1 && closeTiem > 0 && html.contains("{_CLOSE-TIME_}")) {
			SDKLog.e("info", getClass().getName() + "replaceHtmlTimeAndLogo-setCloseTiem:" + closeTiem);
			html = html.replace("{_CLOSE-TIME_}", "" + closeTiem);
		}
		return html;
	}

	@Override
	public String changeAdLogo(String adLogo, String html) {
		// 判断是否更改logo标识
		if (!TextUtils.isEmpty(adLogo) && html.contains("{_AD-LOGO_}")) {
			SDKLog.e("info", getClass().getName() + "replaceHtmlTimeAndLogo-AD_LOGO:" + adLogo);
			html = html.replace("{_AD-LOGO_}", adLogo);
		}
		return html;
	}

	/**
	 * 获取可见性
	 * 
	 * @return 广告视图的可见性，无视图时为View.GONE
	 */
	public int isVisibility() {
		if (frontWebView != null)
			return frontWebView.getVisibility();
		return View.GONE;
	}

	public void setVisible(int visibility) {
		// frontWebView exists only after a successful reply has been handled in onResult.
		frontWebView.setVisibility(visibility);
	}

	/**
	 * 设置关闭时间
	 * 
	 * @param closeTiem
	 *            关闭时间
	 */
	public void setCloseTiem(int closeTiem) {
		// Affects only an ad whose reply is handled after this call.
		this.closeTiem = closeTiem;

	}

	/**
	 * 设置广告logo标识
	 * 
	 * @param adLogo
	 */
	public void setAdLogo(String adLogo) {
		this.adLogo = adLogo;
	}

	/**
	 * 生成动画效果
	 */
	private void generateSwitchAnime() {
		// 见SwitchAnime类行为添加动画效果
		SwitchAnime switchAnime = SwitchAnimeFactory.getSwitchAnimation(68);
		Animation anime = switchAnime.getSwitchInAnime(adSize);
		anime.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation anim) {
			}

			public void onAnimationRepeat(Animation anim) {
			}

			public void onAnimationEnd(Animation anim) {
			}
		});
		frontWebView.setAnimation(switchAnime.getSwitchInAnime(adSize));
	}

	final void onLoadAdFinish() {
		// 网页加载完毕，显示动画效果
		try {
			// 启用交换动画效果
			viewGroup.removeAllViews();
			viewGroup.addView(frontWebView);
			generateSwitchAnime();
			viewGroup.requestFocus();
			if (splashAdListener != null) {
				splashAdListener.onSplashAdShow();
			}

			// adt 4 posts message 258 to fire onSplashAdDismiss after 5000 ms; other types call
			// the page's getShowUrl script instead.
			if (this.adEntity.adt == 4) {
				// 5秒后通知开屏结束
				mHandler.sendEmptyMessageDelayed(258, 5000L);
			} else {
				frontWebView.loadUrl("javascript:getShowUrl()");
			}

		} catch (Exception e) {
			// Any failure here, such as a null container or adEntity, is reported to the listener
			// as a load error.
			e.printStackTrace();
			if (splashAdListener != null) {
				splashAdListener.onSplashAdFailed("onLoadAdFinish_AdView Error");
			}
			
		}
	}
	
	public void removeSplashAdView()
	{
		try {
			if(viewGroup != null){
				if(frontWebView != null){
					// Removes only the ad view and ignores errors, so other children of the
					// container stay.
					viewGroup.removeView(frontWebView);
				}
				
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * construction needs a thread with a Looper. Only message 258 is acted on.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 258:
				if (splashAdListener != null) {
					splashAdListener.onSplashAdDismiss();
				}

				break;
			default:
				break;
			}
		}
	};

}
