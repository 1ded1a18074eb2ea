/*
 * Bridges a WebView ad page to native code: the page calls the @JavascriptInterface methods to
 * report impressions, clicks and splash dismissal, and each event is passed to whichever listeners
 * have been set. A click goes through changeUrlAndLpgByClikType, which either queues a lookup on
 * ad.lpg whose answer arrives in onResult or onError, or goes straight to openMethod. openMethod
 * picks a download, an AdActivity page, an installed app, the browser or a deep link from ad.act
 * and the landing URL. setAd has to run before a click arrives, and coordinates from
 * setTouchCoordinate are written into the landing URL when it is opened.
 */
package com.altavel.adsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.altavel.adsdk.entity.GdtEntity;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.net.TaskEntity.OnResultListener;
import com.altavel.adsdk.parser.GdtParser;
import com.altavel.adsdk.utils.AppUtils;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class JavaScriptInterface implements OnResultListener {
	private Context mContext;
	private AdBannerListener adBannerListener;
	private SplashAdListener splashAdListener;
	private InterstitialAdListener interstitialAdListener;
	private InterstitialAdStateListener interstitialAdStateListener;
	private AdNativeListener adNativeListener;
	private WebViewOnClickCallBack webViewOnClickCallBack;
	private long databaseId = 0L;
	private String appid;
	private AdEntity ad;
	/**
	 * Set from the binder gdService hands back when one of the bindService calls below connects;
	 * cleared on disconnect.
	 */
	gdService.DownloadBinder mDownloadBinder;
	private String clickUrl;
	/**
	 * Shared by every bindService call in openMethod; on connection it keeps the binder and
	 * unbinds at once through the application context, the same context used to bind.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mDownloadBinder = (gdService.DownloadBinder) service;
			mContext.getApplicationContext().unbindService(this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mDownloadBinder = null;
		}
	};


	/**
	 * Until setTouchCoordinate runs, all four stay -999; they go unchanged into Utils.replaceXY in
	 * openMethod.
	 */
	private float dx = -999;
	private float dy = -999;
	private float ux = -999;
	private float uy = -999;

	/**
	 * 回调
	 * 
	 * @param webViewOnClickCallBack
	 */
	public void setWebViewOnClickCallBack(
			WebViewOnClickCallBack webViewOnClickCallBack) {
		this.webViewOnClickCallBack = webViewOnClickCallBack;
	}

	public JavaScriptInterface(Context context) {
		this.mContext = context;
	}

	public void setBannerListener(AdBannerListener adBannerListener) {
		this.adBannerListener = adBannerListener;
	}

	public void setSplashAdListener(SplashAdListener splashAdListener) {
		this.splashAdListener = splashAdListener;
	}

	public void setInterstitialAdListener(
			InterstitialAdListener interstitialAdListener) {
		this.interstitialAdListener = interstitialAdListener;
	}

	/**
	 * A non-empty appid sends clicks to this state listener, tagged with that id, instead of
	 * interstitialAdListener; see adWebClick.
	 */
	public void setInterstitialAdStateListener(String appid,
			InterstitialAdStateListener interstitialAdStateListener) {
		this.appid = appid;
		this.interstitialAdStateListener = interstitialAdStateListener;
	}

	public void setAdNativeListener(AdNativeListener adNativeListener) {
		this.adNativeListener = adNativeListener;
	}

	public void setAd(AdEntity ad) {
		this.ad = ad;
	}

	@JavascriptInterface
	public void setShowUrl(String showLink) {
		SDKLog.e("JavaScriptInterface--------->",
				"setShowUrl " + showLink);
		SDKLog.e("JavaScriptInterface--------->",
				"xxxxx-setShowUrl" + showLink);

		try {
			ArrayList<String> showList = new ArrayList<String>();
			StringTokenizer tokenizer = new StringTokenizer(showLink, "@@");
			while (tokenizer.hasMoreTokens()) {
				showList.add(tokenizer.nextToken());
			}
			SDKLog.e("info", "JavaScriptInterface"
					+ "--------->过滤前showList.size " + showList.size());
			showList = Utils.filterImpData(showList, Constants.imp_send);
			SDKLog.e("info", "JavaScriptInterface"
					+ "--------->过滤后showList.size " + showList.size());
			sendTrack(showList);
		} catch (Exception e) {
		}
	}

	/**
	 * The url is kept in clickUrl so that the asynchronous onResult or onError can open it later.
	 * Banner and splash listeners are each told if set, then only one interstitial listener,
	 * chosen by whether appid is empty.
	 */
	@JavascriptInterface
	public void adWebClick(String url) {
		clickUrl = url;
		SDKLog.e("JavaScriptInterface--------->",
				"adWebClick " + url);
		if (adBannerListener != null) {
			adBannerListener.onAdClick();
		}

		if (splashAdListener != null) {
			splashAdListener.onSplashAdClick();
		}

		if (Utils.stringIsEmpty(appid)) {
			if (interstitialAdListener != null) {
				interstitialAdListener.onInterstitialAdClick();
			}
		} else {
			if (interstitialAdStateListener != null) {
				interstitialAdStateListener.onInterstitialAdClick(appid);
			}
		}

		changeUrlAndLpgByClikType(url);

	}

	/**
	 * 替换url and 跳转地址根据下载高级回调 clktype==1
	 * @param url
	 */
	private void changeUrlAndLpgByClikType(String url) {
		// With clktype 1, opening waits on the lookup below; any other value opens at once.
		SDKLog.e("clktype", "ad.clktype ----:" + ad.clktype);
		if (ad.clktype == 1) {
			GdtParser parser = new GdtParser();
			// Queued at the head with task id 263 and this object as listener, so the answer comes
			// back through onResult or onError, and both of them end in openMethod(clickUrl).
			HttpUtil.AddTaskToQueueHead(ad.lpg,
					263, parser,
					JavaScriptInterface.this);
		} else {
			openMethod(url);
		}
	}

	/**
	 * 根据动作，打开URL，打开Activity，开始下载
	 * @param url
	 */
	private void openMethod(String url) {
		try {
			// ad.lpg itself is overwritten, so the URL with coordinates filled in is the one that
			// is downloaded, opened, or stored by insertDownloadRecord.
			ad.lpg = Utils.replaceXY(ad.lpg, dx, dy, ux,
					uy, this.getClass().getName());
			// The labelled block lets a handled deep link leave with break open and skip the other
			// branches, while still reaching the click callback below.
			open: {
				if (ad.act == 2) {
					if (ad.lpg.endsWith(".apk") || Utils.isAPK(ad.lpg)) {
						// The record is inserted first so that its row id can be passed to the
						// service as "id".
						long downId = insertDownloadRecord(ad);
						Intent intent = new Intent(mContext.getApplicationContext(),
								gdService.class);
						intent.putExtra("action", "b");
						intent.putExtra("id", downId);
						intent.putExtra("dtimes", ad.dtimes);
						// Started and then bound; the started state keeps the service running
						// after mConnection unbinds.
						mContext.getApplicationContext().startService(intent);
						mContext.getApplicationContext().bindService(intent,
								mConnection, Context.BIND_AUTO_CREATE);
						Utils.showToast(mContext, "正在下载中...请稍候!");

					} else {
						Intent intent = new Intent(mContext,
								AdActivity.class);
						intent.putExtra("url", ad.lpg);
						intent.putExtra("dtimes", ad.dtimes);
						if (!TextUtils.isEmpty(ad.dplink)) {
							intent.putExtra("dplink", ad.dplink);
						}
						if (!ad.downsucc.isEmpty()) {
							intent.putExtra("downsucc ", ad.downsucc);
						}
						if (!ad.installsucc.isEmpty()) {
							intent.putExtra("installsucc", ad.installsucc);
						}
						if (!ad.appactive.isEmpty()) {
							intent.putExtra("appactive", ad.appactive);
						}
						mContext.startActivity(intent);
					}
				} else {
					if (ad.act == 3) { // 检测是否安装，已安装打开应用；未安装则文件下载
						// Only the package name decides; when it is installed, its launch intent
						// is started instead of downloading.
						if (!AppUtils.isPkgInstalled(mContext, ad.pkg)) {
							long downid = insertDownloadRecord(ad);
							Intent intent = new Intent(
									mContext.getApplicationContext(),
									gdService.class);
							intent.putExtra("action", "b");
							intent.putExtra("id", downid);
							intent.putExtra("dtimes", ad.dtimes);
							mContext.getApplicationContext().startService(intent);
							mContext.getApplicationContext().bindService(intent, mConnection,
											Context.BIND_AUTO_CREATE);
							Utils.showToast(mContext, "正在下载中...请稍候!");

						} else {
							Intent startmIntent = mContext.getPackageManager()
									.getLaunchIntentForPackage(ad.pkg);
							startmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(startmIntent);
						}
					} else if (ad.act == 4) {
						// 浏览器打开地址。
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						// NEW_TASK is needed because mContext need not be an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Uri content_url = Uri.parse(ad.lpg);
						intent.setData(content_url);
						mContext.startActivity(intent);
					} else {// 应用内打开。

						// Any other act value: a deep link is tried first, only if some activity
						// on the device can handle it; otherwise the looser APK test below
						// applies, which also matches names ending in "apk" or containing ".apk".
						if (!TextUtils.isEmpty(ad.dplink)) {
							final Intent deepLinkIntent = new Intent(
									Intent.ACTION_VIEW, Uri.parse(ad.dplink));
							if (Utils.deviceCanHandleIntent(mContext,
									deepLinkIntent)) {
								deepLinkIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
								mContext.startActivity(deepLinkIntent);
								break open;
							}
						}

						if (ad.lpg.endsWith("apk") || ad.lpg.contains(".apk")
								|| Utils.isAPK(ad.lpg)) {
							long downid = insertDownloadRecord(ad);
							Intent intent = new Intent(
									mContext.getApplicationContext(),
									gdService.class);
							intent.putExtra("action", "b");
							intent.putExtra("id", downid);
							intent.putExtra("dtimes", ad.dtimes);
							mContext.getApplicationContext().startService(intent);
							mContext.getApplicationContext().bindService(intent,
									mConnection, Context.BIND_AUTO_CREATE);
							Utils.showToast(mContext, "正在下载中...请稍候!");

						} else {
							Intent intent = new Intent(mContext,
									AdActivity.class);
							if (!TextUtils.isEmpty(ad.dplink)) {
								intent.putExtra("dplink", ad.dplink);
							}
							intent.putExtra("dtimes", ad.dtimes);
							intent.putExtra("url", ad.lpg);
							// Unlike the act 2 page, this one also gets st and, when non-empty,
							// kt.
							intent.putExtra("st", ad.st);
							if (ad.kt.size() > 0) {
								intent.putExtra("kt", ad.kt);
							}
							if (!ad.downsucc.isEmpty()) {
								intent.putExtra("downsucc ", ad.downsucc);
							}
							if (!ad.installsucc.isEmpty()) {
								intent.putExtra("installsucc", ad.installsucc);
							}
							if (!ad.appactive.isEmpty()) {
								intent.putExtra("appactive", ad.appactive);
							}
							mContext.startActivity(intent);
						}
					}
				}
			}

			// Runs after whichever branch opened something, but not after an exception; the click
			// url is split on '@' as in setShowUrl.
			if (webViewOnClickCallBack != null) {
				ArrayList<String> showList = new ArrayList<String>();
				StringTokenizer tokenizer = new StringTokenizer(url, "@@");
				while (tokenizer.hasMoreTokens()) {
					showList.add(tokenizer.nextToken());
				}
				webViewOnClickCallBack.onWebViewClick(showList);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the ad's download fields into a Record and returns the id that
	 * DatabaseUtils.insertRecord gives back, used as the download id for gdService. Non-empty
	 * installsucc and appactive lists are also saved in preferences under the landing URL; a
	 * failure there is ignored and the record is still inserted.
	 */
	public long insertDownloadRecord(AdEntity ad) {
		Record record = new Record();
		record.setUrl(ad.lpg);
		record.setPkgName(ad.pkg);
		record.setCname(Utils.list2String(ad.cname));
		record.setIaction(ad.iaction);
		record.setDownsucc(Utils.list2String(ad.downsucc));
		try {
			if (!Utils.stringIsEmpty(Utils.list2String(ad.installsucc))) {
				PreferencesHelper.getInstance(mContext).saveInstallsucc(
						record.getUrl(), Utils.list2String(ad.installsucc));
				record.setInstallsucc(Utils.list2String(ad.installsucc));
			}
			if (!Utils.stringIsEmpty(Utils.list2String(ad.appactive))) {
				PreferencesHelper.getInstance(mContext).saveAppactive(
						record.getUrl(), Utils.list2String(ad.appactive));
				record.setAppactive(Utils.list2String(ad.appactive));
			}
		} catch (Throwable e) {
		}

		record.setApkmd5(ad.md5);
		record.setSin(ad.sin);
		record.setRpt(ad.rpt);
		record.setAppname(ad.appname);
		record.setAppicon(ad.appicon);
		return DatabaseUtils.insertRecord(mContext, record);
	}
	

	/**
	 * 显示上报
	 */
	public void sendTrack(ArrayList<String> showList) {
		SDKLog.e("info", "JavaScriptInterface--js setShowUrl--显示上报--");
		try {

			for (String impUrl : showList) {
				SDKLog.e("info", "JavaScriptInterface--js setShowUrl--显示上报url:--"
						+ impUrl);
				ClickParser parser = new ClickParser();
				HttpUtil.AddTaskToQueueHead(
						impUrl,
						260, parser, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开屏
	 */
	@JavascriptInterface
	public void splashDismiss() {
		if (splashAdListener != null) {
			splashAdListener.onSplashAdDismiss();
		}
		SDKLog.e("JavaScriptInterface--------->",
				"splashClose");
	}

	@JavascriptInterface
	public void splashFinish() {
		if (splashAdListener != null) {
			splashAdListener.onSplashAdDismiss();
		}
		SDKLog.e("JavaScriptInterface--------->",
				"splashFinish");
	}

	@Override
	public void onResult(Object object) {
		TaskEntity task = (TaskEntity) object;
		if (263 == task.taskId ) {
			GdtEntity gdtEntity = (GdtEntity) task.outObject;
			SDKLog.e("clktype", "替换前 ----:" + clickUrl.toString());
			if (!TextUtils.isEmpty(gdtEntity.getRet())
						&& gdtEntity.getRet().equals("0")
						&& !TextUtils.isEmpty(gdtEntity.getClickid())) {
					SDKLog.e("clktype", "-----  替换 ----:");
					clickUrl = clickUrl.replaceAll("__CLICK_ID__",
							gdtEntity.getClickid());
					ad.downsucc = Utils.replaceClickId(ad.downsucc,
							gdtEntity.getClickid());
					ad.installsucc = Utils.replaceClickId(ad.installsucc,
							gdtEntity.getClickid());
					ad.appactive = Utils.replaceClickId(ad.appactive,
							gdtEntity.getClickid());
					ad.lpgclick = Utils.replaceClickId(ad.lpgclick,
							gdtEntity.getClickid());
					ad.lpgclose = Utils.replaceClickId(ad.lpgclose,
							gdtEntity.getClickid());

					ad.lpg = gdtEntity.getDstlink(ad.noxy);
				}
			SDKLog.e("clktype", "替换后 ----:" + clickUrl.toString());
			openMethod(clickUrl);
		}
	}

	@Override
	public void onError(Object object) {
		TaskEntity task = (TaskEntity) object;
		if (263 == task.taskId) {
			SDKLog.e("clktype", "请求出错直接打开 ----:");
			openMethod(clickUrl);
		}
	}
	
	/**
	 * Stores the four values that openMethod later passes to Utils.replaceXY.
	 */
	public void  setTouchCoordinate(float dx,float dy,float ux,float uy){
		  this.dx = dx;
		  this.dy = dy;
		  this.ux = ux;
		  this.uy = uy;
	}

}
