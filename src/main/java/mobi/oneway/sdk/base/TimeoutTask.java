/*
 * A runnable that calls the controller's onTimeout when it runs, unless cancel was called first.
 */
package mobi.oneway.sdk.base;

class TimeoutTask implements Runnable {
    /**
     * Volatile, so run sees a cancel made from another thread.
     */
    private volatile boolean cancelled = false;
    private SplashAdController controller;

    public TimeoutTask(SplashAdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (!isCancelled()) {
            controller.onTimeout();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        this.cancelled = true;
    }
}
