/*
 * Final config step that creates the web app from the config. Success returns null, which ends the
 * ConfigTask loop, and any failure becomes a HaltProcess that reports the error to threads waiting
 * for init.
 */
package mobi.oneway.sdk.init;

import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.core.SdkConfig;
import mobi.oneway.sdk.core.SdkContext;

/**
 * Create WebApp from SdkConfig.
 */
class CreateWebAppProcess extends ConfigProcess {
    private SdkConfig config;

    CreateWebAppProcess(SdkConfig config) {
        this.config = config;
    }

    @Override
    public ConfigProcess nextStep() {
        ConfigTask.logConfig("creating h5");
        try {
            SdkContext.createWebApp(config);
            return null;
        } catch (Throwable e) {
            Logger.debug("Exception on config process Create.", e);
            return new HaltProcess("Create webapp", e);
        }
    }
}
