/*
 * Runs a splash ad's timeout and reports the ad's outcome to an OWSplashAdListener. The
 * constructor schedules a TimeoutTask. Showing, closing or an error cancels it, and a timeout that
 * fires first is reported as SHOW_ERROR through onSdkError. Closing and errors both detach the
 * shared web view and clear the listener, so the listener hears at most one of onAdFinish or
 * onAdError.
 */
package mobi.oneway.sdk.base;

import mobi.oneway.sdk.OWSplashAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.init.WebViewInitializer;
import mobi.oneway.sdk.core.SdkContext;
import mobi.oneway.sdk.common.bridge.EventTarget;
import mobi.oneway.sdk.common.bridge.UnitEvent;
import mobi.oneway.sdk.common.support.ActivityUtils;
import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.common.support.ThreadUtils;
import mobi.oneway.sdk.common.webview.OWebView;
import mobi.oneway.sdk.splash.SplashManager;
import mobi.oneway.sdk.splash.SplashState;

public class SplashAdController implements AdMonitor {
    private OWSplashAdListener listener;
    private TimeoutTask timeoutTask;
    private SplashState adState = SplashState.inited;
    private boolean handled = false;

    public SplashAdController(OWSplashAdListener listener, long timeout) {
        this.listener = listener;
        this.timeoutTask = new TimeoutTask(this);
        // The posted task is never removed; cancelling it only turns its run into a no-op.
        ThreadUtils.postDelayed(timeoutTask, timeout);
    }

    @Override
    public void onAdReady() {
    }

    public void onTimeout() {
        onSdkError(OnewaySdkError.SHOW_ERROR, "timeout");
        // The removal event is sent only when the web view layer reports that it is initialized.
        if(WebViewInitializer.isInitialized())
            SdkContext.sendEvent(EventTarget.UNIT, UnitEvent.ON_SPLASH_REMOVED);
        timeoutTask = null;
    }

    @Override
    public void onAdShow(String adId) {
        Logger.info("On splash ad show.");

        SplashManager.setForceShow(true);


        // Once the ad is shown it can no longer time out.
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }

        if (listener != null)
            listener.onAdShow();
    }

    @Override
    public void onAdClick(String adId) {
        Logger.info("On Splash ad click.");
        if (listener != null)
            listener.onAdClick();
    }

    @Override
    public void onAdClose(String adId, OnewayAdCloseType closeType) {
        Logger.info("On splash ad close: " + closeType);
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }

        SplashManager.setDestroyed(true);

        // The shared web view is detached and its view listener cleared, so it stops reporting to
        // this splash.
        ActivityUtils.removeFromParent(SdkContext.getInstance().getWebView());
        SdkContext.getInstance().getWebView().setViewListener(null);
        if (listener != null) {
            listener.onAdFinish();
            // Clearing the listener keeps any later close or error from reaching the app.
            listener = null;
        }
    }

    @Override
    public void onAdFinish(String adId, OnewayAdCloseType closeType, String closeInfo) {

    }

    @Override
    public void onSdkError(OnewaySdkError error, String message) {
        Logger.error("Splash ad error occurred. " + error + " : " + message);
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        SplashManager.setDestroyed(true);

        SdkContext sdkContext = SdkContext.getInstance();
        OWebView webView;
        // Cleanup is skipped when there is no SDK context or web view, but the listener is still
        // notified.
        if (sdkContext != null && (webView = sdkContext.getWebView()) != null) {
            ActivityUtils.removeFromParent(webView);
            webView.setViewListener(null);
        }
        if (listener != null) {
            listener.onAdError(error, message);
            listener = null;
        }
    }
}
