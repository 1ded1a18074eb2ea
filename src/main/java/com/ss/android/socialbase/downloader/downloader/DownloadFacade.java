package com.ss.android.socialbase.downloader.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ServiceInfo;

import com.ss.android.socialbase.downloader.impls.LocalDownloadCore;

/**
 * The downloader's parts in this process: the engine, the task store and the service holders.
 * init gives it the app, once the ad SDK or the download service starts.
 */
public final class DownloadFacade {
    /**
     * Null until init; getContext can then return null, which startService checks before use.
     */
    private static volatile Context context;
    private static final TaskStore taskStore = new TaskStore();
    private static final LocalDownloadCore downloadCore = new LocalDownloadCore(taskStore);
    /**
     * No service class: startService returns at once for this holder, so its downloads stay in
     * this process.
     */
    private static final ServiceConnectionHolder serviceHolder = new ServiceConnectionHolder<>(null);
    private static final ServiceConnectionHolder<IndependentProcessDownloadService> independentServiceHolder =
            new ServiceConnectionHolder<>(IndependentProcessDownloadService.class);

    public static void init(Context context) {
        // The application context, so this static field never holds an activity.
        DownloadFacade.context = context.getApplicationContext();
    }

    static Context getContext() {
        return context;
    }

    public static LocalDownloadCore getDownloadCore() {
        return downloadCore;
    }

    public static TaskStore getTaskStore() {
        return taskStore;
    }

    public static ServiceConnectionHolder getServiceHolder() {
        return serviceHolder;
    }

    public static ServiceConnectionHolder<IndependentProcessDownloadService> getIndependentServiceHolder() {
        return independentServiceHolder;
    }

    public static int getDownloadId(String url, String savePath) {
        // The separator keeps pairs apart that would join alike: ("ab", "c") hashes "ab|c", ("a",
        // "bc") hashes "a|bc". Different pairs can still share a hash.
        return (url + "|" + savePath).hashCode();
    }

    /** Whether the app runs the download service in a process of its own. */
    public static boolean isMultiProcessEnabled() {
        // Also false before init, when the null context throws here.
        try {
            ServiceInfo service = context.getPackageManager().getServiceInfo(
                    new ComponentName(context, IndependentProcessDownloadService.class), 0);
            // A process name other than the app's means the service is declared in a process of
            // its own.
            return !context.getApplicationInfo().processName.equals(service.processName);
        } catch (Exception e) {
            return false;
        }
    }
}
