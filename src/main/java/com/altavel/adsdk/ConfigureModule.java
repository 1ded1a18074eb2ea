package com.altavel.adsdk;

import android.content.Context;

import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.utils.BuildUrl;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.SDKLog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigureModule {
	static JSONObject configureDic;
	static String ConfigFile = "config.cfg";

	/**
	 * The cache path comes from AppInfo.packageDataDir, so initAppInfo must run first or the path
	 * starts with "null". The steps are: load the cached config, fill in defaults, then request a
	 * fresh config at most once per day.
	 */
	public static void initConfigModule(final Context context, final String appname) {
		//尝试读取配置文件
		try {
			String dataDir = AppInfo.packageDataDir;
			String savePath = dataDir + "/Altavel" + "/"
					+ ConfigFile;
			File file = new File(savePath);
			if (file.exists()) {
				String content = DeviceInfo.readStringFromFile(file);
				configureDic = new JSONObject(content);
			} else {
				configureDic = new JSONObject();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//设置默认配置信息
		try {
			// A config without "res" gets its whole "slots" object replaced by these defaults, and
			// res 0 marks them as defaults.
			if (configureDic.has("res") == false) {
				JSONObject slots = new JSONObject();
				slots.put("enablelbs", 1);
				slots.put("ext", "none");
				slots.put("c", "wzhl");
					
				JSONObject banner = new JSONObject();
				banner.put("intervaltime",20);
				banner.put("adswitch", 1);
				slots.put("banner", banner);
					
				JSONObject interst = new JSONObject();
				interst.put("adswitch", 1);
				slots.put("interst", interst);
				
				JSONObject splash = new JSONObject();
				splash.put("adswitch", 1);
				slots.put("splash", splash);

				configureDic.put("slots", slots);
				configureDic.put("res", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//判断是否能更新配置信息
		int today = PreferencesHelper.getInstance(context).getConfigTime();
		// The request goes out only when the saved day differs from today. saveConfigTime runs
		// only after a reply parses, so a failed fetch is retried on the next init.
		if (today != DeviceInfo.getToday()) {
			final String packageName = context.getPackageName();
			// An empty slot name selects the top-level keys "c" and "ext".
			String slots = ConfigureModule.getConfigureData("", "c").toString();
			String dataExt = ConfigureModule.getConfigureData("", "ext").toString();
			String url = BuildUrl.buildConfig(slots,appname,
					packageName, dataExt);
			SDKLog.e("ConfigUrl", url);
			HttpUtil.AddTaskToQueueTail(url, 0, new ClickParser(),new TaskEntity.OnResultListener() {
				
				@Override
				public void onResult(Object o) {
					TaskEntity task = (TaskEntity) o;
					try {
						String content = (String)task.outObject;
						// The reply replaces the whole config, defaults included. A reply that
						// does not parse leaves the old config and the old day in place.
						configureDic = new JSONObject(content);
						
						String dataDir = AppInfo.packageDataDir;
						String savePath = dataDir + "/Altavel" + "/"
								+ ConfigFile;
						File file = new File(savePath);
						// The Altavel directory may not exist yet on the first write.
						file.getParentFile().mkdirs();
						DeviceInfo.writeStringToFile(file, content);
						PreferencesHelper.getInstance(context).saveConfigTime();
						
					} catch (JSONException e) {
					}
				}
				
				@Override
				public void onError(Object o) {
					
				}
			});
		}
	}
	
	/**
	 * Returns an Integer, Boolean or String depending on the key, so callers must cast to match.
	 * An unknown key, a missing field or any exception yields "".
	 */
	public static Object getConfigureData(String slots, String key) {
		try {
			// Lazily reloads the cached file when initConfigModule has not run.
			if (configureDic == null) {
				String dataDir = AppInfo.packageDataDir;
				String savePath = dataDir + "/Altavel" + "/"
						+ ConfigFile;
				File file = new File(savePath);
				if (file.exists()) {
					String content = DeviceInfo.readStringFromFile(file);
					configureDic = new JSONObject(content);
				}
			}
			
			// With no config at all, fixed defaults apply: banner interval 20, and every switch
			// on. An unmatched key falls through to configureDic on null, which throws and yields
			// "".
			if (configureDic == null) {
				if (slots.equals("banner")) {
					if (key.equals("intervaltime"))
						return 20;
					if (key.equals("adswitch"))
						return true;
				} else if (slots.equals("interst")) {
					if (key.equals("adswitch"))
						return true;
				} else if (slots.equals("splash")) {
					if (key.equals("adswitch"))
						return true;
				} else {
					if (key.equals("enablelbs"))
						return true;
					if (key.equals("ext"))
						return "none";
					if (key.equals("c"))
						return "wzhl";
				}
			}
			
			JSONObject slotsJson = configureDic.getJSONObject("slots");
			if (slots.equals("banner")) {
				if (key.equals("intervaltime"))
					return slotsJson.getJSONObject("banner").getInt("intervaltime");
				if (key.equals("adswitch"))
					return slotsJson.getJSONObject("banner").getInt("adswitch") == 1;
				return "";
			} else if (slots.equals("interst")) {
				if (key.equals("adswitch"))
					return slotsJson.getJSONObject("interst").getInt("adswitch") == 1;
				return "";
			} else if (slots.equals("splash")) {
				if (key.equals("adswitch"))
					return slotsJson.getJSONObject("splash").getInt("adswitch") == 1;
				return "";
			}
			if (key.equals("enablelbs"))
				return slotsJson.getInt("enablelbs") == 1;
			if (key.equals("ext"))
				return slotsJson.getString("ext");
			if (key.equals("c"))
				return slotsJson.getString("c");
			return "";
		} catch (Exception e) {
			return "";
		}
	}
}
