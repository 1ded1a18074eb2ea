package mobi.oneway.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.base.SplashAdController;
import mobi.oneway.sdk.common.model.AdType;
import mobi.oneway.sdk.common.support.ActivityUtils;
import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.core.PlacementRegistry;
import mobi.oneway.sdk.init.SdkCore;
import mobi.oneway.sdk.init.WebViewInitializer;
import mobi.oneway.sdk.splash.SplashManager;
import mobi.oneway.sdk.splash.SplashShowTask;

/**
 * Splash Ad show interface for developer.
 */
public class OWSplashAd {
    public static void show(ViewGroup container, OWSplashAdListener listener) {
        OWSplashAd.show(container, listener, 0L);
    }

    /**
     * Create and show a splash ad.
     *
     * @param container  SplashAd container to show.
     * @param listener   Callback to show splash ad state changed call.
     * @param timeoutMsg Controls the display duration of the startup screen,
     *                   setting to 0 will use Oneway SDK's default duration
     */
    public static void show(ViewGroup container, OWSplashAdListener listener, long timeoutMsg) {
        // A timeout of zero or less falls back to SplashManager's default duration, so every later
        // error is still reported through this monitor.
        AdMonitor splashMonitor = new SplashAdController(listener, timeoutMsg > 0 ? timeoutMsg : SplashManager
                .getTimeout());
        if (container == null) {
            splashMonitor.onSdkError(OnewaySdkError.INVALID_ARGUMENT, "Param container is null.");
            return;
        }
        // check if OnewaySdk is configured.
        if (!SdkCore.isConfigured()) {
            splashMonitor.onSdkError(OnewaySdkError.INVALID_ARGUMENT, "Check configured failed.");
            return;
        }
        // The monitor is registered before the task runs, so an init failure reported via
        // PlacementRegistry.getMonitor(splash) reaches this listener.
        PlacementRegistry.setMonitor(AdType.splash, splashMonitor);
        SplashManager.setForceShow(false);
        SplashManager.setDestroyed(false);
        SplashManager.setSplashView(container);
        // The activity is only replaced when the container sits inside one; otherwise the
        // previously stored activity is kept.
        Activity activity = ActivityUtils.getActivity(container);
        if (activity != null) {
            AppContext.setActivity(activity);
        }
        // Showing runs on the background executor because SplashShowTask may block while waiting
        // for WebView init.
        WebViewInitializer.execute(new SplashShowTask(splashMonitor, container));
    }
}
