package mobi.oneway.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import mobi.oneway.sdk.core.AppContext;

/**
 * What the host's manifest declares.
 */
public final class ManifestUtils {

    /**
     * True only when a provider declared by the host has exactly this class name. Any lookup
     * failure gives false.
     */
    public static boolean hasProvider(Class<?> provider) {
        try {
            Context context = AppContext.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PROVIDERS);
            // providers is null when the app declares no providers.
            if (info.providers != null) {
                for (ProviderInfo providerInfo : info.providers) {
                    if (provider.getName().equals(providerInfo.name)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
