package mobi.oneway.sdk.common.support;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The main thread and the SDK's scheduled background thread.
 */
public final class ThreadUtils {
    /**
     * The handler is bound to the main looper, so posts from any thread run on the main thread in
     * the order they were posted.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * There is a single thread, so scheduled tasks run one after another and a slow task delays
     * the rest.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor();

    /** Runs on the main thread, after its current work. */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /** Runs on the main thread: at once when called there. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** Runs on the background thread after the delay. */
    public static void schedule(Runnable runnable, long delayMillis) {
        SCHEDULER.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
