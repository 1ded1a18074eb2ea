/*
 * Single shared instance that prepares the SDK. It prunes and recreates its storage folders on
 * external storage, initialises geo, app and device info plus configuration with the app id, and
 * saves the app id to preferences. It also starts the ad tracker when the configured value c is
 * "mi". The static track methods forward request, show and fetch events to the same tracker under
 * the same check. Every failure is caught, so none of these calls throws.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.mi.adtracker.MiAdTracker;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final  class AdManager {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static AdManager instance = new AdManager();
	
	
	public static AdManager getInstance(){
		return instance;
	}
  

	private boolean isInited = false;
	
	
	public static long interstLastUpdate;
	public static long splashLastUpdate;

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
	}
	

	public final void initAdManager( Context context,String appid) {
		try {
			// Setup is skipped only when the flag is set and DeviceInfo.device is also non-null.
			// If device info is still missing, the whole setup runs again.
			if (isInited) {
				if (DeviceInfo.device != null) {
					 return;
				}
			}
			try {
				File file = new File(Environment.getExternalStorageDirectory().toString()+ File.separator+"Altavel");
				if(file.exists()){
					long createTime = file.lastModified();
					SDKLog.e("AdManager","file create time:"+createTime+"  format_time:"+new SimpleDateFormat("yyyy-MM-dd").format(new Date(createTime)));
					long nowTime = System.currentTimeMillis();
					SDKLog.e("AdManager","nowTime:"+nowTime+"  format_nowTime:"+new SimpleDateFormat("yyyy-MM-dd").format(new Date(nowTime)));
					// Counts whole days since the folder was last modified, using integer
					// division. For example, 17.5 days of milliseconds gives 17, which exceeds 16,
					// so the folder is deleted with its contents.
					long day = (nowTime-createTime)/(24*60*60*1000);
					SDKLog.e("AdManager","interval day:"+day);
					if(day>16){
						Utils.deleteDirWithFile(file, true);
					}
				}
			} catch (Throwable e) {
				
				Log.e("AdManager", "change filepath err ");
			}

			// These folders are created after the age check, so a folder that was just deleted is
			// rebuilt at once. mkdirs also creates any missing parent folder.
			File file1 = new File(Environment.getExternalStorageDirectory().toString()
					+ File.separator + "Altavel/Data/");
			if ((file1.exists() == false)) {
				file1.mkdirs();
			}

			File file2 = new File(Environment.getExternalStorageDirectory().toString()
					+ File.separator + "Altavel/Download/");
			if ((file2.exists() == false)) {
				file2.mkdirs();
			}

			// The info modules initialise before ConfigureModule receives the app id. The channel
			// check below reads that configuration, so it depends on this step succeeding.
			GeoInfo.initGeoInfo(context);
			AppInfo.initAppInfo(context);
			DeviceInfo.initDeviceInfo(context);
			
			ConfigureModule.initConfigModule(context,appid);
			PreferencesHelper.getInstance(context).saveAppid(appid);
	
		} catch (Throwable e) {
			
			e.printStackTrace();
		}
		
		try{
			if(ConfigureModule.getConfigureData("", "c").toString().equals("mi")){
				
				MiAdTracker.trackInit(context, "YOUR_MI_AD_TRACKER_APP_ID");
			}
		}catch(Throwable e){
			
		}
		
		// Set even when setup threw, so a later call returns early as long as DeviceInfo.device
		// was set.
		isInited = true;
	}

	 public static void trackRequestAd() {
		 try{
				if(ConfigureModule.getConfigureData("", "c").toString().equals("mi")){
					
					MiAdTracker.trackRequestAd();
				}
			}catch(Throwable e){
				
			}
	    }
	 static void trackShowAd() {
		 try{
				if(ConfigureModule.getConfigureData("", "c").toString().equals("mi")){
					
					MiAdTracker.trackShowAd();
				}
			}catch(Throwable e){
				
			}
	    }
	 static void trackFetchedAd() {
		 try{
				if(ConfigureModule.getConfigureData("", "c").toString().equals("mi")){
					
					MiAdTracker.trackFetchedAd();
				}
			}catch(Throwable e){
				
			}
	    }
}
