/*
 * Config step entered after repeated failures. It waits for a network connection event and, if one
 * arrives, returns the step that failed so it is tried again; otherwise it halts the config.
 */
package mobi.oneway.sdk.init;

import android.os.ConditionVariable;

import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.common.support.NetworkUtils;

class WaitNetworkProcess extends ConfigProcess {
    private Throwable cause;
    private ConfigProcess retryProcess;

    WaitNetworkProcess(Throwable cause, ConfigProcess retryProcess) {
        this.cause = cause;
        this.retryProcess = retryProcess;
    }

    @Override
    public ConfigProcess nextStep() {
        Logger.error("Oneway Sdk config error: " + cause + ", waiting for connection events");

        final ConditionVariable latch = new ConditionVariable();
        NetworkUtils.NetworkListener listener = new NetworkUtils.NetworkListener() {
            @Override
            public void onConnectionEvent(boolean connected) {
                // Any event opens the latch, whether it reports connected or disconnected.
                latch.open();
            }
        };
        NetworkUtils.addListener(listener);
        // Waits at most 60 seconds; without an event config halts. The listener is removed either way.
        boolean heard = latch.block(60 * 1000);
        NetworkUtils.removeListener(listener);
        if (heard) {
            return retryProcess;
        }
        // The halt reports the timeout, not the original cause.
        return new HaltProcess("network error", new Exception("No connected " +
                "events within the timeout!"));
    }
}
