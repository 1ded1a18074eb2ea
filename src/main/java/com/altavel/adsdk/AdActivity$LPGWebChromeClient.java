package com.altavel.adsdk;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AdActivity$LPGWebChromeClient extends WebChromeClient {

	final AdActivity activity;

	AdActivity$LPGWebChromeClient(AdActivity adactivity) {
		super();
		activity = adactivity;
	}

	@TargetApi(17)
	public boolean onJsAlert(WebView webview, String url, String message, final JsResult result) {
		Log.e((new StringBuilder("onJsAlert ")).append(activity.isFinishing()).toString(),
				(new StringBuilder(String.valueOf(activity.isDestroyed()))).append(" onJsAlert:").append(message)
						.toString());

		if (!activity.isDestroyed()) {
            if(!activity.isFinishing()) {
                (new AlertDialog.Builder(activity)).setMessage(message).setPositiveButton("\u786E\u5B9A",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                            }

                        }).create().show();
                result.confirm();
            }
		}
		return true;
	}

	public boolean onJsConfirm(WebView webview, String url, String message,
			final JsResult result) {
		Log.e("onJsConfirm", (new StringBuilder("onJsConfirm:")).append(message)
				.toString());

		result.confirm();
		return super.onJsConfirm(webview, url, message, result);
	}

	public boolean onJsPrompt(WebView webview, String url, String message,
			String defaultValue, final JsPromptResult result) {
		Log.e("onJsPrompt", (new StringBuilder("onJsPrompt:")).append(message)
				.toString());

		result.confirm();
		return super.onJsPrompt(webview, url, message, message, result);
	}

	public void onReceivedTitle(WebView webview, String title) {
		activity.setTitle(title);
		super.onReceivedTitle(webview, title);
	}

	public void onProgressChanged(WebView webview, int newProgress) {
		activity.setProgress(newProgress);
		super.onProgressChanged(webview, newProgress);
	}

	public void onGeolocationPermissionsHidePrompt() {
		super.onGeolocationPermissionsHidePrompt();
	}

	public void onGeolocationPermissionsShowPrompt(final String origin,
			final GeolocationPermissions.Callback callback) {
		super.onGeolocationPermissionsShowPrompt(origin, callback);
		if (activity.isFinishing()) {
			callback.invoke(origin, false, false);
			return;
		}
		(new AlertDialog.Builder(activity))
				.setMessage(origin + " \u8BF7\u6C42\u83B7\u53D6\u60A8\u7684\u4F4D\u7F6E\u4FE1\u606F")
				.setCancelable(false)
				.setPositiveButton("\u5141\u8BB8",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, true, false);
							}

						})
				.setNegativeButton("\u62D2\u7EDD",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}

						}).create().show();
	}
}
