package mobi.oneway.sdk.init;

import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.common.support.ThreadUtils;
import mobi.oneway.sdk.core.SdkConfig;

/**
 * Fetches the config again when the web app did not come up in time, and brings the web app
 * file up to date for the next start; tries three times in all.
 */
class ConfigRetryTask implements Runnable {
    private final int retryCount;

    ConfigRetryTask(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        try {
            // A retry fetches a new SdkConfig each time rather than reusing an earlier one.
            SdkConfig config = new SdkConfig().fetch();
            ThreadUtils.schedule(new LoadWebViewTask(config, 0), 0);
        } catch (Throwable e) {
            Logger.debug("Config retry failed.", e);
            // With a first count of 0, counts 0, 1 and 2 make three tries, 10000 ms apart; after
            // the last one a failure is only logged.
            if (retryCount < 2) {
                ThreadUtils.schedule(new ConfigRetryTask(retryCount + 1), 10000);
            }
        }
    }
}
