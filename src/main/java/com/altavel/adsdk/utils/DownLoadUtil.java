package com.altavel.adsdk.utils;

import android.text.TextUtils;

import com.altavel.adsdk.gdService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Caches a video ad under gdService.DL_PATH by its file name. Blocking: run it off the main
 * thread.
 */
public class DownLoadUtil {

	/**
	 * True when the file is there and, if an MD5 is given, matches it: at once when it already
	 * was, else after the download.
	 */
	public static boolean downloadAd(String fileName, String md5, String url) {
		// Returns true at once when the file is already there and its MD5 matches, or when no MD5
		// is given.
		File file = new File(gdService.DL_PATH + fileName);
		if (file.exists() && matches(file, md5)) {
			return true;
		}
		// The download goes to a .tmp file, renamed only after the check, so a half-written file
		// never takes the final name.
		File part = new File(gdService.DL_PATH + fileName + ".tmp");
		HttpURLConnection connection = null;
		try {
			file.getParentFile().mkdirs();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(30000);
			// Only a 200 reply is written to disk.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			}
			// A failed check deletes the download and keeps no file.
			if (!matches(part, md5)) {
				SDKLog.e("DownLoadUtil", "md5 mismatch for " + url);
				part.delete();
				return false;
			}
			// False when the rename fails.
			return part.renameTo(file);
		} catch (Exception e) {
			SDKLog.e("DownLoadUtil", "download failed: " + url + " " + e);
			// The partial file is removed on any error.
			part.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static boolean matches(File file, String md5) {
		// An empty MD5 skips the check. An unreadable file hashes to "", so it never matches a
		// given MD5.
		return TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(MD5FileUtil.getFileMD5String(file.getPath()));
	}
}
