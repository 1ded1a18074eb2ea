/*
 * Enumerates the ad error conditions; each constant carries a fixed integer code, numbered 0 to 6
 * in declaration order, which getErrorCode returns.
 */
package com.drateno.advert.entity;

public enum AdErrorCode {
	/** 广告加载失败 */
	ADVERT_ERROR_LOADED_FAILED(0),
	ADVERT_ERROR_NO_SUPPORT(1),
	/** 广告开关没有打开 */
	ADVERT_ERROR_SWITCHCLOSE(2),
	/** 没有广告列表 */
	ADVERT_ERROR_NO_ADLIST(3),
	ADVERT_ERROR_MISS_INTERVAL(4),
	ADVERT_ERROR_NETWORK(5),
	ADVERT_ERROR_UNKNOW(6);

	private int nCode;

	private AdErrorCode(int code) {
		this.nCode = code;
	}

	/**
	 * 获取错误码
	 * 
	 * @return int
	 */
	public final int getErrorCode() {
		return this.nCode;
	}
}
