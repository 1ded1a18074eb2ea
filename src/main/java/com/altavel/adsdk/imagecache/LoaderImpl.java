/*
 * Does the fetching, disk storage and downsampled decoding for the loader. Each image is stored in
 * cachedDir under "i_" plus the MD5 hex of its URL. A download is written as a .tmp file, its byte
 * count is recorded in filesizeCache, and then it is renamed and decoded. A disk file is decoded
 * only when its size equals the count recorded for that URL, so a file with no entry in this
 * process's map is not read. cache2FileFlag starts false, so getBitmapFromMemory looks on disk
 * only after setCache2File(true).
 */
package com.altavel.adsdk.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.altavel.adsdk.utils.SDKLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class LoaderImpl{

	/**
	 * Both maps are keyed by the URL string and are passed in by the caller, which can share them
	 * between instances.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache;
	private Map<String, Long> filesizeCache;

	public LoaderImpl(Map<String, SoftReference<Bitmap>> imageCache,
			Map<String, Long> fileCache) {
		this.imageCache = imageCache;
		this.filesizeCache = fileCache;
	}

	/**
	 * Affects only the disk fallback in getBitmapFromMemory; getBitmapFromUrl always decodes from
	 * the file it writes.
	 */
	public void setCache2File(boolean flag) {
		this.cache2FileFlag = flag;
	}

	public void setCachedDir(String dir) {
		this.cachedDir = dir;
	}

	/**
	 * Downloads the image into the cache dir (first as a .tmp file, renamed
	 * once complete) and then decodes it through getBitmapFromMemory.
	 * 
	 * @param link
	 *            the image url
	 * @param key_type
	 *            also put the decoded image into the memory cache
	 * @return the image, or null on an I/O error
	 */
	public Bitmap getBitmapFromUrl(String link, boolean key_type,
			int show_width, int show_height) {

		Bitmap bitmap = null;
		InputStream stream = null;
		FileOutputStream fos = null;
		File tmp_file = null;
		try {
			URL url = new URL(link);
			SDKLog.e(this.getClass().getName(),
					"lpic_网络请求时保存到本地fileName:" + getMD5Str(link));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			SDKLog.e(this.getClass().getName(),
					"lpic_ conn.getContentLength()网络请求时获取到文件的大小:"
							+ conn.getContentLength());
			// Set before getInputStream, which is where the connection is actually made and read.
			conn.setConnectTimeout(25 * 1000);
			conn.setReadTimeout(25 * 1000);
			stream = conn.getInputStream();
			if (stream == null) {
				// This RuntimeException is not an IOException, so the catch below does not handle
				// it and it reaches the caller.
				throw new RuntimeException("stream is null");
			}

			String fileName = getMD5Str(link);
			File dir_file = new File(cachedDir);
			if (!dir_file.exists()) {
				dir_file.mkdirs();
			}

			// Writing to a .tmp name means an incomplete file never carries the name that
			// getBitmapFromFile opens.
			fos = new FileOutputStream(cachedDir + "/" + fileName
					+ ".tmp");

			byte[] buffer = new byte[1024];
			int len;
			while ((len = stream.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			// The channel size after the loop equals the bytes written. It is recorded before
			// decoding because the size check in getBitmapFromFile depends on it.
			long data_size = fos.getChannel().size();
			filesizeCache.put(link, data_size);
			SDKLog.e(this.getClass().getName(),
					"lpic_网络缓存到本地getChannel:" + data_size);
			tmp_file = new File(cachedDir + "/" + fileName
					+ ".tmp");

			// An empty body leaves no file behind, and the method returns null.
			if (data_size > 0) {
				if (tmp_file.exists()) {
					File mFile = new File(cachedDir + "/"
							+ fileName);
					tmp_file.renameTo(mFile);
					SDKLog.e(this.getClass().getName(),
							"lpic_网络缓存到本地成功:" + data_size);

					// Decoded from the file just written, whether or not cache-to-file is enabled.
					bitmap = getBitmapFromFile(link, show_width,
							show_height);
					// Only a decoded picture is kept, so a failed one is tried again next time.
					if (key_type && bitmap != null) {
						imageCache.put(link, new SoftReference<Bitmap>(bitmap));
					}

				}
			} else {
				if (tmp_file.exists()) {
					tmp_file.delete();
				}
			}
			stream.close();
			conn.disconnect();
			fos.close();
			// The finally block still runs after this return.
			return bitmap;

		} catch (IOException e) {

			// Covers bad URLs, timeouts and read or write failures; the method then returns null.
			e.printStackTrace();
			if (tmp_file != null && tmp_file.exists()) {
				tmp_file.delete();
			}
		} finally {
			if (bitmap != null)
				System.gc();

			try {
				if (stream != null) {
					stream.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return null;
	}

	/**
	 * Copies the stream one byte at a time until read returns -1.
	 */
	public byte[] InputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte data[] = bytestream.toByteArray();
		bytestream.close();
		return data;
	}

	/**
	 * Decodes bounds first, then decodes again with a sample size. view_w is the smaller of the
	 * two show sizes, and view_h is view_w divided by the rounded aspect ratio, at least 1. For
	 * example, with show 540x960 and a 1200x600 image, the ratio 2.0 gives a 540x270 target. A
	 * portrait image's ratio rounds to 0 or 1, so its target is square.
	 */
	public Bitmap loadBitmap(byte[] data, int show_width, int show_height) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// 获得到图片的高宽及大小
		final int width = options.outWidth;
		final int height = options.outHeight;

		int view_w;
		if (show_width > show_height) {
			view_w = show_height;
		} else {
			view_w = show_width;
		}

		float aspectRatio = (float) width / height;
		int view_h = view_w / Math.max(1, Math.round(aspectRatio));
		// 调用calculateInSampleSize计算采样率
		Log.e(this.getClass().getName(), "lpic view_w:" + view_w + "  view_h:"
				+ view_h);
		options.inSampleSize = calculateInSampleSize(options, view_w, view_h);
		Log.e(this.getClass().getName(), "lpic 缩放比:" + options.inSampleSize);
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeByteArray(data, 0, data.length, options);

	}

	/**
	 * The same two-pass decode as loadBitmap, but from a stream and with the target size passed
	 * in; both passes read the same stream object.
	 */
	public Bitmap decodeSampledBitmapFromResource(InputStream is, int view_w,
			int view_h) {

		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeStream(is, new Rect(0, 0, 0, 0), options);
		// 调用calculateInSampleSize计算采样率
		options.inSampleSize = calculateInSampleSize(options, view_w, view_h);
		// 使用获取到的inSampleSize再次解析图片
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeStream(is, new Rect(0, 0, 0, 0), options);
	}

	/**
	 * Returns 1 when the image fits. Otherwise it starts from the smaller of the two rounded
	 * ratios and grows until width*height/(s*s) is at most twice the requested pixels. For
	 * example, 1200x600 against 540x270 gives both ratios round(2.22)=2, and 720000/4=180000 is
	 * within the 291600 cap, so the result is 2.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 获取比例大小
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int heightRatio = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比例作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			float totalPixels = width * height;

			// grow the sample size until the decoded pixel count is at most
			// twice the requested one
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}

		}
		return inSampleSize;
	}

	public Bitmap getBitmapFromMemory(String link, int show_width,
			int show_height) {

		Bitmap bitmapFromFile = null;

		// check the local cache or not in Map
		SDKLog.e(this.getClass().getName(),
				"lpic imageCache.size:" + imageCache.size());
		// A key can map to a cleared SoftReference; then the file is tried as for a missing key.
		if (imageCache.containsKey(link)) {
			// Locks the synchronized map's own monitor, so the get and the referent checks happen
			// as one step with respect to other map calls.
			synchronized (imageCache) {

				SoftReference<Bitmap> cache = (SoftReference<Bitmap>) imageCache
						.get(link);
				if (cache != null && cache.get() != null) {
					return ((Bitmap) cache.get());
				}
			}
		}
		// With the flag off, a memory miss returns null even if the file exists.
		if (cache2FileFlag) {
			SDKLog.e(this.getClass().getName(),
					"lpic 外部缓存文件读取:" + getMD5Str(link));
			bitmapFromFile = getBitmapFromFile(link, show_width, show_height);
			if (bitmapFromFile != null) {
				// A bitmap read from disk is put back into memory so the next lookup skips the
				// file.
				imageCache.put(link, new SoftReference<Bitmap>(bitmapFromFile));

			}
		}

		return bitmapFromFile;

	}

	Bitmap getBitmapFromFile(String link, int show_width, int show_height) {
		String path = getMD5Str(link);
		// getMD5Str returns null when MD5 or UTF-8 is unavailable.
		if (path == null) {
			return null;
		}
		path = cachedDir
				+ "/" + path;
		Bitmap bitmap = null;

		try {

			File file = new File(path);

			if (!file.exists()) {
				SDKLog.e(this.getClass().getName(),
						"lpic getBitmapFromFile-外部缓存文件不存在:" + file.getPath());
				return null;
			}
			FileInputStream fis = new FileInputStream(path);
			SDKLog.e(this.getClass().getName(),
					"lpic getBitmapFromFile-getChannel().size()缓存文件的大小:"
							+ fis.getChannel().size());

			// Long == long unboxes the map value, so this compares numbers. A missing entry, such
			// as for a file written by an earlier process, skips decoding.
			if (filesizeCache.containsKey(link)
					&& filesizeCache.get(link) == fis.getChannel().size()) {
				SDKLog.e(this.getClass().getName(),
						"lpic getBitmapFromFile-从外部文件缓存中获取bitmap");
				byte[] data = InputStreamToByte(fis);

				bitmap = loadBitmap(data, show_width, show_height);
			} else {
				SDKLog.e(this.getClass().getName(),
						"lpic getBitmapFromFile-文件长度不一致");
			}
			fis.close();

		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;

	}

	private boolean cache2FileFlag = false;

	/**
	 * Each digest byte becomes two hex digits, with a 0 padded before single digits (0x0A gives
	 * "0a"), giving the "i_" prefix plus 32 characters.
	 */
	private String getMD5Str(String str) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		SDKLog.e(this.getClass().getName(), "lpic url:" + str + "  MD5:i_"
				+ md5StrBuff.toString());
		return "i_" + md5StrBuff.toString();
	}

	/**
	 * Set by setCachedDir; AsyncImageLoader.init points it at the app cache directory.
	 */
	private String cachedDir;

}
