/*
 * Configures an OWebView's settings and provides script evaluation, download handling and teardown
 * helpers; the constructor registers it as the view's download listener. configure, called from
 * OWebView.init, first turns accessibility off on API 16 and 17. It records that in
 * accessibilityWasEnabled, so restoreAccessibility can turn it back on at destroy.
 * clearConfigCallback also runs at destroy, using reflection on older releases to clear a static
 * platform reference.
 */
package mobi.oneway.sdk.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.common.support.DownloadHelper;
import mobi.oneway.sdk.common.support.FileUtils;
import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.common.support.ThreadUtils;

public class WebViewHelper implements DownloadListener {
    OWebView webView;
    /**
     * Only ever null or TRUE: it is set when configure turned accessibility off, so restore only
     * re-enables what was disabled here.
     */
    private Boolean accessibilityWasEnabled;

    WebViewHelper(OWebView webView) {
        this.webView = webView;
        webView.setDownloadListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configure(WebSettings settings) {
        disableAccessibilityForWebView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Scripts in pages loaded from file URLs cannot reach other file URLs or other
            // origins, while setAllowFileAccess below still lets the view open file URLs.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        // The directory comes from FileUtils; when it returns null, the matching path stays at
        // WebView's default.
        File appCacheDir = FileUtils.getDir(webView.getContext(), "owebView/appCache", true);
        if (appCacheDir != null) {
            settings.setAppCachePath(appCacheDir.getAbsolutePath());
        }
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        File databaseDir = FileUtils.getDir(webView.getContext(), "owebView/database", true);
        if (databaseDir != null) {
            settings.setDatabasePath(databaseDir.getAbsolutePath());
        }

        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
            settings.setEnableSmoothTransition(false);
        }

        settings.setGeolocationEnabled(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setJavaScriptEnabled(true);
        settings.setLightTouchEnabled(false);

        settings.setLoadWithOverviewMode(false);
        settings.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // KITKAT_WATCH is API 20, so mixed content compatibility mode applies from API 21 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setNeedInitialFocus(true);
        settings.setPluginState(WebSettings.PluginState.OFF);
        settings.setRenderPriority(WebSettings.RenderPriority.NORMAL);

        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setSupportMultipleWindows(false);
        settings.setUseWideViewPort(true);

        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
    }

    public void restoreAccessibility() {
        if (accessibilityWasEnabled != null) {
            setAccessibilityState(accessibilityWasEnabled.booleanValue());
        }
    }

    public void evaluateJs(String script) {
        if (TextUtils.isEmpty(script)) {
            Logger.error("run js fail,the string is empty.");
            return;
        }
        // Example: "foo()" becomes "javascript:foo()", while "javascript:foo()" is used unchanged.
        final String urlScript = script.startsWith("javascript:") ? script : "javascript:" + script;
        Logger.debug((Object) ("run " + urlScript));
        // WebView calls must run on the UI thread, so the work is posted there whichever thread
        // calls evaluateJs.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        // Passes the prefixed string. If evaluateJavascript throws, the same URL
                        // goes through loadUrl instead, which OWebView ignores after destroy.
                        webView.evaluateJavascript(urlScript, null);
                    } catch (Exception e) {
                        Logger.debug("run js fail.", e);
                        webView.loadUrl(urlScript);
                    }
                } else {
                    webView.loadUrl(urlScript);
                }
            }
        });
    }

    private void disableAccessibilityForWebView() {
        // Runs only on API 16 and 17; the null check keeps a second configure from overwriting the
        // recorded state.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            if (accessibilityWasEnabled == null && isAccessibilityEnabled()) {
                accessibilityWasEnabled = Boolean.TRUE;
                setAccessibilityState(false);
            }
        }
    }

    private boolean isAccessibilityEnabled() {
        // Reads the state through the view's context, while setAccessibilityState uses the
        // application context.
        AccessibilityManager accessibilityManager = (AccessibilityManager) webView.getContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        return accessibilityManager != null && accessibilityManager.isEnabled();
    }

    /**
     * Clears the static sConfigCallback reference held by the old platform web view below KitKat.
     */
    public void clearConfigCallback() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Below API 16 the static field sits on the BrowserFrame type, reached through
                // WebView.mWebViewCore and its mBrowserFrame field. Only their declared types are
                // read, so just the final field needs setAccessible.
                Field webViewCoreField = WebView.class.getDeclaredField("mWebViewCore");
                Field browserFrameField = webViewCoreField.getType().getDeclaredField("mBrowserFrame");
                Field sConfigCallbackField = browserFrameField.getType().getDeclaredField("sConfigCallback");
                sConfigCallbackField.setAccessible(true);
                // Passing null as the target sets the static field.
                sConfigCallbackField.set(null, null);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // On API 16 to 18 BrowserFrame is loaded by name instead.
                Class<?> clazz = Class.forName("android.webkit.BrowserFrame");
                Field sConfigCallbackField = clazz.getDeclaredField("sConfigCallback");
                if (sConfigCallbackField != null) {
                    sConfigCallbackField.setAccessible(true);
                    sConfigCallbackField.set(null, null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setAccessibilityState(boolean state) {
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) AppContext.getContext()
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager == null) {
                return;
            }
            // The method is looked up and invoked by reflection, and access is reset afterwards.
            Method method = accessibilityManager.getClass().getDeclaredMethod("setAccessibilityState", new Class[]{Boolean.TYPE});
            method.setAccessible(true);
            method.invoke(accessibilityManager, new Object[]{Boolean.valueOf(state)});
            method.setAccessible(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadStart(String url, String ua, String desc, String mime, long len) {
        Logger.debug("OWebView.onDownloadStart: url=" + url + ", ua=" + ua + ", desc=" + desc + ", mime=" + mime + ", len=" + len);
        // The name is guessed from the URL, content disposition and MIME type. For example, a URL
        // ending in /app.apk with no disposition and an APK MIME type yields app.apk.
        String defaultName = URLUtil.guessFileName(url, desc, mime);
        String title = "下载_" + defaultName;
        // The same prefixed title is passed for two arguments; len is only logged.
        DownloadHelper.download(webView.getContext(), url, title, title, defaultName, null);
    }
}
