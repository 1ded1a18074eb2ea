/*
 * Blocking wrappers around the web app calls for showing and fetching ads. Each call looks up its
 * static callback by name and installs a fresh ConditionVariable in a static field. It then
 * invokes the web method and waits up to CacheDirectory's timeout for the callback to open that
 * lock.
 */
package mobi.oneway.sdk.init;

import android.os.ConditionVariable;

import java.lang.reflect.Method;

import mobi.oneway.sdk.common.callback.CallbackResult;
import mobi.oneway.sdk.core.CacheDirectory;
import mobi.oneway.sdk.core.SdkContext;

import org.json.JSONObject;

/**
 * WebView interfaces.
 */
public class WebViewCalls {
    private static ConditionVariable showLock;
    private static ConditionVariable fetchLock;

    public static boolean showAd(String placementId, JSONObject extraParam, String recordId, boolean
            isSoundOn) throws Throwable {
        // Resolved by name; renaming onShowResult(CallbackResult) breaks showAd at run time.
        Method onShowResultMethod = WebViewCalls.class.getMethod("onShowResult", CallbackResult.class);
        showLock = new ConditionVariable();
        SdkContext.getInstance().invokeWebMethod("webview", "show", onShowResultMethod, placementId,
                isSoundOn, recordId, extraParam);
        return showLock.block(CacheDirectory.getTimeoutMillis());
    }

    public static boolean fetchAd(String placement) throws Throwable {
        // Same pattern as showAd, but the callback opens the lock for any result. A true return
        // therefore only means the web app answered in time, not that the fetch succeeded.
        Method onFetchResultMethod = WebViewCalls.class.getMethod("onFetchResult", CallbackResult.class);
        fetchLock = new ConditionVariable();
        SdkContext.getInstance().invokeWebMethod("webview", "fetchAd", onFetchResultMethod, placement);
        return fetchLock.block(CacheDirectory.getTimeoutMillis());
    }

    /**
     * Callback for ad show request.
     *
     * @param showResult WebView call result.
     */
    public static void onShowResult(CallbackResult showResult) {
        // A callback arriving before any showAd call has created the lock is ignored.
        if (showLock == null) {
            return;
        }
        // Only OK opens the lock; any other result leaves showAd waiting until its timeout and
        // returning false.
        if (CallbackResult.OK.equals(showResult)) {
            showLock.open();
        }
    }

    /**
     * Callback for ad fetch request.
     *
     * @param fetchResult WebView call result.
     */
    public static void onFetchResult(CallbackResult fetchResult) {
        if (fetchLock == null) {
            return;
        }
        fetchLock.open();
    }
}
