/*
 * Coordinates SDK readiness between the config thread and API callers. One latch is released
 * either by markInitialized on success or by onConfigError on failure, and awaitInit blocks on it
 * so callers learn the outcome. prepareWebViewFile keeps the local web app file in step with the
 * hash in the config. A shared cached thread pool runs background work such as show requests.
 */
package mobi.oneway.sdk.init;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.common.request.HttpFileFetcher;
import mobi.oneway.sdk.common.support.FileUtils;
import mobi.oneway.sdk.common.support.HashUtils;
import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.common.support.ThreadUtils;
import mobi.oneway.sdk.core.CacheDirectory;
import mobi.oneway.sdk.core.SdkConfig;

/**
 * Initialize WebView environment and download the webview file.
 * Waits until WebView is initialized, to make sure that it is available.
 */
public class WebViewInitializer {

    /**
     * executor for sdk background tasks.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Volatile so a caller thread sees the value written by whichever thread marks init complete.
     */
    private static volatile boolean initialized = false; // whether init is successful

    /**
     * Counts down once, after which every awaitInit returns at once; the latch is never reset.
     */
    private static CountDownLatch initLatch = new CountDownLatch(1); // init barrier, for all api call.

    private static OnewaySdkError initError;

    private static String initErrorMessage;

    private static final AtomicBoolean timeoutScheduled = new AtomicBoolean(false);

    public static boolean isInitialized() {
        return initialized;
    }

    public static void markInitialized() {
        initialized = true;
        initLatch.countDown();
        Logger.info("OnewaySdk is inited.");

    }

    public static void markTimeoutScheduled() {
        timeoutScheduled.set(true);
    }

    /**
     * Posts ConfigRetryTask(0) after 15 seconds, at most once; if LoadWebProcess already set the
     * flag, nothing is posted.
     */
    private static void scheduleTimeout() {
        if (timeoutScheduled.compareAndSet(false, true)) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ThreadUtils.schedule(new ConfigRetryTask(0), 0);
                }
            }, 15000L);
        }
    }

    public static void awaitInit() throws Throwable {
        // Waits at most 60 seconds; the outcome is then read from initialized and the stored
        // message, not from the await result. Success returns, and a recorded config error is
        // rethrown with its message. In all other cases the wait is reported as a timeout.
        initLatch.await(60, TimeUnit.SECONDS);
        scheduleTimeout();
        if (initialized) {
            return;
        }
        if (initErrorMessage != null) {
            throw new Exception(initErrorMessage);
        }
        throw new Exception("WebView init timed out.");
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void onConfigError(OnewaySdkError error, String
            message) {
        Logger.error("OnewaySdk config error, " + error + " : " + message);
        initError = error;
        // The message is stored before the latch counts down so woken waiters can read it.
        initErrorMessage = message;
        initLatch.countDown();
    }

    /**
     * Prepare webview file construct by local file path and SdkConfig.
     *
     * @param config The SdkConfig to prepare.
     * @return The local file path of webview
     * @throws Exception Exception on prepare web view file.
     */
    public static String prepareWebViewFile(SdkConfig config) throws Exception {
        String configHash = config.getHash();
        String filePath = CacheDirectory.getWebAppPath();
        if (filePath == null) {
            throw new Exception("Local webView file is null.");
        }
        File webViewFile = new File(filePath);
        String localHash = (FileUtils.isFile(webViewFile)) ? HashUtils.hash(webViewFile) : null;
        // Downloads only when the config hash is missing or differs from the local file's hash.
        // Example: a config hash equal to the local file's hash keeps the file, while a missing
        // local file gives a null local hash and forces a download. A null config hash always ends
        // in the Invalid webViewHash exception.
        if (!(configHash != null && configHash.equals(localHash))) {
            String newFileData = new HttpFileFetcher(config.getUrl()).getString();
            String newFileHash = HashUtils.hash(newFileData);
            if (configHash == null || !configHash.equals(newFileHash)) {
                throw new Exception("Invalid webViewHash.");
            }
            // The file is written only after the downloaded data matches the config hash, so a
            // mismatched download leaves the old file in place.
            FileUtils.writeString(webViewFile, newFileData);
            Logger.debug("WebView is up to date.");
        } else {
            Logger.debug("WebView is latest.");
        }
        return filePath;
    }
}
