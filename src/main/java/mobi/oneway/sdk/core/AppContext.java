/*
 * Holds process-wide static state that other classes read: the current Activity, the application
 * Context and the publisher id. The Context must be set before getDeviceId and isDebuggable give
 * real answers. Until then they return an empty string and false. isDebuggable reads the
 * manifest's debuggable flag. When that package lookup fails, it falls back to matching each
 * signing certificate's subject against the debug principal.
 */
package mobi.oneway.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import mobi.oneway.sdk.common.support.Logger;

/**
 * 功能描述：工具类
 */

public class AppContext {
    /**
     * Held weakly so a stored Activity can still be garbage-collected; getActivity then returns
     * null, as it does before setActivity is first called.
     */
    private static WeakReference<Activity> activity;
    private static Context context;
    private static String publishId;
    private static final X500Principal debugPrincipal = new X500Principal("CN=Android Debug,O=Android,C=US");

    public static Activity getActivity() {
        if (activity == null)
            return null;
        return activity.get();
    }

    public static void setActivity(Activity _activity) {
        activity = new WeakReference<>(_activity);
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context _context) {
        context = _context;
    }

    /**
     * The device's id for the web app: its ANDROID_ID; empty before a context is set.
     */
    public static String getDeviceId() {
        if (context == null)
            return "";
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPublishId() {
        return publishId;
    }

    public static void setPublishId(String _publishId) {
        publishId = _publishId;
    }

    public static boolean isDebuggable() {
        boolean debugOn = false;
        Context context = getContext();
        if (context == null)
            return debugOn;

        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            // Masks the manifest flags with FLAG_DEBUGGABLE (bit 1<<1): flags 0x3 give 0x2, which
            // is nonzero, so the result is true, while flags 0x1 give 0 and false.
            debugOn = (pm.getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("get package name fail", e);
            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                for (Signature signature : packageInfo.signatures) {
                    CertificateFactory certFactory = CertificateFactory
                            .getInstance("X.509");
                    X509Certificate cert = (X509Certificate) certFactory
                            .generateCertificate(new ByteArrayInputStream(signature
                                    .toByteArray()));
                    boolean isDebuggable = cert.getSubjectX500Principal().equals(
                            debugPrincipal);
                    // One matching certificate is enough, so the loop stops at the first match and
                    // later signatures are not parsed.
                    if (isDebuggable) {
                        debugOn = true;
                        break;
                    }
                }
            } catch (PackageManager.NameNotFoundException | CertificateException e1) {
                e1.printStackTrace();
                // Any failure during the certificate fallback reports the app as not debuggable.
                debugOn = false;
            }
        }
        return debugOn;
    }
}
