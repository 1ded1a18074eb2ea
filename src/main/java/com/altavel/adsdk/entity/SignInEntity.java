package com.altavel.adsdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply of a sign-in: its result, the ids it gives, and the packages it names.
 */
public class SignInEntity {
	/**
	 * -1 until setRet, so a reply whose ret was never read is not taken as success, which is 0.
	 */
	private int ret = -1;
	private String aid;
	private String rid;
	private String slf;
	private String url;
	/**
	 * Never null, and filled in place through getPkgList.
	 */
	private final List<String> pkgList = new ArrayList<String>();

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setSlf(String slf) {
		this.slf = slf;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getPkgList() {
		return pkgList;
	}
}
