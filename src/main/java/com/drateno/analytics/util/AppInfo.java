/*
 * Response holder whose type, success flag and error code are fixed by the constructor, while the
 * body, error message and JSON are set afterwards. It also carries static helpers that read the
 * running app's version name, label and package name from the PackageManager.
 */
package com.drateno.analytics.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Holds a parsed response: type, success flag, error code, optional body, error message and JSON.
 */
public class AppInfo
{
	private boolean success = false;

	private String body;

	private String errorMessage;

	private int type;

	private JSONObject json;

	private int errorCode;
	
	public AppInfo( int type,  boolean success, int errorCode)
	{
		this.type = type;
		this.success = success;
		this.errorCode = errorCode;
	}
	
	public void setJson(JSONObject json)
	{
		this.json = json;
	}
	
    /**
     * Looks up the app's own package info with flags 0 and returns its versionName, or "unknown"
     * if the lookup throws NameNotFoundException.
     */
    public static String getVersionName(Context context) 
    {
        try {
            PackageManager manager = context.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "unknown";
    }
    
    /**
     * Returns the label that the PackageManager gives for the app's own ApplicationInfo.
     */
    public static String getAppName(Context context) 
    {

		PackageManager pm = context.getApplicationContext().getPackageManager();
		ApplicationInfo ai = null;
		
		try {
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			ai = null;
		}
		
		String appName = (String) pm.getApplicationLabel(ai);
        return appName;
    }
    
    /**
     * Returns packageName from the app's own PackageInfo, which matches the name used for the
     * lookup, or "unknown" if NameNotFoundException is thrown.
     */
    public static String getPackageName(Context context) 
    {
    	  try {
    	    PackageManager manager = context.getApplicationContext().getPackageManager();
    	    PackageInfo info = manager.getPackageInfo(
    	        context.getApplicationContext().getPackageName(), 0);
    	    String version = info.packageName;
    	    return version;
    	  } catch (PackageManager.NameNotFoundException e) {
    	    e.printStackTrace();
    	  }

    	  return "unknown";
    }
	
	/**
	 * Empty and null bodies both come back as null.
	 */
	public String getBody() 
	{
		if(TextUtils.isEmpty(body)){
			return null;
		}
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}


}
