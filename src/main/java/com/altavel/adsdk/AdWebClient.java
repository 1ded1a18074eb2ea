/*
 * Drives the ad web views: page-finish and page-start events go to the owning banner's callback,
 * and any non-blank page start is treated as a click on the current ad. Handling a click sends the
 * click-tracking URLs once per list. For an http(s) APK link, it stores a download record and
 * starts and binds the download service. For any other http(s) link, it opens AdActivity with the
 * ad's tracking data. setAdEntity must be called before a page starts, or the click handling fails
 * inside the try block.
 */
package com.altavel.adsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;

public class AdWebClient extends WebViewClient {

	private Context context;
	private AdEntity adEntity;
	public WZAdWebViewCallback callback;

	public void setContext(Context context) {
		this.context = context;
	}


	public void setAdEntity(AdEntity adEntity) {
		this.adEntity = adEntity;
	}

	public AdWebClient(Context context) {
		this.context = context;
	}


	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if(callback != null)
			callback.onWebViewLoadFinish(view);

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		SDKLog.e("AdWebClient onPageStarted"," "+url);
		// about:blank loads trigger neither the callback nor click handling.
		if(url.equals("about:blank")){
			return;
		}
		if(callback != null)
			callback.onPageStarted();
		try {

			// redirects start more pages: the ad's click is reported once
			if (Constants.click_send != adEntity.click)
				sendTrack(adEntity.click);

			// The list reference is kept in a shared constant, and the check above compares
			// references, so each ad's click list is sent only on its first page start.
			Constants.click_send=adEntity.click;
			Uri uri = Uri.parse(url);
			SDKLog.e("AdWebClient onPageStarted "+uri.getPath(),uri.getScheme()+" "+url);
			// A URL with no scheme throws here and is caught below, so it is ignored.
			if (uri.getScheme().toLowerCase().equals("http") || uri.getScheme().toLowerCase().equals("https")) {
				if (uri.getPath().toLowerCase().endsWith(".apk")||Utils.isAPK(url)) {
					// The database row id lets the service find this download. The service is both
					// started and bound, so it keeps running after mConnection unbinds.
					long id = insertDownloadRecord(context, adEntity);

					Intent serviceIntent = new Intent(context.getApplicationContext(), gdService.class);
					serviceIntent.putExtra("action", "b");
					serviceIntent.putExtra("id", id);
					serviceIntent.putExtra("dtimes", adEntity.dtimes);
					context.getApplicationContext().startService(serviceIntent);

					context.getApplicationContext().bindService(serviceIntent, mConnection,
							Context.BIND_AUTO_CREATE);
					Utils.showToast(context, "正在下载中...请稍候!");

				}else {
					// Optional extras are added only when non-empty; dtimes and st are always
					// passed.
					Intent intent = new Intent(context, AdActivity.class);
					intent.putExtra("st", adEntity.st);
					intent.putExtra("url", url);
					if(!TextUtils.isEmpty(adEntity.dplink))
						intent.putExtra("dplink", adEntity.dplink);
					if (!adEntity.downsucc.isEmpty()) {
						intent.putExtra("downsucc ",adEntity.downsucc);
					}
					if (!adEntity.installsucc.isEmpty()) {
						intent.putExtra("installsucc",adEntity.installsucc);
					}
					if (!adEntity.appactive.isEmpty()) {
						intent.putExtra("appactive", adEntity.appactive);
					}
					if(adEntity.kt.size()>0)
					intent.putExtra("kt", adEntity.kt);

					intent.putExtra("dtimes", adEntity.dtimes);
					context.startActivity(intent);

				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		super.onPageStarted(view, url, favicon);
	}


	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}


	/**
	 * Copies the ad's download data into a Record and returns the database id. Install and
	 * activation tracking are also saved in preferences keyed by the landing-page URL; if that
	 * throws, the record is still inserted without them.
	 */
	public long insertDownloadRecord(Context context, AdEntity adEntity) {
		Record record = new Record();
		record.setUrl(adEntity.lpg);
		record.setPkgName(adEntity.pkg);
		record.setCname(Utils.list2String(adEntity.cname));
		record.setIaction(adEntity.iaction);
		record.setDownsucc(Utils.list2String(adEntity.downsucc));

		try {
			if(!Utils.stringIsEmpty(Utils.list2String(adEntity.installsucc))) {
				PreferencesHelper.getInstance(context)
						.saveInstallsucc(record.getUrl(),
								Utils.list2String(adEntity.installsucc));
				record.setInstallsucc(Utils.list2String(adEntity.installsucc));
			}
			if(!Utils.stringIsEmpty(Utils.list2String(adEntity.appactive))) {
				PreferencesHelper.getInstance(context).saveAppactive(record.getUrl(),
						Utils.list2String(adEntity.appactive));
				record.setAppactive(Utils.list2String(adEntity.appactive));
			}
		}catch (Throwable t){
		}
		record.setApkmd5(adEntity.md5);
		record.setSin(adEntity.sin);
		record.setRpt(adEntity.rpt);
		record.setAppname(adEntity.appname);
		record.setAppicon(adEntity.appicon);
		return DatabaseUtils.insertRecord(context, record);
	}


 	/**
 	 * Returning false lets the WebView load every URL itself, so navigations reach onPageStarted,
 	 * where clicks are handled.
 	 */
 	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		return false;
	}


	gdService.DownloadBinder mDownloadBinder;
	/**
	 * Unbinds as soon as the binder arrives and keeps only the reference; the service stays alive
	 * because it was also started.
	 */
	private ServiceConnection mConnection = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mDownloadBinder = (gdService.DownloadBinder) service;
			context.getApplicationContext().unbindService(this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mDownloadBinder = null;
		}

	};

	/**
	 * Each URL is queued at the head with task id 0x101 and no listener, so no result is delivered
	 * back.
	 */
	public void sendTrack(ArrayList<String> track){
		SDKLog.e("INFO", ((Object) this).getClass().getName()+"onpagestart-click: 上报");
		try{
			for(String url:track){
				HttpUtil.AddTaskToQueueHead(url,0x101, new ClickParser(), null);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
