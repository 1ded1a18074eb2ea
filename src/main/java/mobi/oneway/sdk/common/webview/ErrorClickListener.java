/*
 * Callback that the load-state view invokes when its error state is clicked, so a retry can start.
 */
package mobi.oneway.sdk.common.webview;

public interface ErrorClickListener {
    public void onRetry();
}
