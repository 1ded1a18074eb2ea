/*
 * Bridges WebView page events to a WebViewCallback and decides how links and SSL errors are
 * handled. onReceivedError sets hasError and onPageStarted clears it. While set, it keeps
 * onPageFinished from reporting success after a failed load, so the error overlay stays up.
 * http(s) links are reloaded through OWebView.loadUrl, and other schemes go to LaunchUtils. SSL
 * errors raise a dialog, and the choice is remembered for one host at a time.
 */
package mobi.oneway.sdk.common.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mobi.oneway.sdk.common.config.DialogConfig;
import mobi.oneway.sdk.common.support.ActivityUtils;
import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.utils.LaunchUtils;

public class OWebViewClient extends WebViewClient {
    /**
     * Null until the user answers the SSL dialog; after that it holds the answer, paired with
     * userSslHost.
     */
    Boolean userAcceptedSsl = null;
    String userSslHost = null;
    private boolean hasError;
    /**
     * Null when built with the no-argument constructor; every callback checks it before use.
     */
    private WebViewCallback listener;

    public OWebViewClient() {

    }

    public OWebViewClient(WebViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.debug("onPageStarted:" + url);
        hasError = false;
        if (listener != null) {
            listener.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug("onPageFinished: " + url);
        // WebView still reports finish after an error; skipping it keeps OWebView from hiding the
        // error overlay.
        if (hasError) {
            return;
        }
        if (listener != null) {
            listener.onPageFinished();
        }
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.debug((Object) ("Intercept request: " + url));
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * http(s) 链接在本 WebView 内加载，其他 scheme 交给 SchemeHandler 处理。
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("Trying to load url: " + url);
        // The cast requires this client to be installed on an OWebView; any other view throws
        // ClassCastException.
        OWebView webView = (OWebView) view;
        //自主处理 http(s) 内链的第二次 loadUrl
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            // Returning true after loading the URL here tells WebView not to load it itself, so
            // OWebView's destroyed check applies.
            webView.loadUrl(url);
            return true;
        } else {
            // The scheme handler's result is returned as is: true keeps WebView from loading the
            // URL, and false lets it try.
            return LaunchUtils.openScheme(url);
        }
    }

    /**
     * 请求网络失败的处理
     */
    @Override
    @Deprecated
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.error("webviewClient.onReceivedError: errorCode:" +
                errorCode +
                ", description: " +
                description +
                ", failingUrl:" +
                failingUrl);
        // The flag holds until the next onPageStarted.
        hasError = true;
        if (listener != null) {
            listener.onPageError();
        }
    }

    /**
     * ssl 错误时弹窗让用户决定继续 handler.proceed(); 或取消 handler.cancel();
     */
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Logger.error("onReceivedSslError: " + error.getUrl() + ", " + error.toString());
        }

        //沿用用户对同一主机的ssl错误的决定，不再弹出提示。
        final String host = Uri.parse(error.getUrl()).getHost();
        // Only the latest decision and host are kept. After accepting host a, an error from host b
        // shows the dialog again and then overwrites the remembered host. Two null hosts also
        // compare equal.
        if (userAcceptedSsl != null && TextUtils.equals(host, userSslHost)) {
            if (userAcceptedSsl) {
                handler.proceed();
            } else {
                handler.cancel();
            }
            return;
        }

        try {
            Activity activityContext = ActivityUtils.getActivity(view);
            if (activityContext == null) {
                // Without a live activity the dialog cannot be shown, and the method returns
                // without calling either proceed or cancel.
                return;
            }
            if (activityContext.isFinishing()) {
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(activityContext)
                    .setMessage(DialogConfig.get().message)
                    .setPositiveButton(DialogConfig.get().positiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            userAcceptedSsl = Boolean.TRUE;
                            userSslHost = host;
                            handler.proceed();
                        }
                    })
                    .setNegativeButton(DialogConfig.get().negativeText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            userAcceptedSsl = Boolean.FALSE;
                            userSslHost = host;
                            handler.cancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            handler.cancel();
                        }
                    })
                    .create();

            dialog.show();
        } catch (Throwable e) {
            handler.cancel();
            e.printStackTrace();
        }
    }
}
