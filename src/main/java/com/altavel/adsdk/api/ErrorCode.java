package com.altavel.adsdk.api;

/**
 * Why an ad could not be had, as the host's listeners hear it.
 */
public enum ErrorCode {
	/** No request while the failure rule of the slot holds. */
	NOT_SEND_REQUEST_ONEHOUS_LIMIT("1001"),
	/** The ad's package rules refuse this device. */
	PKG_RULE_LIMIT("1002"),
	/** The server sent no ad and said nothing more. */
	FOUND_AD_ERR("1003"),
	/** The request could not be built or the ad not shown. */
	PARAMETER_ERR_LIMIT("1004"),
	/** A request came too soon after the last one. */
	APP_FREQUENCY_LIMIT("1005"),
	/** The server has no ad for the request. */
	AD_NOT_FOUND("1006"),
	/** A request of the same ad is still under way. */
	REQUEST_STATE_LIMIT("1007");

	/**
	 * The codes are written out, not taken from the order, so reordering the constants keeps
	 * getCode but changes ordinal().
	 */
	private final String code;

	ErrorCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
