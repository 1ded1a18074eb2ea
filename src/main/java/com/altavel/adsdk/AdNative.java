/*
 * Fetches native feed ads from an ad server, keeps each accepted ad in a list whose positions
 * serve as the host's index, and handles impression reporting, click reporting and what a click
 * opens. A caller first runs init with a context and app id, then loadAdNativeData, which queues a
 * JSON request; the HTTP layer calls back onResult or onError with the task id. Accepted task 259
 * results become NativeAdInfo objects carrying their list index, which the host later passes to
 * onDisplay and setOnClickListener. Clicks with clktype 1 first fetch task 263, whose reply may
 * rewrite click ids and the landing page before openMethod runs. The singleton instance, the
 * static last-used ad and adNativeState are shared across all of these calls.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.entity.GdtEntity;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.net.TaskEntity.OnResultListener;
import com.altavel.adsdk.parser.GdtParser;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.NetworkUtil;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Acts as the result listener for every task it queues (request 259, impression 260, click 257,
 * click-id fetch 263), but onResult only acts on 259 and 263.
 */
public class AdNative implements OnResultListener{

    private Context context;
    /**
     * The slot id is fixed at "feed" and sent with each request and with sign-in; the app id is
     * normalised in init.
     */
    private String altavelSlotid = "feed",altavelAppid;
    private AdNativeListener adNativeListener;
    /**
     * -1 means unset; the first init fills it from AdSize.getFixInterstitial and later init calls
     * keep that value.
     */
    private int adSize = -1;
    static final int Default_State= 0;
	static final int Request_State = 1;
	/**
	 * Starts at -1, which matches neither constant, so the first load proceeds; it holds
	 * Request_State while a request is pending and goes back to Default_State on each 259 result
	 * or error.
	 */
	int adNativeState = -1;
	private static volatile AdNative instance;
	/**
	 * Static, so it is the ad last received or clicked across the instance; the deprecated
	 * no-index methods and the 263 callback all act on whatever it holds at that moment.
	 */
	private static AdEntity ad;
	/**
	 * 0 means not set; loading substitutes 300 for either dimension still at 0, and that
	 * substitute stays in the field.
	 */
	private int image_height = 0, image_width = 0;
	/**
	 * Grows by one per accepted ad; list positions are the indexes handed out in NativeAdInfo, and
	 * clear restarts them at 0.
	 */
	private ArrayList<AdEntity> adEntityList = new ArrayList<AdEntity>();
	/**
	 * -999 marks that no touch has been recorded; Utils.replaceXY writes these values into landing
	 * and click URLs.
	 */
	private float up_y = -999, up_x = -999,down_y = -999,down_x = -999;
	/**
	 * Assigned only at the end of an online init, so the callbacks skip their counter updates
	 * while it is null.
	 */
	private PreferencesHelper preferencesHelper;
	/**
	 * Lazily creates the single shared instance; the method is synchronized in addition to the
	 * double check.
	 */
	public static synchronized AdNative getInstance() {
        if (instance == null) {
            synchronized(VideoAd.class) {
                if (instance == null) {
                	instance = new AdNative();
                }
            }
        }
        return instance;
    }
	
	/**
	 * Stores the context and raw id, then returns with "Network Error" when offline, so an offline
	 * init leaves the id untrimmed and no preferences helper. When online, spaces are removed and
	 * the id is lowercased (" MyApp " becomes "myapp"), old downloads are cleaned, the native time
	 * is seeded, and AdManager and sign-in start with the normalised id.
	 */
	public void init(Context context,String altavelAppid) {
		this.context = context;
		this.altavelAppid = altavelAppid;
		if (adSize == -1)
			adSize = AdSize.getFixInterstitial();
		
		if(!NetworkUtil.getInstance(context).isConnected()){
			if(adNativeListener!=null)
				adNativeListener.onAdFailed("Network Error");
			return;
		}
		this.altavelAppid = altavelAppid.replace(" ", "").toLowerCase(); 
		Utils.DeleteDownLoadContentFileByTimeInterval(context);
		long lastTime = PreferencesHelper.getInstance(context).getNativeTime();
		// Zero means no time was ever saved, so the current time is stored as a starting point.
		if(lastTime == 0){
			PreferencesHelper.getInstance(context).saveNativeTime();
		}
		
		AdManager.getInstance().initAdManager(context, this.altavelAppid);
		AltavelAdAPI.getInstance().signIn(context, this.altavelAppid,altavelSlotid);	
		preferencesHelper = PreferencesHelper.getInstance(context);
	}
	
	public void setAdNativeListener(AdNativeListener adNativeListener){
		this.adNativeListener = adNativeListener;
	}
	
	/**
	 * Same sequence as the two-argument init, but the listener is set first so an offline failure
	 * reaches it.
	 */
	public void init(Context context,String altavelAppid,AdNativeListener adNativeListener) {
		this.context = context;
		this.altavelAppid = altavelAppid;
		this.adNativeListener = adNativeListener;
		
		if (adSize == -1)
			adSize = AdSize.getFixInterstitial();
		
		if(!NetworkUtil.getInstance(context).isConnected()){
			if(adNativeListener!=null)
				adNativeListener.onAdFailed("Network Error");
			return;
		}
		this.altavelAppid = altavelAppid.replace(" ", "").toLowerCase(); 
		Utils.DeleteDownLoadContentFileByTimeInterval(context);
		long lastTime = PreferencesHelper.getInstance(context).getNativeTime();
		if(lastTime == 0){
			PreferencesHelper.getInstance(context).saveNativeTime();
		}
		
		AdManager.getInstance().initAdManager(context, this.altavelAppid);
		AltavelAdAPI.getInstance().signIn(context, this.altavelAppid,altavelSlotid);	
		preferencesHelper = PreferencesHelper.getInstance(context);
	}
	
	/**
	 * True once at least 30 whole seconds separate two millisecond times: a gap of 29999 ms gives
	 * 29 and false, 30000 ms gives 30 and true.
	 */
	private boolean isRequest(long lastTime,long newTime){
		long seconds = (newTime - lastTime)/1000;
		if(seconds >= 30)
			return true;
		return false;
	}
	
	/**
	 * Must be called before loading to take effect; the values are sent as adw and adh.
	 */
	public void setLoadImageSize(int width, int height){
        this.image_width = width;
        this.image_height = height;
    }
	
	/**
	 * Queues one ad request unless one is pending; the outcome arrives in onResult or onError as
	 * task 259. It relies on init having set the context and app id, and on DeviceInfo being
	 * filled.
	 */
	public void loadAdNativeData(AdNativeListener adNativeListener){
		this.adNativeListener = adNativeListener;
		
		// A call during a pending request is ignored with no listener callback.
		if (adNativeState == Request_State)
			return;
		
		try {
			// RuleManage decides whether this slot may send now; a refusal reports the limit code
			// and leaves adNativeState unchanged.
			if(!RuleManage.getInstance().isSend(context,altavelSlotid)){
				if(adNativeListener!=null)
					adNativeListener.onAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
				SDKLog.e(getClass().getName(), "----7" + "isSend:");
				return;
			}
			// Set before the body is built, so each failure path below has to reset it to
			// Default_State.
			adNativeState = Request_State;
			SDKLog.e("mHandler", "请求广告");
			JSONObject adObject = new JSONObject();
			adObject.put("appid", altavelAppid);
			adObject.put("slotid", altavelSlotid);
			adObject.put("vsdk", 50804);
			adObject.put("adt", 1);
			
			if (image_width == 0)
				image_width = 300;
			if (image_height == 0)
				image_height = 300;
			
			adObject.put("adw",image_width);
			adObject.put("adh",image_height);
			adObject.put("chn",ConfigureModule.getConfigureData("", "c").toString());			
			// dso is 1 for landscape and 2 for any other orientation.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				adObject.put("dso", 1);
			}else{
				adObject.put("dso", 2);
			}
			
			// Device info is required; without it the request is dropped and the state reset.
			if (DeviceInfo.device == null) {
				if(adNativeListener!=null)
					adNativeListener.onAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
				adNativeState = Default_State;
				return;
			} else {
				adObject.put("device", DeviceInfo.device);
			}
			adObject.put("app", AppInfo.app);
			adObject.put("geo", GeoInfo.loc);
			
			SDKLog.e("Request", adObject.toString());
			// Placed at the head of the HTTP queue as task 259, parsed by AdParser, with this
			// object receiving the outcome.
			HttpUtil.AddTaskToQueueHead("https://api.adserver.example/phone/get.php", new StringEntity(adObject.toString(), "utf-8"),
					259, new AdParser(), this);
			
			AdManager.trackRequestAd();
			
		} catch(Exception e){
			// Any exception while building, such as a JSON or encoding error, is reported as a
			// parameter error and the state is reset so a later load can run.
			if(adNativeListener!=null)
				adNativeListener.onAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
			e.printStackTrace();
			adNativeState = Default_State;
		}
	}
	
	/**
	 * Sends the same request as the listener overload but uses the listener already set through
	 * init or setAdNativeListener.
	 */
	public void loadAdNativeData(){
		adNativeListener = adNativeListener;
		
		if (adNativeState == Request_State)
			return;
		
		try {
			if(!RuleManage.getInstance().isSend(context,altavelSlotid)){
				if(adNativeListener!=null)
					adNativeListener.onAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
				SDKLog.e(getClass().getName(), "----7" + "isSend:");
				return;
			}
			adNativeState = Request_State;
			SDKLog.e("mHandler", "请求广告");
			JSONObject adObject = new JSONObject();
			adObject.put("appid", altavelAppid);
			adObject.put("slotid", altavelSlotid);
			adObject.put("vsdk", 50804);
			adObject.put("adt", 1);
			
			if (image_width == 0)
				image_width = 300;
			if (image_height == 0)
				image_height = 300;
			
			adObject.put("adw",image_width);
			adObject.put("adh",image_height);
			adObject.put("chn",ConfigureModule.getConfigureData("", "c").toString());			
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				adObject.put("dso", 1);
			}else{
				adObject.put("dso", 2);
			}
			
			if (DeviceInfo.device == null) {
				if(adNativeListener!=null)
					adNativeListener.onAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
				adNativeState = Default_State;
				return;
			} else {
				adObject.put("device", DeviceInfo.device);
			}
			adObject.put("app", AppInfo.app);
			adObject.put("geo", GeoInfo.loc);
			
			SDKLog.e("Request", adObject.toString());
			HttpUtil.AddTaskToQueueHead("https://api.adserver.example/phone/get.php", new StringEntity(adObject.toString(), "utf-8"),
					259, new AdParser(), this);
			
			AdManager.trackRequestAd();
			
		} catch(Exception e){
			if(adNativeListener!=null)
				adNativeListener.onAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
			e.printStackTrace();
			adNativeState = Default_State;
		}
	}

	/**
	 * For 259, an ad with res 0 that passes the package rules is stored and delivered; any other
	 * outcome reports failure and raises the failure count. For 263, click-id data may be merged
	 * into the static ad before it is opened.
	 */
	@Override
	public void onResult(Object o) {
		TaskEntity taskEntity = (TaskEntity) o;
		if (taskEntity.taskId == 259) {
			AdEntity adEntity = (AdEntity) taskEntity.outObject;
			if (adEntity.res == 0) {
				// The deny and have package lists plus a rule URL can veto an ad the server
				// accepted.
				if (RuleManage.getInstance()
						.isValid(context, adEntity.denypkg, adEntity.havepkg, adEntity.ruleurl)) {
					ad = adEntity;
					NativeAdInfo nativeAdInfo = new NativeAdInfo(adEntity.img,adEntity.title,adEntity.adlogo,adEntity.txt);
					nativeAdInfo.setIcon(adEntity.icon);
					nativeAdInfo.setLpg(adEntity.lpg);
					nativeAdInfo.setAct(adEntity.act);
					if(!Utils.stringIsEmpty(adEntity.img2)){
						nativeAdInfo.setImage_url2(adEntity.img2);
					}
					if(!Utils.stringIsEmpty(adEntity.img3)){
						nativeAdInfo.setImage_url3(adEntity.img3);
					}
					// The index is the list size before the add, so the first ad gets 0 and the
					// second 1, matching get(index) in the click and display methods.
					nativeAdInfo.setIndex(adEntityList.size());
					adEntityList.add(ad);
					if(adNativeListener!=null)
						adNativeListener.onAdRecieved(adEntity.msg,nativeAdInfo);
					// Reset only after the listener returns, so a load started inside onAdRecieved
					// is ignored as still pending.
					adNativeState = Default_State;
					PreferencesHelper.getInstance(context)
							.saveNativeTime();
					AdManager.trackFetchedAd();
					if (preferencesHelper != null) {
						// Success clears the consecutive-failure count and its timestamp, then
						// stores the server's noadnum and noadwait for this slot.
						preferencesHelper.saveNcont(0);// 从新计数
						preferencesHelper.saveNtime("");// 从新计时
						preferencesHelper.saveNoadnum(altavelSlotid, adEntity.noadnum);
 						preferencesHelper.saveNoadwait(altavelSlotid, adEntity.noadwait);
					}
				} else {
					if(adNativeListener!=null)
						adNativeListener.onAdFailed(ErrorCode.PKG_RULE_LIMIT.getCode());
					adNativeState = Default_State;
					if (preferencesHelper != null) {
						// A failure adds one to the count and records the current time as
						// "yyyy-M-d HH:mm:ss".
						preferencesHelper.saveNcont(preferencesHelper.getNcont() + 1);
						preferencesHelper.saveNtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
					}
				}
			} else {
				if(adNativeListener!=null){
					// The server message is passed on when present; null or empty falls back to
					// the FOUND_AD_ERR code.
					if (adEntity.msg == null || adEntity.msg.isEmpty()) {
						adNativeListener.onAdFailed(ErrorCode.FOUND_AD_ERR.getCode());
					} else {
						adNativeListener.onAdFailed(adEntity.msg);
					}
				}
				adNativeState = Default_State;
				if (preferencesHelper != null) {
					preferencesHelper.saveNcont(preferencesHelper.getNcont() + 1);
					preferencesHelper.saveNtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
				}
			}
		}
		// A 263 reply follows a click with clktype 1, and the ad it applies to is the static ad
		// set by that click.
		if (263 == taskEntity.taskId) {
			GdtEntity getGdtEntity = (GdtEntity) taskEntity.outObject;
			SDKLog.e("clktype", "替换前 ----:" + ad.click.toString());
			// Only when ret is "0" and a click id exists are the click, download, install and
			// activation lists rewritten with that id; otherwise the ad opens unchanged.
			if(!TextUtils.isEmpty(getGdtEntity.getRet()) && getGdtEntity.getRet().equals("0") && !TextUtils.isEmpty(getGdtEntity.getClickid())){
				SDKLog.e("clktype", "-----  替换 ----:");
				ad.click = Utils.replaceClickId(ad.click, getGdtEntity.getClickid());
				ad.downsucc = Utils.replaceClickId(ad.downsucc, getGdtEntity.getClickid());
				ad.installsucc = Utils.replaceClickId(ad.installsucc, getGdtEntity.getClickid());
				ad.appactive = Utils.replaceClickId(ad.appactive, getGdtEntity.getClickid());
				// The destination link is chosen using ad.noxy and replaces lpg only when
				// non-empty.
				if(!TextUtils.isEmpty(getGdtEntity.getDstlink(ad.noxy))){
					ad.lpg = getGdtEntity.getDstlink(ad.noxy);
				}
			}
				
			SDKLog.e("clktype", "替换后 ----:" + ad.click.toString());
			// Reached on both branches, so the click opens the ad either way.
			openMethod(ad);
		}
	}


	/**
	 * For 259 it raises the failure count, substitutes a fixed message when errorMessage is empty,
	 * and resets the state. For 263 it opens the ad unchanged so the click still leads somewhere.
	 * Any throwable here is swallowed.
	 */
	@Override
	public void onError(Object o) {
		try {
			TaskEntity taskEntity = (TaskEntity) o;
			if (taskEntity.taskId == 259) {
				if(preferencesHelper != null){
					preferencesHelper.saveNcont(preferencesHelper.getNcont() + 1);
					preferencesHelper.saveNtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
				}
				if (adNativeListener != null) {
					if (TextUtils.isEmpty(taskEntity.errorMsg.errorMessage))
						taskEntity.errorMsg.errorMessage = "暂无广告数据";
					adNativeListener.onAdFailed(taskEntity.errorMsg.errorMessage);
	            }
				adNativeState = Default_State;
			}
			
			if(taskEntity.taskId == 263){
				SDKLog.e("clktype", "----- onError----:");
				openMethod(ad);
			}
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
	}
	
	/**
	 * Queues every impression URL of the ad at index as task 260 and stores that list in
	 * Constants.imp_send; an index out of range throws, is caught, and sends nothing.
	 */
	public void onDisplay(int index) {
		
		try {
			AdEntity ad_info = adEntityList.get(index);
			if (ad_info == null)
				return;
			SDKLog.e("info", "------显示上报----");
			ArrayList<String> imp = ad_info.imp;
			Constants.imp_send = ad_info.imp;
			Iterator<String> iterator = imp.iterator();
			String url = "";
			while (iterator.hasNext()) {
				url = iterator.next();
				SDKLog.e("info", "显示上报url:" + url);
				HttpUtil.AddTaskToQueueHead(url, 260,
						new ClickParser(), this);
			}
			} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Uses the ad at index when in range, otherwise the static ad from the last receive or click.
	 */
	@Deprecated
	public void setOnClickListener(int index){
		if (adEntityList.size() > index) {
			ad = adEntityList.get(index);
		}
		SDKLog.e("clktype", "ad.clktype ----:" + ad.clktype);
		if(ad.clktype == 1){
			HttpUtil.AddTaskToQueueHead(ad.lpg, 263,
					new GdtParser(), this);
		}else{
			openMethod(ad);
		}
	}

	@Deprecated
	public void setOnClickListener(View view,int index) {
		if (adEntityList.size() > index) {
			ad = adEntityList.get(index);
		}
		SDKLog.e("clktype", "ad.clktype ----:" + ad.clktype);
		if(ad.clktype == 1){
			HttpUtil.AddTaskToQueueHead(ad.lpg, 263,
					new GdtParser(), this);
		}else{
			openMethod(ad);
		}
	}
	
	/**
	 * Writes 38 into the shared Constants.CLOSE_BUTTON.
	 */
	public void setCLoseBtnBig(){
		Constants.CLOSE_BUTTON = 38;
	}
	
	/**
	 * Stores the down and up touch points, which later feed openMethod and showTrack, and
	 * substitutes them into lpg before choosing between the 263 fetch and opening directly.
	 */
	public void setOnClickListener(int index,float dx,float dy,float ux,float uy) {
		SDKLog.e(getClass().getName(), ".x-y ----" + "dx:"+dx+"--"+"dy:"+dy +"--" + "ux:" + ux +"--" + "uy:" + uy);
		down_x = dx;
		down_y = dy;
		up_x = ux;
		up_y = uy;
		if (adEntityList.size() > index) {
			ad = adEntityList.get(index);
		}
		// The rewrite is kept in ad.lpg, so a later click starts from the already substituted URL.
		ad.lpg = Utils.replaceXY(ad.lpg, dx, dy, ux, uy,getClass().getName());
		SDKLog.e(getClass().getName(),"替换后lpg:"+ad.lpg);
		SDKLog.e("clktype", "ad.clktype ----:" + ad.clktype);
		if(ad.clktype == 1 ){
			HttpUtil.AddTaskToQueueHead(ad.lpg, 263,
					new GdtParser(), this);
		}else
			openMethod(ad);
	}
	
	/**
	 * Empties the list only; the static ad keeps its value.
	 */
	public void clear(){
		if(adEntityList!= null)
			adEntityList.clear();
	}
	
	/**
	 * Tries a deep link first, then an APK download, then the in-app page. A deep link the device
	 * can handle is opened and tracked, then returns; otherwise it falls through to the landing
	 * page.
	 */
	private void openMethod(AdEntity ad){
		if(ad == null || TextUtils.isEmpty(ad.lpg)){
			if(adNativeListener != null)
				adNativeListener.onAdFailed("暂无落地页数据.");
		}else{
			ad.lpg = Utils.replaceXY(ad.lpg, down_x, down_y, up_x, up_y,getClass().getName());
			Intent intent;
			if( !TextUtils.isEmpty(ad.dplink)){
				intent = new Intent(Intent.ACTION_VIEW,Uri.parse(ad.dplink));
				if(Utils.deviceCanHandleIntent(context, intent)){
					intent.setAction(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					context.startActivity(intent);
					showTrack(ad);
					AdManager.trackShowAd();
					return;
				}
			}
			// Treated as an APK when the URL ends in "apk", contains ".apk", or Utils.isAPK says
			// so.
			if (ad.lpg.endsWith("apk") || ad.lpg.contains(".apk") || Utils.isAPK(ad.lpg)) {
				// The database row id is passed to the download service as the "id" extra.
				long id = insertDownloadRecord(ad);
				
				intent = new Intent(context.getApplicationContext(), gdService.class);
				intent.putExtra("action", "b");
				intent.putExtra("id", id);
				intent.putExtra("dtimes", ad.dtimes);
				context.getApplicationContext().startService(intent);
				// Bound straight after starting; mConnection unbinds as soon as it connects.
				context.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
				Utils.showToast(context, "正在下载中...请稍候!");
			}else{
				intent = new Intent(context, AdActivity.class);
				intent.putExtra("url", ad.lpg);
				intent.putExtra("st",ad.st);
				intent.putExtra("dtimes", ad.dtimes);
				if( !TextUtils.isEmpty(ad.dplink)){
					intent.putExtra("dplink", ad.dplink);
				}
				// Optional extras are added only when their lists hold entries.
				if(ad.kt.size()>0)
					intent.putExtra("kt", ad.kt);
				if((!ad.downsucc.isEmpty()))
	                intent.putExtra("downsucc ", ad.downsucc);
	            if((!ad.installsucc.isEmpty()))
	                intent.putExtra("installsucc", ad.installsucc);
	            if((!ad.appactive.isEmpty()))
	                intent.putExtra("appactive", ad.appactive);
				context.startActivity(intent);
			}
		}
		
		//click track
		showTrack(ad);
		//show ad
		AdManager.trackShowAd();
	}
	
	/**
	 * Copies the download and tracking data into a Record and returns the new database id. Install
	 * and activation lists are also saved in preferences keyed by the landing URL; errors there
	 * are swallowed so the insert still happens.
	 */
	private long insertDownloadRecord(AdEntity ad) {
        Record record = new Record();
        record.setUrl(ad.lpg);
        record.setPkgName(ad.pkg);
        record.setCname(Utils.list2String(ad.cname));
        record.setIaction(ad.iaction);
        record.setDownsucc(Utils.list2String(ad.downsucc));
        try {
            if(!Utils.stringIsEmpty(Utils.list2String(ad.installsucc))){
                PreferencesHelper.getInstance(context).saveInstallsucc(record.getUrl(), Utils.list2String(ad.installsucc));
                record.setInstallsucc(Utils.list2String(ad.installsucc));
            }

            if(!Utils.stringIsEmpty(Utils.list2String(ad.appactive))){
                PreferencesHelper.getInstance(context).saveAppactive(record.getUrl(), Utils.list2String(ad.appactive));
                record.setAppactive(Utils.list2String(ad.appactive));
            }
        } catch (Throwable t) {

        }
        record.setApkmd5(ad.md5);
        record.setSin(ad.sin);
        record.setRpt(ad.rpt);
        record.setAppname(ad.appname);
        record.setAppicon(ad.appicon);
        return DatabaseUtils.insertRecord(context, record);
    }
	
	gdService.DownloadBinder mDownloadBinder;
	/**
	 * Keeps only the binder and unbinds right away on connect, so the started service keeps
	 * running without a lasting binding.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mDownloadBinder = (gdService.DownloadBinder) iBinder;
            context.getApplicationContext().unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mDownloadBinder = null;
        }

    };
    
    /**
     * Queues every click URL as task 257 after substituting the stored touch points, which are
     * -999 when none were recorded, and stores the list in Constants.click_send.
     */
    private void showTrack(AdEntity ad){
		    SDKLog.e("info", "------点击上报----");
            try {
                Constants.click_send = ad.click;
                Iterator<String> iterator = ad.click.iterator();
                String url = "";
                while (iterator.hasNext()) {
                    url = iterator.next();
                    SDKLog.e("info", "点击上报:" + url);
                    url = Utils.replaceXY(url, down_x, down_y, up_x, up_y,getClass().getName());
                    HttpUtil.AddTaskToQueueHead(url, 257, new ClickParser(), this);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
		
	}
    
    /**
     * Same reporting as the overload, but for the static ad.
     */
    private void showTrack(){
	    SDKLog.e("info", "------点击上报----");
        try {
            Constants.click_send = ad.click;
            Iterator<String> iterator = ad.click.iterator();
            String url = "";
            while (iterator.hasNext()) {
                url = iterator.next();
                SDKLog.e("info", "点击上报:" + url);
                url = Utils.replaceXY(url, down_x, down_y, up_x, up_y,getClass().getName());
                HttpUtil.AddTaskToQueueHead(url, 257, new ClickParser(), this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
	
    }
    
    /**
     * Impression reporting for the static ad; returns silently when none was received.
     */
    @Deprecated
    public void onDisplay() {
        
		if (ad == null) {
            return;
        }
        
        SDKLog.e("info", "------显示上报----");
        
		ArrayList<String> imp = ad.imp;
        Iterator<String> iterator;

        try {
        	Constants.imp_send = ad.imp;
        	  iterator = imp.iterator();
              String url = "";
              while (iterator.hasNext()) {
                  url = iterator.next();
                  SDKLog.e("info", "显示上报url:" + url);
                  HttpUtil.AddTaskToQueueHead(url, 260, new ClickParser(), this);
              }
            } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Acts on the static ad; any clktype other than 1 passes its lpg to the string overload of
     * openMethod.
     */
    @Deprecated
    public void setOnClickListener(Activity activity) {
        
    	SDKLog.e("clktype", "ad.clktype ----:" + ad.clktype);
		if(ad.clktype == 1){
			HttpUtil.AddTaskToQueueHead(ad.lpg, 263,
					new GdtParser(), this);
		}else{
			openMethod(ad.lpg);
		}
    }

    /**
     * Works like openMethod(AdEntity) but has no deep-link attempt and no coordinate rewrite; the
     * given url becomes the "url" extra, while the APK test still reads ad.lpg and needs the
     * ".apk" ending or substring.
     */
    private void openMethod(String url){
    	if(ad == null || TextUtils.isEmpty(ad.lpg)){
			if(adNativeListener != null)
				adNativeListener.onAdFailed("暂无落地页数据.");
		}else{
			Intent intent;
			if (ad.lpg.endsWith(".apk") || ad.lpg.contains(".apk") || Utils.isAPK(ad.lpg)) {
				long id = insertDownloadRecord(ad);
				
				intent = new Intent(context.getApplicationContext(), gdService.class);
				intent.putExtra("action", "b");
				intent.putExtra("id", id);
				intent.putExtra("dtimes", ad.dtimes);
				context.getApplicationContext().startService(intent);
				context.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
				Utils.showToast(context, "正在下载中...请稍候!");
			}else{
				intent = new Intent(context, AdActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("dtimes", ad.dtimes);
				if( !TextUtils.isEmpty(ad.dplink)){
					intent.putExtra("dplink", ad.dplink);
				}
				if((!ad.downsucc.isEmpty()))
	                intent.putExtra("downsucc ", ad.downsucc);
	            if((!ad.installsucc.isEmpty()))
				    intent.putExtra("installsucc", ad.installsucc);
	            if((!ad.appactive.isEmpty()))
				    intent.putExtra("appactive", ad.appactive);
				context.startActivity(intent);
			}
			
			//click track
			showTrack();
			//show ad
			AdManager.trackShowAd();
		}
    }
}
