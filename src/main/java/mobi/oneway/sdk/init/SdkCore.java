/*
 * Holds the SDK's one-time configuration state and the path for showing ads. configure validates
 * the platform, publisher id, activity and runtime environment, reporting any failure through
 * WebViewInitializer.onConfigError; only after that does it mark the SDK configured and start the
 * ConfigTask thread. showAd checks the activity and placement readiness, then runs a ShowAdThread
 * on the shared executor. Every failure on that path goes through handleShowError, which notifies
 * the monitor via ThreadUtils.post.
 */
package mobi.oneway.sdk.init;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.common.model.AdType;
import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.common.support.ThreadUtils;
import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.core.EnvironmentChecker;
import mobi.oneway.sdk.core.PlacementRegistry;

public class SdkCore {

    /**
     * Set by configure only after all checks pass. Failed checks leave it false, so a later call
     * may try again.
     */
    private static final AtomicBoolean configured = new AtomicBoolean(false);
    public static long startTime;

    // configure sdk
    public static void configure(Activity activity, String publisherId) {
        // Recorded first so ConfigTask can log the total config time from this moment.
        startTime = System.currentTimeMillis();
        // check whether support environment
        if (!isSupported()) {
            WebViewInitializer.onConfigError(OnewaySdkError.INITIALIZE_FAILED, "Not support.");
            return;
        }

        if (TextUtils.isEmpty(publisherId)) {
            WebViewInitializer.onConfigError(OnewaySdkError.INVALID_ARGUMENT, "Empty AppId.");
            return;
        }

        if (activity == null) {
            WebViewInitializer.onConfigError(OnewaySdkError.INVALID_ARGUMENT, "Null activity");
            return;
        }
        // Stored before the duplicate-call guard, so a repeat call that passes the earlier checks
        // still replaces the stored context.
        AppContext.setContext(activity.getApplicationContext());

        if (!EnvironmentChecker.isEnvironmentOk()) {
            WebViewInitializer.onConfigError(OnewaySdkError.INIT_SANITY_CHECK_FAIL,
                    "Config Oneway Sdk : runtime check failed");
            return;
        }

        // compareAndSet lets exactly one caller through even if configure races on several
        // threads. Later calls only log a warning and start no second ConfigTask.
        if (!configured.compareAndSet(false, true)) {
            Logger.warn("OnewaySdk config error: config method has been " +
                    "called.");
            return;
        }

        Logger.info("Config Oneway Sdk 2.3.1 with app id " + publisherId + " in debug mode.");

        AppContext.setPublishId(publisherId);
        new ConfigTask().start();
    }

    /**
     * Check whether the platform version is supported.
     *
     * @return true if success.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Check oneway sdk config status
     *
     * @return true if success.
     */
    public static boolean isConfigured() {
        return configured.get();
    }

    public static void showAd(Activity activity, AdType adType, String
            recordId, boolean isSoundOn) {
        // May be null when no monitor is registered for the type; handleShowError then only logs.
        AdMonitor monitor = PlacementRegistry.getMonitor(adType);
        if (activity == null) {
            handleShowError(monitor, OnewaySdkError.INVALID_ARGUMENT, "Activity must not be " +
                    "null", recordId);
            return;
        }
        // check placement availability.
        String placementId = PlacementRegistry.getPlacementId(adType);
        if (!PlacementRegistry.isPlacementReady(placementId)) {
            handleShowError(monitor, OnewaySdkError.SHOW_ERROR, "AdType [" + adType + "] is " +
                    "not ready", recordId);
            return;
        }
        Logger.info("Oneway Sdk showing an campaign video by adType:" + adType);
        AppContext.setActivity(activity);
        // The thread object is handed to the executor as a Runnable, so its run method executes on
        // a pooled thread rather than on a thread of its own.
        WebViewInitializer.execute(new ShowAdThread(activity, placementId, recordId, monitor,
                isSoundOn));
    }

    /**
     * Show ad error
     *
     * @param monitor  The ad monitor to notify.
     * @param error    error code.
     * @param message  error message.
     * @param recordId The recordId to show.
     */
    static void handleShowError(final AdMonitor monitor, final OnewaySdkError error, final String message,
                                final String recordId) {

        final String msg = "Oneway Sdk failed: " + message;
        Logger.error(msg);
        if (monitor == null) {
            Logger.warn("warning: listener is null on handle show error: " + msg);
            return;
        }
        // Posted so the monitor receives onSdkError followed by onAdClose with ERROR, in that
        // order, through ThreadUtils.post rather than on the caller's thread.
        ThreadUtils.post(new Runnable() {
            @Override
            public final void run() {
                monitor.onSdkError(error, msg);
                monitor.onAdClose(recordId, OnewayAdCloseType.ERROR);
            }
        });

    }

    /**
     * Check Oneway Sdk is ready to fetch/show ad.
     *
     * @return false if any of the following check fails.
     */
    public static boolean canShow() {
        // Both conditions are needed because the configured flag is already true once ConfigTask
        // has started, long before WebView init completes.
        if (!checkConfigured()) {
            return false;
        }
        if (!WebViewInitializer.isInitialized()) {
            Logger.error("OneWay sdk has not been initialized.");
            return false;
        }
        return true;
    }

    /**
     * Check OnewaySdk is configured.
     *
     * @return configuration status.
     */
    public static boolean checkConfigured() {
        if (!isConfigured()) {
            Logger.error("OneWay sdk has not been configured, please invoke " +
                    "OnewaySdk.config() method first.");
            return false;
        }
        return true;
    }

}
