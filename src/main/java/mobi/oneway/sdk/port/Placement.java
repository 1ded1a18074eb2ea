package mobi.oneway.sdk.port;

import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewayPlacementState;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.common.bridge.WebViewExposed;
import mobi.oneway.sdk.common.support.ThreadUtils;
import mobi.oneway.sdk.core.PlacementRegistry;

/**
 * The web app's placements: it registers them, sets their state, and reports what their ads do;
 * the reports reach the ad type's monitor on the main thread.
 */
public class Placement {

    @WebViewExposed
    public static void register(Integer adType, String placementId) {
        PlacementRegistry.registerPlacement(adType, placementId);
    }

    @WebViewExposed
    public static void setState(String placementId, String state) {
        PlacementRegistry.setPlacementState(placementId, state);
        // Only READY is reported to the monitor; every other state is just stored in the registry.
        if (OnewayPlacementState.READY.name().equals(state)) {
            report(placementId, new Report() {
                public void to(AdMonitor monitor) {
                    monitor.onAdReady();
                }
            });
        }
    }

    @WebViewExposed
    public static void show(String placementId, final String adId) {
        report(placementId, new Report() {
            public void to(AdMonitor monitor) {
                monitor.onAdShow(adId);
            }
        });
    }

    @WebViewExposed
    public static void click(String placementId, final String adId) {
        report(placementId, new Report() {
            public void to(AdMonitor monitor) {
                monitor.onAdClick(adId);
            }
        });
    }

    @WebViewExposed
    public static void finish(String placementId, final String adId, final String closeType, final String closeInfo) {
        report(placementId, new Report() {
            public void to(AdMonitor monitor) {
                // closeType must be the exact name of an OnewayAdCloseType constant. Otherwise
                // valueOf throws inside the posted runnable on the main thread, not in this call.
                monitor.onAdFinish(adId, OnewayAdCloseType.valueOf(closeType), closeInfo);
            }
        });
    }

    @WebViewExposed
    public static void close(String placementId, final String adId, final String closeType) {
        report(placementId, new Report() {
            public void to(AdMonitor monitor) {
                monitor.onAdClose(adId, OnewayAdCloseType.valueOf(closeType));
            }
        });
    }

    @WebViewExposed
    public static void error(String placementId, final String error, final String message) {
        report(placementId, new Report() {
            public void to(AdMonitor monitor) {
                // error must be the exact name of an OnewaySdkError constant, or valueOf throws
                // later, on the main thread.
                monitor.onSdkError(OnewaySdkError.valueOf(error), message);
            }
        });
    }

    /**
     * One report, run against the placement's monitor once it is found.
     */
    private interface Report {
        void to(AdMonitor monitor);
    }

    /**
     * A placement with no monitor drops its report with no sign to the web app. The monitor is
     * looked up now, on the calling thread, but called later on the main thread.
     */
    private static void report(String placementId, final Report report) {
        final AdMonitor monitor = PlacementRegistry.getMonitorByPlacement(placementId);
        if (monitor == null) {
            return;
        }
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                report.to(monitor);
            }
        });
    }
}
