/*
 * WebView that overlays its own horizontal progress strip and a LoadStateView, and drives both
 * from page events. OWebViewClient and ProgressWebChromeClient call back through WebViewCallback.
 * Page start shows the strip, progress updates it, and finish hides both the strip and the
 * overlay. An error shows the overlay and registers for connectivity, so onConnected can reload.
 * destroy sets the destroyed flag and nulls errorView and progressBar, and several callbacks check
 * these before using them.
 */
package mobi.oneway.sdk.common.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import mobi.oneway.sdk.common.support.ActivityUtils;
import mobi.oneway.sdk.common.support.ConnectionInfo;
import mobi.oneway.sdk.common.support.ConnectionListener;
import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.common.support.NetworkUtils;

/**
 * A custom web view provides some additional features like query connection state, resource download.
 */
public class OWebView extends WebView implements ConnectionListener, WebViewCallback {
    /**
     * Set once by destroy; loadUrl and onConnected do nothing afterwards.
     */
    protected boolean destroyed = false;
    protected LoadStateView errorView;
    protected ProgressBar progressBar;
    /**
     * Field initialisers run before the constructor body calls init, so by default init adds the
     * strip.
     */
    protected boolean needProgressBar = true;
    /**
     * When false, onKeyDown hands the back key straight to WebView's default handling.
     */
    protected boolean handleKeyEvent = false;
    protected WebViewHelper helper;
    protected ViewListener viewListener;

    public OWebView(Context context) {
        super(context);
        init(context);
    }

    public OWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        helper = new WebViewHelper(this);
        // Remote debugging of page content follows the app's debuggable flag; the API exists from
        // KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setInitialScale(0);
        setBackgroundColor(Color.TRANSPARENT);
        if (needProgressBar) {
            addProgressBar();
        }
        // The overlay is a child of this WebView sized to match it, so it covers the page while
        // shown; tapping it in the error state reloads.
        errorView = new LoadStateView(context);
        errorView.setBackgroundColor(Color.WHITE);
        errorView.setOnErrMsgClickListener(new ErrorClickListener() {
            @Override
            public void onRetry() {
                reloadPage();
            }
        });
        addView(errorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        helper.configure(getSettings());
        setWebViewClient(new OWebViewClient(this));
        setWebChromeClient(new ProgressWebChromeClient(this));
    }

    /**
     * Loads a string representation of JavaScript code into this WebView.
     *
     * @param js the js code to execute.
     */
    public void evaluateJs(String js) {
        helper.evaluateJs(js);
    }

    /**
     * Reload current page.
     */
    public void reloadPage() {
        // The overlay switches to the spinner at once; onPageFinished or onPageError replaces it
        // when the reload ends.
        reload();
        errorView.showLoading();
    }

    @Override
    public void onPageFinished() {
        if (!needProgressBar) {
            errorView.hide();
            return;
        }
        Logger.debug("onPageFinished");
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        errorView.hide();
    }

    @Override
    public void onPageStarted() {
        if (!needProgressBar) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Starting at 5 of 100 makes the bar visible as a short sliver before the first progress
        // report.
        progressBar.setProgress(5);
    }

    @Override
    public void onProgressChanged(int progress) {
        if (!needProgressBar) {
            return;
        }
        progressBar.setProgress(progress);
    }

    /**
     * Creates the strip whenever none exists, whatever the flag's value; the flag alone decides
     * whether page events update it.
     */
    public void setNeedProgressBar(boolean needProgressBar) {
        this.needProgressBar = needProgressBar;
        if (progressBar != null) {
            return;
        }
        addProgressBar();
    }

    protected void addProgressBar() {
        Logger.debug("addProgressBar");
        LinearLayout pbContainer;
        (pbContainer = new LinearLayout(getContext())).setGravity(Gravity.CENTER);
        // Horizontal style with max 100 matches the 0 to 100 values passed to onProgressChanged.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setBackgroundColor(Color.parseColor("#dedede"));
        int pHeight = ActivityUtils.dpToPx(getContext(), 9.0F);
        pbContainer.addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT, pHeight);
        // The 9dp bar is centred inside a full-width container only 3dp tall.
        addView(pbContainer, LayoutParams.MATCH_PARENT, ActivityUtils.dpToPx(getContext(), 3.0F));
    }

    @Override
    public void onPageError() {
        // errorView is null only after destroy.
        if (errorView == null) {
            return;
        }
        errorView.showDefaultError();
        // Registers this view as a ConnectionListener so onConnected can reload once the network
        // returns.
        NetworkUtils.register(this);
    }

    @Override
    public void loadUrl(String url) {
        // After destroy, loads are dropped; shouldOverrideUrlLoading also routes http(s) links
        // through here.
        if (destroyed) {
            return;
        }
        super.loadUrl(url);
    }

    public void setHandleKeyEvent(boolean handleKeyEvent) {
        this.handleKeyEvent = handleKeyEvent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug("OWebView.onKeyDown: " + keyCode);
        // Only the back key is intercepted. When there is no history, false is returned without
        // WebView's own handling, so the event propagates.
        if (handleKeyEvent) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return handleBackPress();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @return whether this web view capable to handle back press.
     */
    public boolean handleBackPress() {
        Logger.debug("onBackPressed.");
        // true means the back press was consumed by navigating history.
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void setViewListener(ViewListener listener) {
        this.viewListener = listener;
    }

    public ViewListener getViewListener() {
        return viewListener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes of ancestors are not forwarded, only those of this view.
        if (viewListener != null && changedView == this) {
            viewListener.onVisibilityChanged(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewListener != null) {
            viewListener.onDetached(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewListener != null) {
            viewListener.onAttached(this);
        }
    }

    @Override
    public void destroy() {
        // Set first so that loads started during teardown, including those from link overrides,
        // are ignored.
        destroyed = true;
        Logger.debug("On WebView destroy, clearing webview's resources...");
        this.stopLoading();

        // Loading empty HTML replaces the current page's content before the view is torn down.
        this.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

        this.getSettings().setJavaScriptEnabled(false);

        this.clearHistory();
        this.clearView();
        this.removeAllViews();
        this.setTag(null);

        // Nulling errorView and progressBar and clearing needProgressBar makes onPageError,
        // onConnected, onPageStarted and onProgressChanged return early for late events.
        errorView.clearContent();
        errorView = null;
        needProgressBar = false;
        progressBar = null;
        ActivityUtils.removeFromParent(this);
        helper.clearConfigCallback();
        // Re-enables accessibility if the helper turned it off during configure.
        helper.restoreAccessibility();
        // Any failure inside WebView's own destroy is swallowed so that teardown finishes.
        try {
            super.destroy();
        } catch (Throwable e) {

        }
    }

    @Override
    public void onConnected(ConnectionInfo connectionInfo) {
        if (destroyed) {
            return;
        }
        if (errorView == null) {
            return;
        }
        // Only an overlay still in the error state triggers a reload; a loaded or loading page is
        // left alone.
        if (errorView.getState() == LoadState.error) {
            reloadPage();
        }
    }
}
