package mobi.oneway.sdk.common.webview;

/**
 * Hears when the shared web view comes on or goes off the screen.
 */
public interface ViewListener {

    void onAttached(OWebView webView);

    void onDetached(OWebView webView);

    /**
     * The view is passed in, so its current visibility is read from it.
     */
    void onVisibilityChanged(OWebView webView);
}
