package com.altavel.adsdk.utils;

import java.security.MessageDigest;

/**
 * The MD5 digest of a text in lower-case hex: file names and keys of cached ads, device ids.
 */
public class MD5 {

	/**
	 * Returns "" on any failure, including null text.
	 */
	public static String getMD5(String text) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	static String toHex(byte[] digest) {
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff keeps negative bytes to two digits, e.g. -1 becomes "ff". A
			// 16-byte digest gives 32 characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
