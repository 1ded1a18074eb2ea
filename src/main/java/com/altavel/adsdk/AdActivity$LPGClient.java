package com.altavel.adsdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

class AdActivity$LPGClient extends WebViewClient {

	final AdActivity activity;

	AdActivity$LPGClient(AdActivity adactivity) {
		super();
		activity = adactivity;
	}

	public boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        try
        {
            SDKLog.e("AdActivity shouldOverrideUrlLoading -------------------", url + " ");
            if(VideoAd.getInstance().getOnVideoLPGListener() != null)
                VideoAd.getInstance().getOnVideoLPGListener().onVideoLPGClickListener();
            if(!TextUtils.isEmpty(activity.ad_dplink))
            {
                Intent dplinkIntent = new Intent("android.intent.action.VIEW", Uri.parse(activity.ad_dplink));
                if(Utils.deviceCanHandleIntent(activity.context, dplinkIntent))
                {
                    dplinkIntent.setAction("android.intent.action.VIEW");
                    dplinkIntent.setFlags(0x10200000);
                    activity.context.startActivity(dplinkIntent);
                    if(!activity.isFinishing())
                        activity.finish();
                    return true;
                }
            } 
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme().toLowerCase();
            if(scheme.equals("http") || scheme.equals("https"))
            {
                String path = uri.getPath().toLowerCase();
                SDKLog.e("AdActivity shouldOverrideUrlLoading", (new StringBuilder(String.valueOf(uri.getScheme()))).append(" -->path:").append(path).append("-->isapk:").append(path.endsWith(".apk")).toString());
                if(!path.endsWith(".apk") && !path.contains(".apk") && !Utils.isAPK(url))
                {
                    String js = (new StringBuilder("javascript:")).append("var imgs = document.getElementsByTagName(").append('\'').append("img").append('\'').append(");").append("for(var i = 0; i<imgs.length; i++){").append("imgs[i].style.width = ").append('\'').append("100%';").append("imgs[i].style.height = ").append('\'').append("auto';").append("}").toString();
                    webview.loadUrl(js);
                    webview.loadUrl(url);
                    return false;
                }
                long id = activity.insertDownloadRecord(activity.context, url);
                if(AdActivity.databaseId == 0L)
                {
                    Utils.showToast(activity.context, "\u6B63\u5728\u4E0B\u8F7D\u4E2D...\u8BF7\u7A0D\u5019!");
                    AdActivity.databaseId = id;
                    Intent downloadIntent = new Intent(activity.context.getApplication(), gdService.class);
                    downloadIntent.putExtra("action", "b");
                    downloadIntent.putExtra("id", id);
                    downloadIntent.putExtra("dtimes", activity.dtimes);
                    activity.context.getApplication().startService(downloadIntent);
                    activity.context.getApplication().bindService(downloadIntent, activity.mConnection, 1);
                }
                AdActivity.isInit_OK = true;
                if(!activity.isFinishing())
                    activity.finish();
                return false;
            }
            if(scheme.equals("tel"))
            {
                Intent telIntent = new Intent();
                telIntent.setAction("android.intent.action.VIEW");
                telIntent.addFlags(0x10000000);
                telIntent.setData(Uri.parse(url));
                activity.context.startActivity(telIntent);
                return true;
            }
            if(scheme.equals("sms"))
            {
                Intent smsIntent = new Intent();
                smsIntent.setAction("android.intent.action.VIEW");
                smsIntent.addFlags(0x10000000);
                smsIntent.setData(Uri.parse(url));
                activity.context.startActivity(smsIntent);
                return true;
            }
            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            if(Utils.deviceCanHandleIntent(activity.context, viewIntent))
            {
                activity.context.startActivity(viewIntent);
                if(!activity.isFinishing())
                    activity.finish();
                return true;
            }
            url = Utils.getUrlFromDepLink(url);
            Intent fallbackIntent = new Intent();
            fallbackIntent.setAction("android.intent.action.VIEW");
            fallbackIntent.addFlags(0x10000000);
            fallbackIntent.setData(Uri.parse(url));
            if(Utils.deviceCanHandleIntent(activity.context, fallbackIntent))
                activity.context.startActivity(fallbackIntent);
            return true;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return super.shouldOverrideUrlLoading(webview, url);
        }
    }

	public void onPageFinished(WebView webview, String url)
    {
        super.onPageFinished(webview, url);
    }

	public void onPageStarted(WebView webview, String url, Bitmap bitmap)
    {
        super.onPageStarted(webview, url, bitmap);
        SDKLog.e("onPageStarted", url);
    }
}
