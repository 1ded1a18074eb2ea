/*
 * Looks up an Android resource identifier by name and type, preferring the package name from
 * MTGSDKContext and falling back to the given context's package.
 */
package com.mintegral.msdk.base.utils;

import android.content.Context;
import android.content.res.Resources;

import com.mintegral.msdk.base.controller.MTGSDKContext;

public final class ResourceUtil {

    public static int getResourceId(Context context, String resName, String type) {
        try {
            String pkgName = "";
            // 获取pkgname
            try {
                pkgName = MTGSDKContext.getInstance().getPackageName();
            } catch (Exception e) {
                Logger.error("ResourceUtil", "MTGSDKContext.getInstance() is null resName:" + resName);
            }
            if (StringUtils.isEmpty(pkgName)) {
                if (context != null) {
                    pkgName = context.getPackageName();
                }
            }
            // Returns -1 when neither source supplied a package name or when the context is null.
            if (StringUtils.isEmpty(pkgName)) {
                return -1;
            }
            if (context == null) {
                return -1;
            }
            Resources resources = context.getResources();
            // getIdentifier gives 0, not -1, when no resource of that name and type exists in the
            // package.
            int id = resources.getIdentifier(resName, type, pkgName);
            return id;
        } catch (Exception e) {
            Logger.error("ResourceUtil", "Resource not found resName:" + resName);
        }
        return -1;
    }

}
