/*
 * Background task that initializes one ad type. It waits for the web app to be ready, asks it to
 * initialize the default placement for that type, and blocks until the web app reports success or
 * a timeout elapses. Any exception thrown from runTask reaches onError, including the timeout.
 * onError then posts an INITIALIZE_FAILED error to the monitor registered for the ad type, if
 * there is one.
 */
package mobi.oneway.sdk.init;

import android.os.ConditionVariable;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.common.callback.CallbackResult;
import mobi.oneway.sdk.common.model.AdType;
import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.common.support.ThreadUtils;
import mobi.oneway.sdk.common.task.AsyncTaskBase;
import mobi.oneway.sdk.core.CacheDirectory;
import mobi.oneway.sdk.core.PlacementRegistry;
import mobi.oneway.sdk.core.SdkContext;

import org.json.JSONArray;

public class AdInitializer extends AsyncTaskBase {

    AdType adType;
    private ConditionVariable initLock;

    public AdInitializer(AdType adType) {
        this.adType = adType;
    }

    @Override
    protected void runTask() throws Throwable {
        // Throws if the config failed or init did not finish within the wait, so no init request
        // is sent before the web app exists.
        WebViewInitializer.awaitInit();
        // find default placement
        String placementId = PlacementRegistry.getPlacementId(adType);
        if (TextUtils.isEmpty(placementId)) {
            throw new Exception("Default placement not found for AdType: " + adType);
        }
        Logger.debug("Init Ad: " + adType + ", placementId: " + placementId);
        List<String> placements = Collections.singletonList(placementId);
        // init ad from web, the result callback is looked up by name
        Method onWebViewResultMethod = AdInitializer.class.getMethod("onWebViewResult", CallbackResult.class);
        // The lock is created before the web call; a callback that arrived while it was still null
        // would be dropped by onWebViewResult.
        initLock = new ConditionVariable();
        SdkContext.getInstance().invokeWebMethod("webview", "initAd", this, onWebViewResultMethod, adType.getId(), new
                JSONArray(placements));
        // Only an OK result opens the lock. Any other result leaves it closed, so the task fails
        // here once CacheDirectory's timeout passes.
        if (!initLock.block(CacheDirectory.getTimeoutMillis())) {
            throw new Exception(adType.name() + " ad init timeout.");
        }
    }

    public void onWebViewResult(CallbackResult result) {
        if (initLock == null) {
            return;
        }
        if (CallbackResult.OK.equals(result)) {
            initLock.open();
        }
    }

    @Override
    protected void onError(Throwable e) {
        final String message = e.getMessage();
        Logger.error(message);
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                AdMonitor monitor = PlacementRegistry.getMonitor(adType);
                if (monitor == null) {
                    return;
                }
                monitor.onSdkError(OnewaySdkError.INITIALIZE_FAILED, message);
            }
        });
    }
}
