package com.altavel.adsdk.utils;

import android.content.Context;

import com.altavel.adsdk.AppInfo;
import com.altavel.adsdk.ConfigureModule;
import com.altavel.adsdk.DeviceInfo;
import com.altavel.adsdk.GeoInfo;

import java.net.URLEncoder;
import java.util.HashMap;

public class BuildUrl {
	
   private static final String AND = "&";

	/**
	 * 获取配置文件的url
	 * 
	 * @param channel 渠道
	 * @param pkg 包名
	 * @param appid 应用id
	 * @param ext 参数预留
	 * @return 配置文件的url
	 */
	public static String buildConfig(String channel, String appid, String pkg, String ext) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("http://api.adsdk.example/phone/config.php?");
		strBuffer.append(buildKeyValuePair("c", channel));
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("appid", appid));
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("pkg", pkg));
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("ext", ext));
		
		return strBuffer.toString();
	}
	
	
	/**
	 * 获取小米渠道的配置文件的url
	 * 
	 * @param pkg 包名
	 * @return 配置文件的url
	 */
	public static String buildMiChnConfig(String pkg) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("http://api.adsdk.example/phone/mi.php?");
		strBuffer.append(buildKeyValuePair("pkg", pkg));
		
		return strBuffer.toString();
	}
	
	
	/**
	 * @param ctx 
	 * @param source 来源(src)
	 * @param map 读取某一app包名，md5以及当前流量等信息
	 * @return 停留url
	 */
	public static String buildStayParams(Context ctx, int source, HashMap<String, String> map) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(buildKeyValuePair("did", DeviceInfo.getDid(ctx)));
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("pkg", map.get("pkg")));
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("pid", PreferencesHelper.getInstance(ctx).getAppid()));
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("del", map.get("del")));
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("md5", map.get("md5")));
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("ixb", map.get("rxb")));
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("oxb", map.get("txb")));
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("sec", ""));
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("pay", ""));
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("src", String.valueOf(source)));
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("chn", ConfigureModule.getConfigureData("", "c").toString()));
		
		return strBuffer.toString();
	}
	
	
	// 构建plt的注册信息参数
	public static String buildSignIn(Context context, String pid) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("vsdk", "50804"));
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("plt", "1"));
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("net", URLEncoder.encode(DeviceInfo.getNetWorkState(context)+"")));
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("opt", URLEncoder.encode(DeviceInfo.getOperator(context)+"")));
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("pid", pid));
		strBuffer.append(AND);
		strBuffer.append(buildKeyValuePair("pkg", AppInfo.packageName));
		strBuffer.append(AND);
		try {

			strBuffer.append(buildKeyValuePair("ime", URLEncoder.encode(DeviceInfo.device.get("ime") + "")));
			strBuffer.append(AND);
			strBuffer.append(buildKeyValuePair("mdl", URLEncoder.encode(DeviceInfo.device.get("mdl") + "")));
			strBuffer.append(AND);
			strBuffer.append(buildKeyValuePair("brd", URLEncoder.encode(DeviceInfo.device.get("brd") + "")));
			strBuffer.append(AND);
			strBuffer.append(buildKeyValuePair("osv", URLEncoder.encode(DeviceInfo.device.get("ov") + "")));

			strBuffer.append(AND);
			strBuffer.append(buildKeyValuePair("ltd", GeoInfo.loc.getString("ltd")));
			strBuffer.append(AND);
			strBuffer.append(buildKeyValuePair("lgd", GeoInfo.loc.getString("lgd")));
		} catch (Throwable t) {

		}
		return strBuffer.toString();
	}
	


	/** 生成 key-value 格式字符串 */
	private static String buildKeyValuePair(String key, String value) {
		return key + "=" + value;
	}

}
