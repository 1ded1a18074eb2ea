/*
 * Config step that pauses 10 seconds and then returns the wrapped step so it runs again. An
 * interrupt only shortens the pause; the wrapped step is still returned.
 */
package mobi.oneway.sdk.init;

import mobi.oneway.sdk.common.support.Logger;

class RetryProcess extends ConfigProcess {
    ConfigProcess nextProcess;

    RetryProcess(ConfigProcess nextProcess) {
        this.nextProcess = nextProcess;
    }

    @Override
    public ConfigProcess nextStep() {
        ConfigTask.logConfig("retrying in 10 seconds");

        try {
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            Logger.debug("Config retry interrupted", e);
        }
        return nextProcess;
    }

}
