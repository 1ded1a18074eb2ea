/*
 * Validates or downloads the web app file for the config and then hands over to creating the web
 * app. Failures are retried the same way as the config fetch: two delayed retries, then a wait for
 * network events.
 */
package mobi.oneway.sdk.init;

import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.core.SdkConfig;

/**
 * Loading WebView file from config.
 */
class LoadWebProcess extends ConfigProcess {
    private SdkConfig config;
    private int retryCount = 0;

    LoadWebProcess(SdkConfig config) {
        this.config = config;
    }

    @Override
    public ConfigProcess nextStep() {
        ConfigTask.logConfig("loading h5 from " + config.getUrl());
        try {
            WebViewInitializer.prepareWebViewFile(config);
            // Set only after the file is ready, so a later awaitInit posts no delayed retry task.
            WebViewInitializer.markTimeoutScheduled();
            return new CreateWebAppProcess(config);
        } catch (Throwable e) {
            Logger.debug("Exception on config process Load Web.", e);
            if (retryCount >= 2) {
                return new WaitNetworkProcess(e, this);
            }
            retryCount++;
            return new RetryProcess(this);
        }
    }
}
