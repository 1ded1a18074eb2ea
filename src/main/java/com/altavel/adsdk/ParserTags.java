package com.altavel.adsdk;

/**
 * Keys of the ad server's replies, also used as Intent extra keys between the SDK's screens.
 */
public class ParserTags {
	/**
	 * These values are on the wire: changing one breaks both reading the server's replies and the
	 * extras one screen passes to another.
	 */
	public static final String img2 = "img2";
	public static final String img3 = "img3";
	public static final String ismute = "ismute";
	public static final String issuona = "issuona";
	public static final String vdeltm = "vdeltm";
	public static final String clktype = "clktype";
	public static final String words = "words";
	public static final String ad_deeplink = "ad_deeplink";
	/** The object of a click resolution reply that holds dstlink and clickid. */
	public static final String clktype_data = "data";
	public static final String dstlink = "dstlink";
	public static final String clickid = "clickid";
	public static final String aid = "aid";
	public static final String rid = "rid";
	public static final String par = "par";
}
