package com.altavel.adsdk;

/**
 * One native ad as the host draws it: images, texts, the landing page and the action. The host
 * passes its index back to AdNative.onDisplay and setOnClickListener.
 */
public class NativeAdInfo {
	private String image_url;
	private String title;
	private String adLogo;
	private String txt;
	private String icon;
	private String lpg;
	private int act;
	private String image_url2;
	private String image_url3;
	/**
	 * The host passes this value back to AdNative, so it must be set before the ad is handed to
	 * the host.
	 */
	private int index;

	/**
	 * Only these four are set here; icon, lpg and the extra images stay null, and act and index
	 * stay 0, until their setters run.
	 */
	public NativeAdInfo(String image_url, String title, String adLogo, String txt) {
		this.image_url = image_url;
		this.title = title;
		this.adLogo = adLogo;
		this.txt = txt;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getTitle() {
		return title;
	}

	public String getAdLogo() {
		return adLogo;
	}

	public String getTxt() {
		return txt;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLpg() {
		return lpg;
	}

	public void setLpg(String lpg) {
		this.lpg = lpg;
	}

	public int getAct() {
		return act;
	}

	public void setAct(int act) {
		this.act = act;
	}

	public String getImage_url2() {
		return image_url2;
	}

	public void setImage_url2(String image_url2) {
		this.image_url2 = image_url2;
	}

	public String getImage_url3() {
		return image_url3;
	}

	public void setImage_url3(String image_url3) {
		this.image_url3 = image_url3;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
