package com.mintegral.msdk.base.webview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A web page with a close button above it; the listener hears of links, loaded pages and the close.
 */
public class BrowserView extends LinearLayout {
    private final WebView webView;
    private BrowserViewListener listener;

    public interface BrowserViewListener {
        void onClose();

        boolean shouldOverrideUrlLoading(String url);

        void onLoadFinished(String url);
    }

    public BrowserView(Context context) {
        super(context);
        // Vertical, so the close button sits above the page.
        setOrientation(VERTICAL);
        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, the close button does nothing.
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true means the listener took the link and the web view won't load it. With no
                // listener, every link loads in place.
                return listener != null && listener.shouldOverrideUrlLoading(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onLoadFinished(url);
                }
            }
        });
        // Height 0 with weight 1 makes the page fill all the space below the button.
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setListener(BrowserViewListener listener) {
        this.listener = listener;
    }
}
