package mobi.oneway.sdk.common.webview;

/**
 * Wrap the three load states of web page: success, failure and loading.
 */
public enum LoadState {
    /**
     * LoadStateView starts in ok, and hide() always sets it back to ok.
     */
    ok, error, loading
}
