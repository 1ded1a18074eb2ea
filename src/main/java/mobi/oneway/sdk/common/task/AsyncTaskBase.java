package mobi.oneway.sdk.common.task;

/**
 * A task of the SDK's executor: its work, and what it does when the work fails.
 */
public abstract class AsyncTaskBase implements Runnable {

    @Override
    public final void run() {
        // Throwable is caught so that Errors also reach onError instead of ending the thread.
        try {
            runTask();
        } catch (Throwable e) {
            onError(e);
        }
    }

    protected abstract void runTask() throws Throwable;

    protected abstract void onError(Throwable e);
}
