/*
 * Carries one show request. When run, it asks the web app to show the placement with the
 * activity's requested orientation attached, and blocks until the web app answers. A timeout
 * reports INTERNAL_ERROR and any thrown error reports SHOW_ERROR. Both go through handleShowError,
 * which also closes the ad with ERROR.
 */
package mobi.oneway.sdk.init;

import android.app.Activity;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.common.support.Logger;

import org.json.JSONObject;

/**
 * Shows an ad through the webview in a separate thread.
 */
public class ShowAdThread extends Thread {
    private String placementId;
    private String recordId;
    private boolean isSoundOn;
    private Activity activity;
    private AdMonitor monitor;

    public ShowAdThread(Activity activity, String placementId, String recordId,
                        AdMonitor monitor, boolean isSoundOn) {
        this.activity = activity;
        this.placementId = placementId;
        this.recordId = recordId;
        this.isSoundOn = isSoundOn;
        this.monitor = monitor;
    }

    @Override
    public void run() {
        try {
            JSONObject extraParams = new JSONObject();
            extraParams.put("requestedOrientation", activity.getRequestedOrientation());
            // Returns false when no OK result arrived within CacheDirectory's timeout; a non-OK
            // result also ends up here, but only after the full wait.
            if (WebViewCalls.showAd(placementId, extraParams, recordId, isSoundOn)) {
                Logger.debug("open BaseAdShowActivity ok.");
            } else {
                Logger.error("error on show ad video: webview.show timeout.");
                SdkCore.handleShowError(monitor, OnewaySdkError.INTERNAL_ERROR,
                        "error while showing ad", recordId);
            }
        } catch (Throwable e) {
            Logger.debug("error on showing ad: ", e);
            SdkCore.handleShowError(monitor, OnewaySdkError.SHOW_ERROR,
                    "no such method while showing ad", recordId);
        }
    }
}
