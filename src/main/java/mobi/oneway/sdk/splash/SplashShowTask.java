/*
 * Task that shows a splash ad. After web view initialisation, it moves the shared web view into
 * the given container on the UI thread. It then asks the web layer to fetch the splash placement,
 * reporting any failure through SplashManager.notifyError to the monitor.
 */
package mobi.oneway.sdk.splash;

import android.text.TextUtils;
import android.view.ViewGroup;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.init.WebViewCalls;
import mobi.oneway.sdk.init.WebViewInitializer;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.core.SdkContext;
import mobi.oneway.sdk.common.task.AsyncTaskBase;
import mobi.oneway.sdk.common.model.AdType;
import mobi.oneway.sdk.common.support.ActivityUtils;
import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.common.support.ThreadUtils;
import mobi.oneway.sdk.common.webview.OWebView;
import mobi.oneway.sdk.core.PlacementRegistry;

public class SplashShowTask extends  AsyncTaskBase {
    final ViewGroup container;
    private final AdMonitor adMonitor;
    public SplashShowTask(AdMonitor adMonitor, ViewGroup container) {
        this.adMonitor = adMonitor;
        this.container = container;
    }

    @Override
    protected void runTask() throws Throwable {
        WebViewInitializer.awaitInit();
        // A splash destroyed while waiting for initialisation is dropped silently, with no error
        // callback.
        if (SplashManager.isDestroyed())
            return;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OWebView webView = SdkContext.getInstance().getWebView();
                ActivityUtils.removeFromParent(webView);
                // Both sizes of -1 are MATCH_PARENT, so the web view fills the container; removing
                // it from its old parent first is required, since a view can have only one parent.
                container.addView(webView, -1, -1);
                webView.setViewListener(new SplashViewListener());
            }
        });

        // This runs right after the UI work is posted, without waiting for it to finish.
        String placementId = PlacementRegistry.getPlacementId(AdType.splash);
        if(TextUtils.isEmpty(placementId)) {
            SplashManager.notifyError(adMonitor, OnewaySdkError.NOT_INITIALIZED,
                    "No placement found for AdType: splash.");
            return;
        }
        // A false result from fetchAd is reported to the monitor as a show timeout.
        if (!WebViewCalls.fetchAd(placementId))
            SplashManager.notifyError(adMonitor, OnewaySdkError.SHOW_ERROR, "Show splash ad timeout.");
    }

    @Override
    protected void onError(Throwable e) {
        Logger.error("Exception to show splash ad.", e);
        SplashManager.notifyError(adMonitor, OnewaySdkError.SHOW_ERROR, e.getMessage());
    }
}
