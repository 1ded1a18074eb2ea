package com.altavel.adsdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.altavel.adsdk.utils.MD5;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.SDKLog;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Collects device identifiers into the static device JSON. Most values are cached in statics
 * shared by all callers.
 */
public final class DeviceInfo {
	public static JSONObject device;
	public static String USER_AGENT = "";
	public static PreferencesHelper helper;

	public static String mac = "";
	private static String operator = "";
	private static String ssid = "";
	private static String bssid = "";
	private static String did = "";
	public static int screenWidth;
	public static int screenHeight;
	public static int densityDpi;
	public static boolean isSim;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static void initDeviceInfo(Context context) {
		String brand = "";
		String model = "";
		String release = "";
		String subscriberId = "";
		String simSerialNumber = "";

		// WebSettings.getDefaultUserAgent exists from API 17, so older releases get a hand-built
		// string.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			USER_AGENT = WebSettings.getDefaultUserAgent(context);
		} else {
			USER_AGENT = getCurrentUserAgent();
		}

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		Imei imei = new Imei();
		ArrayList<String> arr = imei.getImei(context);
		WifiInfo info = wifi.getConnectionInfo();
		mac = getMacAddress();

		bssid = info.getBSSID();
		// The system returns SSIDs wrapped in double quotes, and they are stripped here.
		ssid = info.getSSID().replaceAll("\"", "");

		release = Build.VERSION.RELEASE;
		
		try {
			subscriberId = tm.getSubscriberId();
			simSerialNumber = tm.getSimSerialNumber();
		} catch (RuntimeException e) {
			// no phone-state right, or no telephony: both stay unknown
		}
		
		if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY)
			isSim = true;
		
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
		densityDpi = metrics.densityDpi;
		float pixelDPI = metrics.density;
        model = Build.MODEL;
        // Underscores in the model become "!", so "A_B" is sent as "A!B".
        model = model.replaceAll("_","!");
        brand = Build.BRAND;

		// 网络
		int net = DeviceInfo.getNetWorkState(context);

		// 运营商
		String operator = DeviceInfo.getOperator(context);

		// 查找sdcard下是否有did文件
		String file_name = ".sys";
        String androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		helper = PreferencesHelper.getInstance(context);
		// did is resolved in this order: preferences, then the .sys file on external storage, then
		// an MD5 of the first IMEI, the MAC and the Android ID. The result is written back to both
		// stores.
		did = helper.getDid();

		// The try block is the body of this if, so a stored did skips all of it.
		if (TextUtils.isEmpty(did))
			try {
				File file = new File(DeviceInfo.getSdcardPath() + "/Android/"
						+ file_name);
				String content = DeviceInfo.readStringFromFile(file);
				try {
					// content is null when the file is missing or unreadable. trim then throws,
					// did stays empty, and the hash is used.
					did = content.trim();
				} catch (Exception e) {

				}
				if (TextUtils.isEmpty(did)) {
					// With an empty IMEI list, get(0) throws and the outer catch leaves did empty,
					// with nothing saved.
					did = MD5.getMD5(arr.get(0) + mac + androidId);
					SDKLog.e("info","deviceinfo-----getMD5----->"+did);
				}
                if (did != null) {
                    // Hyphens are dropped and the result is cut to at most 32 characters, the
                    // length of an MD5 hex string.
                    did = did.replace("-","").trim();
                }
                if (did !=null && did.length()>32) {
                    did = did.substring(0,32);
                    SDKLog.e("info","deviceinfo----substring------>"+did);
                }
				helper.saveDid(did);
				DeviceInfo.writeStringToFile(file, did);

			} catch (Exception e) {

			}

		try {
			device = new JSONObject();
			device.put("dvt", 1);
			device.put("did", did);
			// One IMEI fills ime; two or more fill ime and ime2; none leaves both out.
			if (arr.size() == 1)
				device.put("ime", arr.get(0));
			else if (arr.size() >= 2) {
				device.put("ime", arr.get(0));
				device.put("ime2", arr.get(1));
			}
			if (TextUtils.isEmpty(subscriberId))
				device.put("icc", "");
			else
				device.put("icc", subscriberId);
			
			if (TextUtils.isEmpty(simSerialNumber))
				device.put("iccid", "");
			else
				device.put("iccid", simSerialNumber);
			
			// The same subscriberId is sent as both icc and imsi.
			if (TextUtils.isEmpty(subscriberId))
				device.put("imsi", "");
			else
				device.put("imsi", subscriberId);
			
			device.put("plt", "1"); //Android
			device.put("ov", release);
			device.put("dpi", pixelDPI);
			device.put("swidth", screenWidth);
			device.put("sheight", screenHeight);
			device.put("mdl", model);
			device.put("brd", brand);
			device.put("aid", androidId);
			device.put("lg", Locale.getDefault().getLanguage());
			device.put("net", net);
			device.put("opt", operator);

			if (TextUtils.isEmpty(mac))
				device.put("mac", "");
			else
				device.put("mac", mac);
			
			device.put("si", isSim ? 1 : 0);
			device.put("bssid", bssid);
			device.put("ssid", ssid);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				device.put("ua", USER_AGENT);
			} else {
				device.put("ua", USER_AGENT);
			}

			// This comes last, so a StatFs failure here loses only storesize.
			device.put("storesize", DeviceInfo.getStorageSize(context));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tries eth1, then wlan0. A missing interface or any exception yields the fixed fallback, and
	 * a null hardware address throws into that fallback. An empty address gives "".
	 */
	private static String getMacAddress(){
		String macSerial = "";

		try {
			StringBuffer mac = new StringBuffer();
			NetworkInterface iF = NetworkInterface.getByName("eth1");
			if (iF == null) {
				iF = NetworkInterface.getByName("wlan0");
			}
			if (iF == null) {
				return "02:00:00:00:00:02";
			}

			byte[] address = iF.getHardwareAddress();

			for (byte b : address) {
				// Formatter treats a Byte as unsigned, so bytes 0x0A and 0xFF give "0A:FF:" before
				// the trailing colon is dropped.
				mac.append(String.format("%02X:", b));
			}

			if (mac.length() > 0) { mac.deleteCharAt(mac.length() - 1); }
			macSerial = mac.toString();
		} catch (Exception e) {
			macSerial = "02:00:00:00:00:02";
		}
		return macSerial;
	}
	
	public static String getSsid(Context context) {
		if (TextUtils.isEmpty(ssid)) {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// Angle brackets are also stripped here, so "<unknown ssid>" becomes "unknown ssid".
			ssid = info.getSSID().replaceAll("\"", "").replaceAll("<", "").replaceAll(">", "");
		}
		return ssid;
	}

	/**
	 * Uses the same lookup order as initDeviceInfo, but takes the MAC from WifiInfo and neither
	 * strips hyphens nor truncates. Any Throwable returns whatever did holds, which may be empty.
	 */
	public static String getDid(Context context) {
		try {
			if (TextUtils.isEmpty(did)) {
				if (helper == null)
					helper = PreferencesHelper.getInstance(context);
				did = helper.getDid();
				if (TextUtils.isEmpty(did)) {
					WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					Imei imei = new Imei();
					ArrayList<String> arr = imei.getImei(context);
					WifiInfo info = wifi.getConnectionInfo();
					String mac = info.getMacAddress();
	
					String file_name = ".sys";
					String androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
					File file = new File(DeviceInfo.getSdcardPath() + "/Android/" + file_name);
					String content = DeviceInfo.readStringFromFile(file);
					try {
						did = content.trim();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (TextUtils.isEmpty(did))
						did = MD5.getMD5(arr.get(0) + mac + androidId);
	
					helper.saveDid(did);
					DeviceInfo.writeStringToFile(file, did);
				}
			}
		} catch (Throwable t) {
		}
		
		return did;
	}

	public static int getToday() {
		Calendar mydate = Calendar.getInstance(); // 获取当前日期
		int year = mydate.get(Calendar.YEAR);
		int day = mydate.get(Calendar.DAY_OF_YEAR);
		// Year and day-of-year are joined unpadded: day 5 gives the year followed by "5", and day
		// 45 the year followed by "45". Values are only compared for equality.
		return Integer.parseInt(year + "" + day);
	}

	/**
	 * Total and available bytes of external storage, joined by "_". For example, 1000 blocks of
	 * 4096 bytes with 250 free gives "4096000_1024000". The multiplication is done in long.
	 */
	private static synchronized String getStorageSize(Context context) {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availableBlocks = stat.getAvailableBlocks();
		return (totalBlocks * blockSize) + "_" + (availableBlocks * blockSize);
	}

	/**
	 * Builds the agent by hand for releases before API 17. The model is added only on release
	 * builds, and Build.ID is appended after the WebKit tokens.
	 */
	private static synchronized String getCurrentUserAgent() {
		Locale locale = Locale.getDefault();
		StringBuffer buffer = new StringBuffer();
		// Add version
		final String version = Build.VERSION.RELEASE;
		if (version.length() > 0) {
			buffer.append("Mozilla/" + version);
		} else {
			// default to "1.0"
			buffer.append("Mozilla/1.0");
		}
		buffer.append("(Linux; Android " + version);
		// Add language
		buffer.append("; ");
		final String language = locale.getLanguage();
		if (language != null) {
			buffer.append(language.toLowerCase());
			final String country = locale.getCountry();
			if (country != null) {
				buffer.append("-");
				buffer.append(country.toLowerCase());
			}
		} else {
			// default to "en"
			buffer.append("en");
		}
		// Add the model for the release build
		if ("REL".equals(Build.VERSION.CODENAME)) {
			final String model = Build.MODEL;
			if (model.length() > 0) {
				buffer.append("; ");
				buffer.append(model);
			}
		}
		final String id = Build.ID;
		if (id.length() > 0) {
			buffer.append(" Build/)AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/45.0.2454.95 Mobile Safari/537.36");
			buffer.append(id);
		}
		return buffer.toString();
	}

	/**
	 * Reads the whole file, returning null on any failure, a missing file included.
	 */
	public static String readStringFromFile(File file) {
		try {
			FileReader fr = new FileReader(file);
			StringBuffer bd = new StringBuffer();
			char[] b = new char[1024];
			while (true) {
				int len = fr.read(b);
				if (len != -1) {
					bd.append(b, 0, len);
				} else {
					break;
				}
			}
			fr.close();
			return bd.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Replaces the file. Every failure, including null content, is silently ignored.
	 */
	public static void writeStringToFile(File file, String content) {
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileWriter fw = new FileWriter(file);
			fw.write(content);
			fw.close();
		} catch (Exception e) {

		}
	}

	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Caches the first non-empty result. CDMA phones report the network operator, others the SIM
	 * operator; the result is "" until the SIM is ready.
	 */
	public static String getOperator(Context context) {
		if (!TextUtils.isEmpty(operator))
			return operator;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
					&& telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				operator = telephonyManager.getNetworkOperator();
			} else if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				operator = telephonyManager.getSimOperator();
			}
		}
		return operator;
	}

	public static int getNetWorkState(Context context) {
		if (context == null) {
			return NetworkState.NS_UNKNOWN;
		} else {
			int netWorkState = NetworkState.NS_UNKNOWN;
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();

			if (info != null && info.isConnected()) {
				String typeName = info.getTypeName();
				if (typeName.equalsIgnoreCase("WIFI")) {
					netWorkState = NetworkState.NS_WIFI;
				} else if (typeName.equalsIgnoreCase("MOBILE")) {
					// Despite its name, isFastMobileNetwork returns an NS_* code rather than a
					// flag.
					int subType = isFastMobileNetwork(context);
					netWorkState = subType;
				} else {
					netWorkState = NetworkState.NS_UNKNOWN;
				}
			} else {
				netWorkState = NetworkState.NS_UNKNOWN;
			}
			return netWorkState;
		}
	}

	private static int isFastMobileNetwork(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return NetworkState.NS_2G; // ~ 50-100 kbps
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return NetworkState.NS_2G; // ~ 14-64 kbps
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return NetworkState.NS_2G; // ~ 50-100 kbps
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return NetworkState.NS_3G; // ~ 400-1000 kbps
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return NetworkState.NS_3G; // ~ 600-1400 kbps
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return NetworkState.NS_2G; // ~ 100 kbps
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return NetworkState.NS_4G; // ~ 2-14 Mbps
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return NetworkState.NS_3G; // ~ 700-1700 kbps
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return NetworkState.NS_4G; // ~ 1-23 Mbps
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return NetworkState.NS_3G; // ~ 400-7000 kbps
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return NetworkState.NS_4G; // ~ 1-2 Mbps
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return NetworkState.NS_4G; // ~ 5 Mbps
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return NetworkState.NS_4G; // ~ 10-20 Mbps
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NetworkState.NS_2G; // ~25 kbps
		case TelephonyManager.NETWORK_TYPE_LTE:
			return NetworkState.NS_4G; // ~ 10+ Mbps
		// Unlisted radio types, including newer ones, count as 2G. HSDPA and HSUPA are classed as
		// 4G in this table.
		default:
			return NetworkState.NS_2G;
		}
	}

	/**
	 * These codes are what initDeviceInfo sends as "net".
	 */
	public class NetworkState {
		public static final int NS_UNKNOWN = 0;
		public static final int NS_WIFI = 1;
		public static final int NS_2G = 2;
		public static final int NS_3G = 3;
		public static final int NS_4G = 4;
	}
}
