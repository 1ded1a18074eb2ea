package mobi.oneway.sdk.common.webview;

/**
 * What a web view's clients report of its page.
 */
public interface WebViewCallback {

    void onPageStarted();

    void onPageFinished();

    void onPageError();

    /**
     * Progress runs from 0 to 100.
     */
    void onProgressChanged(int progress);
}
