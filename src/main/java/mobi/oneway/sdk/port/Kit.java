/*
 * Exposes utility calls to the SDK's web page. loadComplete supplies identifiers and config
 * values, and initComplete marks the web view initializer done. Log messages and the debug setting
 * are forwarded to Logger, and the show timeout goes to CacheDirectory. The AES, encoding and
 * hashing wrappers return a fixed string or the exception text instead of throwing, and readFile
 * hands back content only for files under the SDK cache directory.
 */
package mobi.oneway.sdk.port;

import java.io.File;
import java.io.UnsupportedEncodingException;

import mobi.oneway.sdk.core.SdkContext;
import mobi.oneway.sdk.common.bridge.WebViewExposed;
import mobi.oneway.sdk.common.util.AesUtils;
import mobi.oneway.sdk.common.util.DeviceInfo;
import mobi.oneway.sdk.common.util.EncodingUtils;
import mobi.oneway.sdk.common.support.FileUtils;
import mobi.oneway.sdk.common.support.HashUtils;
import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.core.CacheDirectory;
import mobi.oneway.sdk.core.SdkConfig;
import mobi.oneway.sdk.init.WebViewInitializer;

public class Kit {
    @WebViewExposed
    public static Object[] loadComplete() {
        Logger.debug("kit loadComplete");

        SdkContext c = SdkContext.getInstance();

        // Without an SDK instance, an empty array is returned, so the page must handle zero
        // elements.
        if(c == null) return new Object[]{};

        SdkConfig conf = c.getConfig();

        // The page reads values by position: publish id, OS version, model, two literal constants,
        // device id, then config URL, URL, hash and version, ten elements in all.
        return new Object[]{
                AppContext.getPublishId(), DeviceInfo.getOsVersion(), DeviceInfo.getModel(), 231, "2.3.1", AppContext.getDeviceId(),
                conf.getConfigUrl(), conf.getUrl(), conf.getHash(), conf.getVersion()
        };
    }

    @WebViewExposed
    public static void initComplete() {
        Logger.debug("kit initComplete");
        WebViewInitializer.markInitialized();
    }

    @WebViewExposed
    public static void logError(String msg) { Logger.error(msg); }
    @WebViewExposed
    public static void setShowTimeout(Integer timeout) { CacheDirectory.setTimeoutMillis(timeout); }
    @WebViewExposed
    public static void setDebugMode(Boolean enabled){ Logger.setDebugMode(enabled); }
    @WebViewExposed
    public static boolean getDebugMode(){ return Logger.isDebugMode(); }

    @WebViewExposed
    public static void logWarning(String msg) { Logger.warn(msg); }

    @WebViewExposed
    public static void logInfo(String msg) { Logger.info(msg); }

    @WebViewExposed
    public static void logDebug(String msg) { Logger.debug(msg); }

    @WebViewExposed
    public static void reinitialize() {
    }

    @WebViewExposed
    public static String ea(String text, String key, String iv) {
        // Any failure is logged at debug level and returns the string "error" instead of throwing
        // to the page; da behaves the same way.
        try {
            return AesUtils.encrypt(text, key, iv);
        } catch (Exception e) {
            Logger.debug("Exception on ea.", e);
        }
        return "error";
    }

    @WebViewExposed
    public static String da(String text,String key,String iv){
        try {
            return AesUtils.decrypt(text, key, iv);
        } catch (Exception e) {
            Logger.debug("Exception on da.", e);
        }
        return "error";
    }

    @WebViewExposed
    public static String eb(String text){
        try {
            // On failure, the exception's text is returned in place of a result; em does the same.
            return EncodingUtils.encode(text);
        } catch (UnsupportedEncodingException e) {
            Logger.debug("Exception on eb.", e);
            return e.toString();
        }
    }

    @WebViewExposed
    public static String db(String text){
        return EncodingUtils.decode(text);
    }

    @WebViewExposed
    public static String em(String input1, String input2) {
        // The inputs are joined with no separator before hashing, so ("ab", "c") and ("a", "bc")
        // produce the same hash.
        String in = input1 + input2;
        try {
            return HashUtils.hash(in);
        } catch (UnsupportedEncodingException e) {
            Logger.debug("Exception on em.", e);
            return e.toString();
        }
    }

    @WebViewExposed
    public static String readFile(String path) {
        try {
            // Only files inside the SDK's cache folder are handed to the web app.
            File file = new File(path).getCanonicalFile();
            // Both paths are canonical, with ".." segments and symlinks resolved, and the added
            // separator means a sibling folder whose name merely begins with the cache folder's
            // name does not pass, nor does the cache folder itself.
            if (!file.getPath().startsWith(CacheDirectory.getCacheDir().getCanonicalPath() + File.separator))
                throw new SecurityException("Not in the SDK cache: " + path);
            return FileUtils.readFile(file.getPath());
        } catch (Throwable e) {
            // Any error, including the rejection above, comes back as the exception's text rather
            // than file content.
            return e.toString();
        }
    }
}
