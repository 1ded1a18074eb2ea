package mobi.oneway.sdk.init;

import mobi.oneway.sdk.common.support.FileUtils;
import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.core.CacheDirectory;
import mobi.oneway.sdk.core.SdkConfig;

class ResetProcess extends ConfigProcess {
    private SdkConfig config;

    ResetProcess(SdkConfig config) {
        this.config = config;
    }

    @Override
    public ConfigProcess nextStep() {
        try {
            // Data store and context are set up before any branch, so both paths can use them.
            mobi.oneway.sdk.data.DataStore.init(AppContext.getContext());
            ContextInitializer.init(AppContext.getContext());
            // skip loading config when a local webapp is available
            if (CacheDirectory.cacheDirPath != null || FileUtils.exists
                    (CacheDirectory.getWebAppPath())) {
                // The cached web app still gets the config (its url, hash and version) when the
                // server answers; offline it starts without.
                try {
                    config.fetch();
                } catch (Throwable e) {
                    Logger.debug("Config not fetched, using the cached web app.", e);
                }
                return new CreateWebAppProcess(config);
            }
            return new LoadConfigProcess(config);
        } catch (Throwable e) {
            return new HaltProcess("ConfigProcessReset", e);
        }
    }
}
