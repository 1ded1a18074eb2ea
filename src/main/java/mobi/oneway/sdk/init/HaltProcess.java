/*
 * Terminal config step that logs the failed stage and cause and records them through
 * onConfigError, so threads blocked in awaitInit wake and see the message. It returns null to stop
 * the loop.
 */
package mobi.oneway.sdk.init;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.common.support.Logger;

class HaltProcess extends ConfigProcess {
    String stage;
    Throwable cause;

    HaltProcess(String stage, Throwable cause) {
        this.stage = stage;
        this.cause = cause;
    }

    @Override
    public ConfigProcess nextStep() {
        Logger.error("Oneway Sdk config: halting config in " + stage + ": " + cause);
        WebViewInitializer.onConfigError(OnewaySdkError.INITIALIZE_FAILED, "Config " +
                "failed in " + stage + ": " + cause);
        return null;
    }
}
