package com.altavel.adsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppUtils {
	
	private static long getApkFileSize(String apkFile) {
		File f = new File(apkFile);
		if (f.exists()) {
			return f.length();
		}
		return 0;
	}
	
	public synchronized static String drawableToByte(Drawable drawable) {
		if (drawable != null) {
			Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			int size = bitmap.getWidth() * bitmap.getHeight() * 4;
			ByteArrayOutputStream out = new ByteArrayOutputStream(size);
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
			byte[] imagedata = out.toByteArray();
			String base64 = android.util.Base64.encodeToString(imagedata, android.util.Base64.DEFAULT);
			return base64;
		} else {
			return null;
		}
	}
	
	
	/**
	 * 根据包名获取应用程序的流量、md5等信息
	 */
	public static HashMap<String, String> getPackageInfo(Context mContext,String pkg) {
		HashMap<String, String> map = new HashMap<String, String>();
		
		try {
			
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(pkg, 0);
			
			// 获取该应用程序的uid
			int uid = pi.applicationInfo.uid;	
			long rx = TrafficStats.getUidRxBytes(uid);
			long tx = TrafficStats.getUidTxBytes(uid);
			
			map.put("rxb",String.valueOf(rx));
			map.put("txb",String.valueOf(tx));
			map.put("del","0");
			
			map.put("md5",MD5FileUtil.getFileMD5String(pi.applicationInfo.publicSourceDir));
			map.put("pkg",pkg);
			
		} catch (Exception e) {
			map.put("del", "1");
			map.put("rxb", "0");
			map.put("txb", "0");
			map.put("md5", "");
			map.put("pkg", pkg);
		}
		return map;
	}
	
	/**
	 * 查询该包名是否安装在手机上
	 */
	public static boolean isPkgInstalled(Context mContext, String pkgName) {
		try {
			PackageManager pkgManager = mContext.getPackageManager();
			PackageInfo pkginfo = pkgManager.getPackageInfo(pkgName,
					PackageManager.GET_ACTIVITIES);
			if (pkginfo != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}
	
	/**
	 * 获取已安装的应用列表，按名称排序
	 */
	public static List<ApplicationInfo> getPackagename(Context mContext){
		final PackageManager pm = mContext.getPackageManager();
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        Collections.sort(apps, new ApplicationInfo.DisplayNameComparator(pm));
		return apps;
	}
	
	public static boolean hasPkg(Context mContext, String pkgName){
		boolean b = false;
		List<ApplicationInfo> infos = getPackagename(mContext);
		for(ApplicationInfo info : infos){
			// pkgName may name several packages; each is matched whole
			if(Arrays.asList(pkgName.split("[^\\w.]+")).contains(info.packageName)){
				b = true;
				break;
			}
		}
		return b;
	}
	
	
	
}
