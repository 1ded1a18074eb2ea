/*
 * Forwards page load progress to a WebViewCallback and logs titles, plus console messages before
 * KitKat.
 */
package mobi.oneway.sdk.common.webview;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

import mobi.oneway.sdk.common.support.Logger;

public class ProgressWebChromeClient extends WebChromeClient {

    protected WebViewCallback progressListener;


    public ProgressWebChromeClient() {

    }

    public ProgressWebChromeClient(WebViewCallback listener) {
        this.progressListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressListener != null) {
            progressListener.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Logger.debug("onReceivedTitle: " + title);
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // Falls back to the full sourceID when it cannot be reduced to a file name; a null
        // sourceID makes new File throw, so the value stays null.
        String fileSuffix = sourceID;
        try {
            File file = new File(sourceID);
            fileSuffix = file.getName();
        } catch (Exception e) {
            Logger.debug("console exception", e);
        }

        // Console messages are logged here only below KitKat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Logger.debug("JavaScript (sourceId=" +
                    fileSuffix +
                    ", line=" + lineNumber + "): " + message);
        }

        super.onConsoleMessage(message, lineNumber, sourceID);
    }
}
