/*
 * Runnable that prepares the web app file. When that throws, it schedules a fresh copy of itself
 * with no delay and the counter raised by one. A task built with 0 makes at most three attempts,
 * with counters 0, 1 and 2.
 */
package mobi.oneway.sdk.init;

import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.common.support.ThreadUtils;
import mobi.oneway.sdk.core.SdkConfig;

public class LoadWebViewTask implements Runnable {

    private SdkConfig webViewConfig;
    private final int retryCount;

    public LoadWebViewTask(SdkConfig config, int retryCount) {
        webViewConfig = config;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        Logger.debug("Load web view task started.");
        try {
            WebViewInitializer.prepareWebViewFile(webViewConfig);
        } catch (Exception e) {
            Logger.debug("Load webView task exception.", e);
            if (retryCount < 2) {
                ThreadUtils.schedule(new LoadWebViewTask(webViewConfig, retryCount + 1), 0);
            }
        }
    }
}
