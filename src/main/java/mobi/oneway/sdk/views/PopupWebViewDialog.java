package mobi.oneway.sdk.views;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;

import mobi.oneway.sdk.common.webview.OWebView;
import mobi.oneway.sdk.port.Intent;
import mobi.oneway.sdk.utils.LaunchUtils;

/**
 * A landing page over the ad: a web view with the page's url (or its html), and a button to the
 * app store page when asked. Files the page downloads go through Intent.startDownload.
 */
public class PopupWebViewDialog extends Dialog {
    private final String url;
    private final OWebView webView;
    private String html, encoding, sessionId, campaignId, caseName;
    private boolean okDownload;
    private int threads;

    public PopupWebViewDialog(Activity activity, String url, boolean showStoreButton, final String appStorePackageName) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.url = url;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        webView = new OWebView(activity);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String fileUrl, String userAgent, String disposition, String mime, long length) {
                String name = URLUtil.guessFileName(fileUrl, disposition, mime);
                // The fields are read when the download starts, so setters called after
                // construction still apply. The second text argument is always empty.
                Intent.startDownload(fileUrl, caseName, "", name, sessionId, campaignId, okDownload, threads);
            }
        });
        // Height 0 with weight 1 lets the web view take all the height the store button leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (showStoreButton) {
            Button store = new Button(activity);
            store.setText("去应用商店");
            store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The package name goes into the market link as given, with no check.
                    LaunchUtils.openScheme("market://details?id=" + appStorePackageName);
                    // The dialog is dismissed even when no store app handles the link.
                    dismiss();
                }
            });
            root.addView(store, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
    }

    @Override
    public void show() {
        // With no html the url is loaded; otherwise the url serves only as the base for relative
        // links in the html.
        if (TextUtils.isEmpty(html)) {
            webView.loadUrl(url);
        } else {
            // An empty or null encoding falls back to utf-8.
            webView.loadDataWithBaseURL(url, html, "text/html", TextUtils.isEmpty(encoding) ? "utf-8" : encoding, null);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // The web view is destroyed here, so showing the dialog again after a dismiss would load
        // into a destroyed view.
        super.dismiss();
        webView.destroy();
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setOkDownload(boolean okDownload) {
        this.okDownload = okDownload;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }
}
