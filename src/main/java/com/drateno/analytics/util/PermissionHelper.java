/*
 * Checks and requests the runtime permissions for phone state and external storage writing.
 * requestRequiredPermissions does nothing below Android M. Otherwise it asks for both permissions
 * together when either is missing, and the results arrive in the activity's permission callback
 * with request code 10086.
 */
package com.drateno.analytics.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public final class PermissionHelper {
    
	private static String[] permissions=new String[]{
    	Manifest.permission.READ_PHONE_STATE,
    	Manifest.permission.WRITE_EXTERNAL_STORAGE
    	};
	
	private static int requestCode=10086;
	
	public static boolean hasPermission(Context context, String permission) {
		// Asks PackageManager about the permission for the package name that AppInfo gives for
		// context.
		int perm = context.getPackageManager().checkPermission(permission, AppInfo.getPackageName(context));
		if (perm == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}

	}
	
	
	public static void requestRequiredPermissions(Activity context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return ;
		}
    	// flag stays true only when every listed permission is already granted; the loop stops at
    	// the first missing one.
    	boolean flag = true;
        for (String ls : permissions) {
            if (ActivityCompat.checkSelfPermission(context, ls) != PackageManager.PERMISSION_GRANTED) {
            	flag=false;
                break;
            }
        }

        if (!flag) {
            ActivityCompat.requestPermissions(context, permissions, requestCode);
        }
    }

}
