package com.altavel.adsdk.utils;

import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * The MD5 digest of a file in lower-case hex; "" when it cannot be read.
 */
public class MD5FileUtil {

	/**
	 * The file is hashed in 8 KB chunks, so its size does not matter for memory.
	 */
	public static String getFileMD5String(String filePath) {
		try (FileInputStream in = new FileInputStream(filePath)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				digest.update(buffer, 0, count);
			}
			return MD5.toHex(digest.digest());
		} catch (Exception e) {
			return "";
		}
	}
}
