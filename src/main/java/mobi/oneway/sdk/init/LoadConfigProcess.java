/*
 * Fetches the remote config and moves on to loading the web app file, retrying on failure.
 */
package mobi.oneway.sdk.init;

import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.core.SdkConfig;

/**
 * Load h5 config.
 */
class LoadConfigProcess extends ConfigProcess {
    private SdkConfig webViewConfig;
    private int retryCount = 0;

    LoadConfigProcess(SdkConfig webViewConfig) {
        this.webViewConfig = webViewConfig;
    }

    @Override
    public ConfigProcess nextStep() {
        ConfigTask.logConfig("load configuration from https://ads.example/webview/2.3.1/release/config.json");
        try {
            webViewConfig.fetch();
            return new LoadWebProcess(webViewConfig);
        } catch (Throwable e) {
            Logger.debug("Exception on load config.", e);
            // retryCount lives on this instance, which RetryProcess hands back, so the count spans
            // attempts. Failures one and two each lead to a 10 second retry, and the third leads
            // to waiting for a network event.
            if (retryCount >= 2) {
                return new WaitNetworkProcess(e, this);
            }
            retryCount++;
            return new RetryProcess(this);
        }
    }
}
