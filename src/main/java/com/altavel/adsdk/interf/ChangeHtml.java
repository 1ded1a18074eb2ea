package com.altavel.adsdk.interf;

/**
 * Fills the macros of an ad's HTML: the close button's delay and the ad logo.
 */
public interface ChangeHtml {

	/**
	 * Returns the html with the close delay filled in.
	 */
	String changeCloseTiem(int closeTiem, String html);

	/**
	 * Returns the html with the logo filled in.
	 */
	String changeAdLogo(String adLogo, String html);
}
