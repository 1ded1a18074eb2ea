/*
 * A base WebView that turns on JavaScript and plugins at NORMAL render priority. It sets the
 * default zoom from DeviceInfo.densityDpi: high density gives FAR, low gives CLOSE, and medium or
 * any other density keeps MEDIUM.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.util.DisplayMetrics;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;

class WZWebView extends WebView {
	
	WZWebView(Context context)
	{
		super(context);
		//设置优先级为NORMAL
		this.getSettings().setRenderPriority(RenderPriority.NORMAL);
		//开启js支持
		this.getSettings().setJavaScriptEnabled(true);
		//启用插件
		this.getSettings().setPluginState(PluginState.ON);
		
		ZoomDensity zoomlevel = ZoomDensity.MEDIUM;
		 switch (DeviceInfo.densityDpi)
		{
		 //240dpi
		    case DisplayMetrics.DENSITY_HIGH: 
			zoomlevel = ZoomDensity.FAR;
			break;
			//160dpi
			case DisplayMetrics.DENSITY_MEDIUM:
				zoomlevel = ZoomDensity.MEDIUM;
				break;
				//120dpi
				case DisplayMetrics.DENSITY_LOW:
					zoomlevel = ZoomDensity.CLOSE;
					break;
		}
		 // Settings made later by a subclass constructor override these.
		 this.getSettings().setDefaultZoom(zoomlevel);

	}

}
