/*
 * Worker thread that drives the config state machine. Starting from a reset step, it runs each
 * step's nextStep and continues with the step it returns, logging how long each step took. It
 * stops when a step returns null or the thread is interrupted between steps. The downloader is
 * started afterwards whatever the outcome, success or halt.
 */
package mobi.oneway.sdk.init;

import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.core.SdkConfig;
import mobi.oneway.sdk.utils.download.Downloader;

/**
 * Application global config task.
 */
class ConfigTask  extends Thread {
    @Override
    public void run() {
        Logger.debug("ConfigTask running...");
        ConfigProcess nextProcess = new ResetProcess(new SdkConfig());
        while (nextProcess != null && !isInterrupted()) {
            long start = System.currentTimeMillis();
            String logTag = nextProcess.getClass().getSimpleName();
            nextProcess = nextProcess.nextStep();
            long duration = System.currentTimeMillis() - start;
            Logger.debug((Object) ("Init process " + logTag + " spend time: " + duration + "ms"));
        }
        Logger.debug("Oneway Sdk config finish, spend time: " + (System.currentTimeMillis() - SdkCore.startTime) + " " +
                "ms");
        Downloader.start();
        Logger.debug("ConfigTask end, nextProcess: " + String.valueOf(nextProcess) + ", isCancelled: " +
                isInterrupted());
    }

    static void logConfig(String message) {
        Logger.debug("Oneway Sdk config: " + message);
    }
}
