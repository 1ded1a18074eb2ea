/*
 * Watches the splash web view. When the view is detached or becomes invisible, it tells the web
 * layer through an ON_SPLASH_REMOVED unit event, unless the splash was already destroyed.
 */
package mobi.oneway.sdk.splash;

import mobi.oneway.sdk.core.SdkContext;
import mobi.oneway.sdk.common.bridge.EventTarget;
import mobi.oneway.sdk.common.bridge.UnitEvent;
import mobi.oneway.sdk.common.support.ActivityUtils;
import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.common.webview.OWebView;
import mobi.oneway.sdk.common.webview.ViewListener;

public class SplashViewListener implements ViewListener {
    @Override
    public void onAttached(OWebView webView) {

    }

    @Override
    public void onDetached(OWebView webView) {
        Logger.debug("On splashView detached from window.");
        if(!SplashManager.isDestroyed()) {
            Logger.info("On SplashView detached from window: isDestroyed = " + SplashManager.isDestroyed());
            SdkContext.sendEvent(EventTarget.UNIT, UnitEvent.ON_SPLASH_REMOVED);
        }
        // The listener is cleared on every detach, whether or not the event was sent, so this
        // instance is unhooked from the view.
        webView.setViewListener(null);
    }

    @Override
    public void onVisibilityChanged(OWebView webView) {
        Logger.info("On SplashView visibility changed: isVisible=" + ActivityUtils.isVisible(webView));
        // A change to visible does nothing; only a change that leaves the view invisible sends the
        // event and unhooks the listener.
        if(!ActivityUtils.isVisible(webView)) {
            if(!SplashManager.isDestroyed()) {

                SdkContext.sendEvent(EventTarget.UNIT, UnitEvent.ON_SPLASH_REMOVED);
            }
            webView.setViewListener(null);
        }
    }

}
