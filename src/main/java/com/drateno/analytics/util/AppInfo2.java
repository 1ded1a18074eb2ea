package com.drateno.analytics.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Holds a parsed response: type, enabled flag, level, optional token, source and extra JSON.
 */
public class AppInfo2
{
	private boolean enabled = false;

	private String token;

	private String source;

	private int type;

	private JSONObject extras;

	private int level;
	
	public AppInfo2( int type,  boolean enabled, int level)
	{
		this.type = type;
		this.enabled = enabled;
		this.level = level;
	}
	
	public void setExtras(JSONObject extras)
	{
		this.extras = extras;
	}
	
    /**
     * Returns "unknown" if the package lookup fails.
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
    
    public static String getAppName(Context context) 
    {

		// If the lookup fails, ai is null and getApplicationLabel is called with null.
		PackageManager pm = context.getApplicationContext().getPackageManager();
		ApplicationInfo ai = null;
		
		try {
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			ai = null;
		}
		
		// The cast assumes the label is a String; a styled CharSequence label throws
		// ClassCastException.
		String appName = (String) pm.getApplicationLabel(ai);
        return appName;
    }
    
    /**
     * Returns "unknown" if the package lookup fails.
     */
    public static String getPackageName2(Context context) 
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
	 * Empty and null tokens both come back as null.
	 */
	public String getToken() 
	{
		if(TextUtils.isEmpty(token)){
			return null;
		}
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setSource(String source) {
		this.source = source;
	}


}
