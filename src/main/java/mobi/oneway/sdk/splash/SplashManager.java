/*
 * Static state for the splash ad: a weakly held container view, a destroyed flag read by the show
 * task and view listener, and a fixed timeout of 3500 ms exposed through a getter. notifyError
 * reports a failure on the UI thread after detaching the shared web view from its parent.
 */
package mobi.oneway.sdk.splash;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.core.SdkContext;
import mobi.oneway.sdk.common.support.ActivityUtils;
import mobi.oneway.sdk.common.support.ThreadUtils;

/**
 * 功能描述：闪屏广告管理类
 */

public class SplashManager {
    private static WeakReference<ViewGroup> splashView;
    private static boolean forceShow = false;
    /**
     * volatile so that a write on one thread is seen by later reads on others, such as the checks
     * in SplashShowTask and SplashViewListener.
     */
    private static volatile boolean destroyed = false;
    private static long timeout = 3500;

    public static void notifyError(final AdMonitor adMonitor, final OnewaySdkError error, final String message) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkContext context = SdkContext.getInstance();
                // The web view is detached only when an SdkContext instance exists. adMonitor must
                // be non-null, since it is called without a check.
                if (context != null)
                    ActivityUtils.removeFromParent(context.getWebView());
                adMonitor.onSdkError(error, message);
            }
        });
    }

    public static boolean isViewShown() {
        return ActivityUtils.isShown(getSplashView());
    }

    public static void setForceShow(boolean force) {
        forceShow = force;
    }

    public static boolean isDestroyed() {
        return destroyed;
    }

    public static void setDestroyed(boolean _destroyed) {
        destroyed = _destroyed;
    }

    public static void setSplashView(ViewGroup view) {
        splashView = new WeakReference<>(view);
    }

    public static ViewGroup getSplashView() {
        if (splashView == null)
            return null;
        return splashView.get();
    }

    public static long getTimeout() {
        return timeout;
    }
}
