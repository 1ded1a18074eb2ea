/*
 * Maps integer size codes to pixel widths and heights for banners, interstitials and splash ads,
 * and picks the code that best fits DeviceInfo.screenWidth. The width and height lookups return 0
 * for any code they do not list. The fit methods read the screen width, so device info must be
 * initialised before they are called.
 */
package com.altavel.adsdk;

/**
 * AdSize是广告位尺寸的静态类
 * AdSize provides a set of standard sizes for in-application advertising.
 */
public final class AdSize {
	
	/*-----------------------------------------------------------------------*/
	/*								   常量									 */
	/*-----------------------------------------------------------------------*/
	static final int Size_NA = -1;
	
	/**
	 * 320x50
	 */
	public static final int Size_320X50 = 2;
	/**
	 * 480x75
	 */
	public static final int Size_480X75 = 3;
	/**
	 * 640X100
	 */
	public static final int Size_640X100 = 4;
	
	/**
	 * 728x90
	 */
	public static final int Size_728X90 = 5;
	
	/**
	 * 960x150
	 */
	public static final int Size_960X150 = 6;
	

	/**
	 * 300x300
	 */
	public static final int Size_300X300 = 7;
	/**
	 * 300x250
	 */
	public static final int Size_300X250 = 8;
	/**
	 * 600x600
	 */
	public static final int Size_600X600 = 9;
	/**
	 * 600x500
	 */
	public static final int Size_600X500 = 10;
	/**
	 * 960x640
	 */
	public static final int Size_960X640 = 11;
	/**
	 * 1024x768
	 */
	public static final int Size_1024X768 = 12;
	
	
	
	/*-----------------------------------------------------------------------*/
	/*								   方  法								 */
	/*-----------------------------------------------------------------------*/
	
	/**
	 * 获取广告宽度
	 */
	public static final int getAdWidth(int size) {
		
		switch (size) {
		case Size_320X50:
			return 320;
		case Size_480X75:
			return 480;
		case Size_640X100:
			return 640;
		case Size_728X90:
			return 728;
		case Size_960X150:
			return 960;
		
		case Size_300X250:
		case Size_300X300:
			{
				return 300;
			}
		case Size_600X600:
		case Size_600X500:
			{
				return 600;
			}

		case Size_960X640:
			return 960;
			
		case Size_1024X768:
			return 1024;
			
		}

		// Reached for unlisted codes, including Size_NA (-1), so callers get a width of 0 rather
		// than an exception.
		return 0;
	}

	/**
	 * 获取广告高度
	 */
	public static final int getAdHeight(int size) {
		
		switch (size) {
		case Size_320X50:
			return 50;
		case Size_480X75:
			return 75;
		case Size_640X100:
			return 100;
		case Size_728X90:
			return 90;
		case Size_960X150:
			return 150;
		case Size_300X300:
			{
				return 300;
			}
		case Size_300X250:
			{
				return 250;
			}
		case Size_600X600:
			{
				return 600;
			}
		case Size_600X500:
			{
				return 500;
			}

		case Size_960X640:
			return 640;
			
		case Size_1024X768:
			return 768;
		}
		
		// Unlisted codes give a height of 0 as well.
		return 0;
	}
	
	//自动选择最接近手机的广告尺寸
	public static int getFixAdBanner() {
		
		
		
		// Starts from 320x50 even when the screen is narrower than 320, so an oversized banner is
		// returned rather than none. Later candidates replace it only if they fit. For example,
		// with screenWidth 720 the gaps are 400, 240 and 80, while 728 and 960 give negative gaps,
		// so 640x100 wins.
		int bestSize = Size_320X50;
		int bestGap = DeviceInfo.screenWidth - AdSize.getAdWidth(Size_320X50);
		
		
		int gap = DeviceInfo.screenWidth - AdSize.getAdWidth(Size_480X75);
		// gap>=0 rejects banners wider than the screen, and bestGap>gap keeps only a strictly closer fit.
		if(gap>=0 && bestGap>gap){ 
			
			bestSize = Size_480X75;
			bestGap = gap;
		}
		
		gap = DeviceInfo.screenWidth - AdSize.getAdWidth(Size_640X100);
		if(gap>=0 && bestGap>gap){ 
			bestSize = Size_640X100;
			bestGap = gap;
		}
		
		gap = DeviceInfo.screenWidth - AdSize.getAdWidth(Size_728X90);
		if(gap>=0 && bestGap>gap){ 
			bestSize = Size_728X90;
			bestGap = gap;
		}
		
		gap = DeviceInfo.screenWidth - AdSize.getAdWidth(Size_960X150);
		if(gap>=0 && bestGap>gap){ 
			bestSize = Size_960X150;
			bestGap = gap;
		}

		
		return bestSize;
		
	}
	
	public static int getFixInterstitial(){
		int s = DeviceInfo.screenWidth;
		// Picks 600x600 whenever the screen is at least 600 wide, because its gap is then always
		// smaller than the gap for 300x300. For example, width 1080 gives gaps of 780 and 480.
		int temp = s-AdSize.getAdWidth(Size_300X300);
		int ret = Size_300X300;
		
		int t = s-AdSize.getAdWidth(Size_600X600);
		if(t>=0 && temp>t){
			ret = Size_600X600;
		}
		
		return ret;
	}
	public static int getFixSplash(){
		int s = DeviceInfo.screenWidth;
		// Uses the same rule: 1024x768 is chosen only when the screen is at least 1024 wide.
		// Otherwise the result is 960x640, even on screens narrower than 960.
		int temp = s-AdSize.getAdWidth(Size_960X640);
		int ret = Size_960X640;
		
		int t = s-AdSize.getAdWidth(Size_1024X768);
		if(t>=0 && temp>t){
			ret = Size_1024X768;
		}
		
		return ret;
	}
 
}
