package com.altavel.adsdk.entity;

/**
 * The reply of a click resolution: ret "0" with the click id and the link the click leads to.
 */
public class GdtEntity {
	/**
	 * Kept as text, so success is the string "0", not the number.
	 */
	private String ret;
	private String clickid;
	private String dstlink;

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getClickid() {
		return clickid;
	}

	public void setClickid(String clickid) {
		this.clickid = clickid;
	}

	public void setDstlink(String dstlink) {
		this.dstlink = dstlink;
	}

	/**
	 * The link the click leads to; the ad's noxy flag asks for it without click coordinates, which
	 * the link carries as its s parameter.
	 */
	public String getDstlink(int noxy) {
		// Only an &s= parameter is removed: "a=1&s=9&b=2" becomes "a=1&b=2", while one right after
		// "?" stays. A null link stays null.
		if (noxy == 1 && dstlink != null) {
			return dstlink.replaceAll("&s=[^&]*", "");
		}
		return dstlink;
	}
}
